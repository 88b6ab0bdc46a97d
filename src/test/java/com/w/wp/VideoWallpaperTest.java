/*
 * Checks the video paths of a wallpaper of type 2: the detail screen's header player, setting the
 * video as a live wallpaper, and the wallpaper service engine that plays it. The header tests open
 * the screen against the stub server and wait until the shadow player reaches STARTED. They then
 * inspect the player, the cached .mp4 and the progress dialog. The set test replays permission
 * results to the activity by hand. The service test builds the engine directly and calls its
 * surface and visibility callbacks itself.
 */
package com.w.wp;

import static com.w.wp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;

import com.sr.sportCar.R;
import com.w.wp.ui.MWallpaperService;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The video in the header, the live wallpaper, and its service. */
@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {
    /**
     * These are the bytes the stub server serves for wave.mp4, read from the same folder, so
     * downloaded and copied files can be compared byte for byte.
     */
    private final byte[] video = Files.readAllBytes(new File("stubs/files/wave.mp4").toPath());

    /**
     * This constructor exists only to declare the exception the field initializer above may throw.
     */
    public VideoWallpaperTest() throws Exception {
    }

    @Before
    public void anyFilePlays() {
        // Robolectric's shadow player rejects a data source it has no media info for. This gives
        // every source a 1000 ms duration and no preparation delay, so players can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private MediaPlayer headerPlayer(DetailActivity activity) {
        // The header's video view exposes its player as a public field, which is what the shadow
        // state checks read.
        return ((ScalableVideoView) activity.headerView.findViewById(R.id.detailVideoView)).mMediaPlayer;
    }

    @Test
    public void headerDownloadsTheVideoOnceAndPlaysItMutedAndLooping() throws Exception {
        DetailActivity activity = open(item(2, 2, "files/blue.png", "files/wave.mp4"));
        waitFor(() -> shadowOf(headerPlayer(activity)).getState() == State.STARTED);
        MediaPlayer player = headerPlayer(activity);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertFalse(activity.progressDialog.isShowing());
        // The first .mp4 found in the cache dir must hold exactly the served bytes.
        File[] cached = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertArrayEquals(video, Files.readAllBytes(cached[0].toPath()));

        // With the server stopped, the second open cannot download, so it must play from the cache
        // file found above without showing the progress dialog.
        server.stop();
        try {
            DetailActivity again = open(item(2, 2, "files/blue.png", "files/wave.mp4"));
            assertEquals(DataSource.toDataSource(cached[0].getPath()), shadowOf(headerPlayer(again)).getDataSource());
            assertFalse(again.progressDialog.isShowing());
        } finally {
            // Clearing the field makes the next startServer call build a fresh server, since this
            // one is stopped.
            server = null;
        }
    }

    @Test
    public void setAsksForStorageThenCopiesTheVideoAndOpensThePicker() throws Exception {
        DetailActivity activity = open(item(2, 2, "files/blue.png", "files/wave.mp4"));
        waitFor(() -> shadowOf(headerPlayer(activity)).getState() == State.STARTED);
        activity.headerView.findViewById(R.id.setBtn).performClick();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(922, asked.requestCode);
        // -1 is PERMISSION_DENIED for both storage permissions. A denial must neither ask again
        // nor open the live wallpaper picker.
        activity.onRequestPermissionsResult(922, DetailActivity.storagePermissions, new int[]{-1, -1});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertNotEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        // The permission grant and mounted storage are set up before replaying 0,
        // PERMISSION_GRANTED, for both permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.onRequestPermissionsResult(922, DetailActivity.storagePermissions, new int[]{0, 0});
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MWallpaperService.class.getName(), service.getClassName());
        // The copy lands in the external files dir as liveWallpaper_1.mp4, the same file the
        // service test below writes for the engine to find.
        assertArrayEquals(video, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "liveWallpaper_1.mp4").toPath()));
    }

    @Test
    public void serviceEnginePlaysTheCopiedVideoWhileVisible() throws Exception {
        // No picker or wallpaper system is involved: the engine comes straight from
        // onCreateEngine, and the test calls the surface callback itself before reading the
        // player.
        MWallpaperService service = Robolectric.setupService(MWallpaperService.class);
        File file = new File(service.getExternalFilesDir(null), "liveWallpaper_1.mp4");
        Files.write(file.toPath(), video);
        MWallpaperService.VideoEngine engine = (MWallpaperService.VideoEngine) service.onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        MediaPlayer player = engine.player;
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // Hiding should pause the player. Destroying the surface should release it, which the
        // shadow reports as END.
        engine.onVisibilityChanged(false);
        assertEquals(State.PAUSED, shadowOf(player).getState());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(State.END, shadowOf(player).getState());
    }
}
