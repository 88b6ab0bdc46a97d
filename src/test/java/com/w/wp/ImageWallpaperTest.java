/*
 * Tests the image path of the set and download buttons against the test server: the screen-choice
 * dialog, the system and lock bitmaps held by WallpaperManager, the file copied into Pictures, and
 * a download that fails.
 */
package com.w.wp;

import static com.w.wp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.sr.sportCar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Setting an image wallpaper on either screen, downloading it, and a failed download. */
@RunWith(RobolectricTestRunner.class)
public class ImageWallpaperTest {

    /** Chooses the screen in the set button's dialog and waits for the success dialog. */
    private AlertDialog set(DetailActivity activity, int screen) throws Exception {
        activity.headerView.findViewById(R.id.setBtn).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Taps the list entry at index screen: 0 for home, 1 for lock.
        choice.getListView().performItemClick(null, screen, screen);
        // The success dialog is the next AlertDialog that isn't the choice dialog; it appears only
        // after the background download completes.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != choice);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void setOnTheHomeScreenThenOnTheLockScreen() throws Exception {
        DetailActivity activity = open(item(1, 1, "files/red.png", null));
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        AlertDialog success = set(activity, 0);
        // After the download, progress stands at 100 and the progress dialog is closed.
        assertEquals(100, activity.progressDialog.getProgress());
        assertFalse(activity.progressDialog.isShowing());
        // The home choice sets only the system bitmap and leaves the lock bitmap empty.
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        // Setting a wallpaper also sets the isUserWallpapers flag.
        assertTrue(config.AppConfig.isUserWallpapers);

        // Tapping the success dialog's positive button brings up another dialog, which the test
        // only checks is showing.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != success);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The file is there now: no download, the lock screen gets it at once.
        set(activity, 1);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void downloadCopiesTheImageIntoPictures() throws Exception {
        DetailActivity activity = open(item(1, 1, "files/red.png", null));
        activity.headerView.findViewById(R.id.downloadBtn).performClick();
        // The expected name comes from the URL's last segment, red.png.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "red.png");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.saved_to, saved.getPath()), ShadowToast.getTextOfLatestToast());
        // The saved bytes must match the stub file stubs/files/red.png.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/red.png").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // missing.png is not served, so the download throws.
        DetailActivity activity = open(item(7, 1, "files/missing.png", null));
        activity.headerView.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        // ApiClient.download deletes the partial file when it fails.
        assertFalse(new File(activity.tempFilePath).exists());
        // The progress dialog is closed on failure too.
        assertFalse(activity.progressDialog.isShowing());
    }
}
