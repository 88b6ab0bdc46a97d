/*
 * Runs the app's screens in order under Robolectric against the stub server and prints what they
 * show. It makes no checks of its own, so only the timeout in waitFor can fail it. Each hop feeds
 * the intent the previous screen started to the next one: splash to main, then a click on the
 * first row to detail. Before reading a screen's data it runs the main looper until that data has
 * arrived.
 */
package com.w.wp;

import static com.w.wp.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (the README's start command) with the stub server, follows the
 * screens it starts, taps the first wallpaper, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private Activity start(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and first
        // loads are under way when it returns.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("== " + activity.getLocalClassName());
        return activity;
    }

    @Test
    public void launch() throws Exception {
        System.out.println("stub server at " + startServer());
        Activity splash = start(SplashActivity.class, null);
        MainActivity main = (MainActivity) start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        // Rows appear only after the looper has run, and getView(0) below needs at least one.
        waitFor(() -> main.adapter.getCount() > 0);
        for (Object item : main.items) {
            System.out.println("row: wallpaper " + ((WallpaperItem) item).id + ", preview " + ((WallpaperItem) item).previewUrl);
        }
        // A fresh row with no recycled view or parent is built just to be clicked. The click is
        // what makes main start the detail screen whose intent is read next.
        main.adapter.getView(0, null, null).performClick();
        DetailActivity detail = (DetailActivity) start(DetailActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> !detail.isLoading);
        System.out.println("header: wallpaper " + detail.wallPaper.id + " (type " + detail.wallPaper.type + "), image "
                + detail.wallPaper.imageUrl + ", favorite " + detail.isFavorite + "; rows below: " + detail.items.size());
    }
}
