/*
 * Robolectric tests of the launch path and the detail screen. They run against the test server
 * from TestSupport and use waitFor to poll for results produced on other threads.
 */
package com.w.wp;

import static com.w.wp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sr.sportCar.R;

import model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The start, the detail screen, its rows and the way back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    @Test
    public void startListsTheFirstPageAndOpensTheTappedWallpaper() throws Exception {
        // The server's base URL, which the item addresses are built on.
        String url = startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The list request runs on its own thread, so the test polls until the four items of the
        // first page have arrived.
        waitFor(() -> main.adapter.getCount() == 4);
        assertTrue(MainActivity.screenSize.x > 0);
        // Row 1 is the second item: id 2, a video whose address ends in files/wave.mp4.
        main.adapter.getView(1, null, null).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        WallpaperItem item = (WallpaperItem) detail.getBundleExtra("params").getSerializable("wallPaper");
        assertEquals(2, item.id);
        assertEquals(url + "files/wave.mp4", item.videoUrl);
        // The main list's adapter keeps isDetail false, so the tap leaves the list open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void detailHeaderShowsTheImageWithItsPreviewAndActions() throws Exception {
        // item takes id, type, image path and video path; type 1 is an image, so there is no
        // video.
        WallpaperItem item = item(1, 1, "files/red.png", null);
        DetailActivity activity = open(item);
        SimpleDraweeView image = activity.headerView.findViewById(R.id.detailImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        String controller = image.getController().toString();
        // The controller's text must name both the image address and the preview address.
        assertTrue(controller, controller.contains(item.imageUrl) && controller.contains(item.previewUrl));
        waitFor(() -> image.getHierarchy().hasImage());
        assertEquals(View.VISIBLE, activity.headerView.findViewById(R.id.backBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.headerView.findViewById(R.id.downloadBtn).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("sdkAccessDetector").stream().anyMatch(l -> l.msg.startsWith("detailShow")));

        View header = activity.headerView;
        AbsListView.OnScrollListener scroll = shadowOf(activity.listView).getOnScrollListener();
        // With the first visible row at 2 the header stays; scrolling back to row 0 puts a new
        // header view in its place, and exactly one header stays attached.
        scroll.onScroll(activity.listView, 2, 2, 5);
        assertSame(header, activity.headerView);
        scroll.onScroll(activity.listView, 0, 2, 5);
        assertNotSame(header, activity.headerView);
        assertEquals(1, activity.listView.getHeaderViewsCount());
    }

    @Test
    public void detailRowsLoadPageByPageUntilAnEmptyPageAndATapReplacesTheScreen() throws Exception {
        DetailActivity activity = open(item(3, 1, "files/green.png", null));
        // The list asks for the next page each time its end shows, until a page comes back empty.
        AbsListView.OnScrollListener scroll = shadowOf(activity.listView).getOnScrollListener();
        for (int page = 0; page < 3; page++) {
            // A first visible row of 0, with 1 visible out of 1 in total, puts the end in view,
            // which asks for the next page.
            scroll.onScroll(activity.listView, 0, 1, 1);
            waitFor(() -> !activity.isLoading);
        }
        // Within three requests the list reaches an empty page, ending with six rows whose last id
        // is 6.
        assertTrue(activity.noMoreItems);
        assertEquals(6, activity.adapter.getCount());
        assertEquals(6, ((WallpaperItem) activity.items.get(5)).id);
        // Once noMoreItems is set, a further call starts no request.
        activity.loadMoreItems();
        assertFalse(activity.isLoading);

        // The detail screen's adapter has isDetail set, so this tap finishes the current screen.
        activity.adapter.getView(5, null, activity.listView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(6, ((WallpaperItem) next.getBundleExtra("params").getSerializable("wallPaper")).id);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonAndSystemBackCloseTheScreenWhenNoAdShows() throws Exception {
        DetailActivity activity = open(item(1, 1, "files/red.png", null));
        activity.headerView.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        // Each back button tap makes exactly one ad request tagged BackDetail; since no ad shows,
        // the screen closes itself.
        assertEquals(1, ShadowLog.getLogsForTag("sdkAccessDetector").stream().filter(l -> l.msg.equals("no ad for BackDetail")).count());
        DetailActivity second = open(item(1, 1, "files/red.png", null));
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void detailWithoutParamsGoesBackToTheSplash() {
        // Started with no extras at all.
        Activity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
