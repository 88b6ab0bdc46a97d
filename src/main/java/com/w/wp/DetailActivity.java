/*
 * Shows one wallpaper, taken from the intent's "params" bundle, as the header of a ListView, with
 * more wallpapers below that are fetched page by page from the "detail-more" endpoint. The header
 * shows either a Fresco image for type 1 or a downloaded, muted, looping video for type 2, plus
 * floating buttons for share, set, download and favorite. Code that runs off the main thread, such
 * as DownloadThread, VideoDownloader callbacks and API responses, reports back by posting message
 * codes to the handler, which updates the views and the progress dialog. Setting a live wallpaper
 * copies the cached video to the app's external files directory and opens the system picker. A
 * successful result then leads to a success dialog and after that either the rating invitation or
 * an ad.
 */
package com.w.wp;

import base.BaseActivity;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.sr.sportCar.R;
import com.w.wp.ui.MWallpaperService;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import adapter.DetailAdapter;

import ads.AdController;

import config.AppConfig;

import detail.DownloadThread;
import detail.FavoriteClickListener;
import detail.ShareClickListener;

import model.WallpaperItem;

import helper.ApiClient;
import helper.DownloadListener;
import helper.FavoriteDbHelper;
import helper.ResponseListener;
import helper.VideoDownloader;
import helper.sdkAccessDetectorService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import review.ReviewCompleteListener;

/**
 * Fields are public; DownloadThread and the header's click listeners are constructed with this
 * activity instance.
 */
public class DetailActivity extends BaseActivity {

    /**
     * Deserialized in onCreate; its id names the temp file and the favorite row, and its type
     * picks the header branch (1 image, 2 video).
     */
    public WallpaperItem wallPaper;

    public DetailAdapter adapter;

    public View headerView;

    /**
     * Raw list shared with the adapter; loadMoreItems appends to it, and its size is the "start"
     * offset sent with the next page request.
     */
    public ArrayList items = new ArrayList();

    /**
     * Read once in onCreate from the favorite table; every header rebuild picks the favorite icon
     * from it.
     */
    public boolean isFavorite = false;

    /**
     * The default 999 is at least 3, so showReviewDialog skips the invitation unless
     * AppConfig.reviewMode is 2 and a lower stored count is loaded. With a stored 0, declining
     * three times (0 to 1, 1 to 2, 2 to 3) stops the dialog.
     */
    public int inviteReviewCount = 999;

    /**
     * Tracks whether row 0 is the first visible row, so the header is rebuilt only when scrolling
     * back to the top, not on every scroll callback.
     */
    public boolean isAtTop = true;

    /**
     * Single hook that handler case 3 runs once the downloaded image file is ready.
     */
    public abstract class Callback {
        public abstract void onDone();
    }

    /**
     * The default does nothing; case 3 calls whichever instance is assigned here at the moment the
     * message is handled.
     */
    public Callback callback = new Callback() {
        @Override
        public final void onDone() {}
    };

    /**
     * Requested together with request code 922 when setLiveWallpaper finds write access missing.
     */
    public static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 1: list loaded, 2: download progress, 3: image ready, 4: download failed, 9: video ready
    public Handler handler = new Handler() {
        // Built without a Looper argument inside the activity's field initializers, so it runs on
        // the main thread and its cases may touch views.
        @Override
        public void handleMessage (Message msg) {
            // Any exception from a case is printed and swallowed, so it does not leave the message
            // loop.
            try {
            switch(msg.what) {
                case 1:
                    // Guards against a list message arriving before onCreate has created the
                    // adapter.
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // arg1 is a percentage; the dialog's max was set to 100 before it was shown.
                    progressDialog.setProgress(msg.arg1);
                    break;
                case 3:
                    progressDialog.dismiss();
                    // Remember once that the user has set a wallpaper
                    if (!AppConfig.isUserWallpapers) {
                        // A failed write is ignored, but the in-memory flag below is still set, so
                        // the rest of this run treats it as done.
                        try {
                            SharedPreferences.Editor editor = DetailActivity.this
                                    .getSharedPreferences("IS_USER_WALLPAPERS", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("IS_USER_WALLPAPERS", true);
                            editor.apply();
                        } catch (Exception e) {
                        }
                        AppConfig.isUserWallpapers = true;
                    }
                    // Case 3 is reached both after a fresh download and directly from
                    // startDownload when the temp file already exists.
                    callback.onDone();
                    break;
                case 4:
                    progressDialog.dismiss();
                    // Failure only dismisses the dialog and shows a toast; the callback is not
                    // run.
                    Toast.makeText(DetailActivity.this, R.string.download_fail, Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    progressDialog.dismiss();
                    // For a video wallpaper, rebuilding the header runs VideoDownloader again and
                    // shows the progress dialog again; that call's viewRefresh flag decides
                    // between this message and a direct dismiss.
                    initHeaderView();
                    break;

            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requires tempFilePath from onCreate. An existing temp file counts as already downloaded and
     * goes straight to code 3; otherwise the dialog is reset to 0 of 100 and DownloadThread
     * fetches the file.
     */
    public static void startDownload(final DetailActivity detailActivity) {
        boolean exists = false;
        String tempFilePath = detailActivity.tempFilePath;
        try {
            File file = new File(tempFilePath);
            exists = file.exists();
        } catch (Exception e) {
        }
        // If checking the file throws, exists stays false and the download runs.
        if(exists) {
            Message msg = new Message();
            msg.what = 3;
            detailActivity.handler.sendMessage(msg);
        } else {
            // Resetting to 0 before show keeps an earlier run's progress from appearing.
            detailActivity.progressDialog.setProgress(0);
            detailActivity.progressDialog.setTitle(detailActivity.getResources().getText(R.string.downloading));
            detailActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            detailActivity.progressDialog.setMax(100);
            detailActivity.progressDialog.show();
            DownloadThread dt = new DownloadThread(detailActivity);
            dt.start();
        }
    }

    /**
     * Decodes the temp file and applies it to the lock screen only (FLAG_LOCK), with backup
     * allowed. Returns true only once setBitmap returns. Below API 24, or on any Throwable (such
     * as an error while decoding), it shows the unsupported toast and returns false.
     */
    public static boolean setWallpaperImage(final DetailActivity detailActivity) {
        boolean result = false;
        try {
            WallpaperManager manager = WallpaperManager.getInstance(detailActivity);
            if (Build.VERSION.SDK_INT >= 24) {
                String tempFilePath = detailActivity.tempFilePath;
                Bitmap bitmap = BitmapFactory.decodeFile(tempFilePath);
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                result = true;
            } else {
                Toast.makeText(detailActivity, R.string.unsupported, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable t) {
            Toast.makeText(detailActivity, R.string.unsupported, Toast.LENGTH_LONG).show();
            t.printStackTrace();
        }
        return result;
    }

    public ListView listView;

    public ProgressDialog progressDialog;

    /**
     * Path inside the internal files directory; for example, id 42 gives filesDir/tmp-w-42. Its
     * existence is what startDownload treats as already downloaded.
     */
    public String tempFilePath;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        Intent intent = getIntent();
        Bundle params = intent.getBundleExtra("params");
        // Without the bundle there is no wallpaper to show, so it opens SplashActivity and returns
        // before any view or field is set up.
        if(params == null) {
            intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        wallPaper = (WallpaperItem)params.getSerializable("wallPaper");

        // Every later step depends on wallPaper: the temp path, the favorite query and the header.
        tempFilePath = getFilesDir() + "/" + "tmp-w-" + wallPaper.id;

        final Window window = getWindow();
        // With translucent bars the header draws under the status bar; the back button margin and
        // media heights add statusBarHeight to make up for it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        FavoriteDbHelper dbHelper = new FavoriteDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "favorite",
                new String[]{"id"},
                "id=?",
                new String[]{String.valueOf(wallPaper.id)},
                null, null, null
        );
        // Any matching row marks the wallpaper as favorite, and duplicate rows still give true.
        isFavorite = cursor.getCount() > 0;
        Log.i("DetailActivity", "isFavorite:" + isFavorite);
        cursor.close();
        db.close();

        setContentView(R.layout.activity_detail);


        listView = (ListView)findViewById(R.id.detailListView);

        // Must exist before initHeaderView, because the video branch shows this dialog at once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));

        // Called after listView is found, because it adds itself as the list's header.
        initHeaderView();

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.width = MainActivity.screenSize.x;
        // The list fills the screen plus the status bar, the same extent the header media uses
        // (which adds 5 more pixels).
        layoutParams.height = MainActivity.screenSize.y + ZApplication.statusBarHeight;
        listView.setLayoutParams(layoutParams);

        adapter = new DetailAdapter(this, items);
        adapter.actionTag = "DetailReplaceDetail";
        adapter.styleTag = "BL";
        adapter.isDetail = true;

        listView.setAdapter(adapter);

        // Rebuild the header when scrolled back to the top, load more at the bottom
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("onScroll", firstVisibleItem + ":" + visibleItemCount + ":" + totalItemCount);
                // Once scrolling down makes the first visible row greater than 0, isAtTop turns
                // false; coming back to row 0 rebuilds the header once and sets the flag again.
                if(!isAtTop && firstVisibleItem == 0) {
                    initHeaderView();
                    isAtTop = true;
                } else if (firstVisibleItem > 0) {
                    isAtTop = false;
                }
                // When the last row is visible, for example first 3 + visible 5 == total 8, the
                // next page is requested. The isLoading guard blocks repeats while a request is
                // still running.
                if(firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMoreItems();
                }
            }
        });

        // First page: items is still empty, so the request sends start 0.
        loadMoreItems();

        Bundle options = new Bundle();
        options.putString("id", String.valueOf(wallPaper.id));
        sdkAccessDetectorService.logEventWithParams("detailShow", options);

        // Only in mode 2 is the stored count read; a missing key gives 0, which enables the
        // invitation.
        if(AppConfig.reviewMode == 2) {
            SharedPreferences pref = getSharedPreferences("invite_review_tag", Context.MODE_PRIVATE);
            inviteReviewCount = pref.getInt("invite_review_tag", 0);
        }
        Log.i("DetailActivity", "inviteReviewTime:" + inviteReviewCount);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 922 retries setLiveWallpaper only when granted. 123 is also the request code
        // passed when opening the live wallpaper picker.
        switch (requestCode) {
            case 123:
                showSetSuccess();
                break;
            case 922:
                // An empty result array, as from an interrupted request, is treated as denied and
                // nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setLiveWallpaper();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the picker shows the success dialog; cancelling the picker shows
        // nothing.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            showSetSuccess();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on each start, so currentActivity points at this activity whenever it becomes
        // visible again.
        sdkAccessDetectorService.currentActivity = this;
    }

    public final void goBack() {
        Log.i("Detail", "back");
        // The callback is installed before showAd, so that if an ad is shown its onBack finishes
        // the activity.
        sdkAccessDetectorService.adCallback = new AdController.Action() {
            @Override
            public final void onBack() {
                finish();
            }
        };
        // When showAd returns false the activity finishes right away.
        if(!sdkAccessDetectorService.showAd("BackDetail")) {
            finish();
            return;
        }
    }

    /**
     * Rebuilds the header from scratch on each call: removes the old view, inflates a new one,
     * sets up media and buttons, then adds it back. Because the view is freshly inflated, the
     * statusBarHeight margin is added once per view and does not pile up.
     */
    public final void initHeaderView() {
        Log.i("initHeaderView", "initHeaderView");
        if(headerView != null) {
            listView.removeHeaderView(headerView);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.detail_header, null);

        ImageButton backBtn = (ImageButton) headerView.findViewById(R.id.backBtn);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) backBtn.getLayoutParams();
        mlp.topMargin += ZApplication.statusBarHeight;
        backBtn.setLayoutParams(mlp);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        SimpleDraweeView detailImage = (SimpleDraweeView) headerView.findViewById(R.id.detailImage);
        ScalableVideoView detailVideoView = (ScalableVideoView) headerView.findViewById(R.id.detailVideoView);
        switch(wallPaper.type) {
            case 1:
                detailImage.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = detailImage.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                // For example, heightPixels 2000 and a status bar of 80 give 5 + 2000 + 80 = 2085.
                layoutParams.height = 5 + getResources().getDisplayMetrics().heightPixels + ZApplication.statusBarHeight;
                detailImage.setLayoutParams(layoutParams);

                // Fresco shows the previewUrl image first, then swaps in imageUrl; passing the old
                // controller lets Fresco reuse it.
                ImageRequest request1 = ImageRequest.fromUri(wallPaper.imageUrl);
                ImageRequest request2 = ImageRequest.fromUri(wallPaper.previewUrl);
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                controller.setImageRequest(request1);
                controller.setLowResImageRequest(request2);
                controller.setOldController(detailImage.getController());
                detailImage.setController(controller.build());
                break;
            case 2:
                detailVideoView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams2 = detailVideoView.getLayoutParams();
                layoutParams2.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams2.height = 5 + getResources().getDisplayMetrics().heightPixels + ZApplication.statusBarHeight;
                detailVideoView.setLayoutParams(layoutParams2);

                Log.i("Detail", wallPaper.videoUrl);

                // The dialog stays up until onDownloaded dismisses it, either directly or through
                // message 9; onProgress updates it through message 2.
                progressDialog.setProgress(0);
                progressDialog.setTitle(getResources().getText(R.string.downloading));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.show();

                // Play the cached video muted and looping once downloaded
                new VideoDownloader(this, wallPaper.videoUrl, new DownloadListener() {
                        @Override
                        public void onDownloaded(String filePath, boolean viewRefresh) {
                            // headerView is read when the callback runs, so if the header was
                            // rebuilt in the meantime this finds the current header's video view.
                            ScalableVideoView view = (ScalableVideoView) headerView.findViewById(R.id.detailVideoView);
                            try {
                                view.setDataSource(filePath);
                                // Muted by setting both channels to 0; preparation is
                                // asynchronous, and PreparedListener receives the prepared player.
                                view.mMediaPlayer.setVolume(0f, 0f);
                                view.setLooping(true);
                                view.setScalableType(ScalableType.CENTER_CROP);
                                view.setOnErrorListener(new ErrorListener());
                                PreparedListener p = new PreparedListener();
                                view.mMediaPlayer.setOnPreparedListener(p);
                                view.mMediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                Log.e("LiveWallpaperCache", e.toString());
                            }
                            // When viewRefresh is true the dismiss and header rebuild go through
                            // the handler (code 9); otherwise the dialog is dismissed here.
                            if(viewRefresh) {
                                Message msg = new Message();
                                msg.what = 9;
                                handler.sendMessage(msg);
                                Log.i("isThread", "isThread");
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                        @Override
                        public void onProgress(int progress) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                        }
                    });

                break;
        }

        FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) headerView.findViewById(R.id.multiple_actions);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)menuMultipleActions.getLayoutParams();
        // Pins the action menu to the bottom right, 45 pixels from each edge.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = 45;
        params.bottomMargin = 45;
        menuMultipleActions.setLayoutParams(params);

        headerView.findViewById(R.id.shareBtn).setOnClickListener(new ShareClickListener(this));
        headerView.findViewById(R.id.setBtn).setOnClickListener(new SetClickListener(this));
        // Only image wallpapers (type 1) keep the download button visible.
        if(wallPaper.type != 1) {
            View downloadBtn = headerView.findViewById(R.id.downloadBtn);
            downloadBtn.setVisibility(View.GONE);
        }
        headerView.findViewById(R.id.downloadBtn).setOnClickListener(new DownloadClickListener(this));
        headerView.findViewById(R.id.favorite).setOnClickListener(new FavoriteClickListener(this));

        final int picFull = R.mipmap.favorite_full_icon;
        final int picNotFull = R.mipmap.favorite_icon;
        ((FloatingActionButton)headerView.findViewById(R.id.favorite)).setIcon(isFavorite ? picFull : picNotFull);

        // Added last so the header is fully set up; as a list header it is position 0, which
        // onScroll relies on.
        listView.addHeaderView(headerView);
    }

    /**
     * isLoading stays true from request to onComplete; noMoreItems becomes true once an empty page
     * arrives, and after that no further page is requested.
     */
    public boolean isLoading = false;
    public boolean noMoreItems = false;

    /**
     * tag is used only when the count is 3 or more, in which case an ad is shown under it instead
     * of the dialog. For example, a count of 2 that is declined becomes 3, so the next call shows
     * the ad.
     */
    public final void showReviewDialog(final String tag) {
        if(inviteReviewCount < 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.invite_review);
            DialogInterface.OnClickListener yesClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sdkAccessDetectorService.logEvent("inviteReviewYes");
                            // 999 stays at or above 3, and it is stored, so the invitation does
                            // not return on later launches either.
                            inviteReviewCount = 999;
                            try {
                                SharedPreferences pref = getSharedPreferences("invite_review_tag", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putInt("invite_review_tag", inviteReviewCount);
                                editor.apply();
                            }catch (Exception e) {
                            }
                            try {
                                requestInAppReview();
                            } catch (Exception e) {
                                // A failure to start the in-app flow is reported through
                                // ApiClient.logError; the stored count is already saved by then.
                                ApiClient.logError(e.toString());
                            }
                        }
                    };
            builder.setPositiveButton(R.string.give_us_5_star, yesClickListener);

            DialogInterface.OnClickListener cancelClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sdkAccessDetectorService.logEvent("inviteReviewCancel");
                            // Each decline adds one and is stored, bringing the count closer to
                            // the limit of 3.
                            inviteReviewCount++;
                            try {
                                SharedPreferences pref = getSharedPreferences("invite_review_tag", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putInt("invite_review_tag", inviteReviewCount);
                                editor.apply();
                            }catch (Exception e) {
                            }
                        }
                    };
            builder.setNegativeButton(R.string.cancel, cancelClickListener);
            sdkAccessDetectorService.logEvent("inviteReview");
            builder.show();
        } else {
            sdkAccessDetectorService.showAd(tag);
        }
    }

    public final void openMarketPage() {
        try {
            String pkg = getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the current item count as the offset; for example, after 40 items the request carries
     * start 40. onComplete clears isLoading whether or not the page had items.
     */
    public final void loadMoreItems() {
        if(!isLoading && !noMoreItems) {
            isLoading = true;
            HashMap requestParam = new HashMap();
            requestParam.put("start", items.size());
            ApiClient.request("detail-more", requestParam, new ResponseListener() {
                @Override
                public void onResponse(JSONObject resp) {
                    JSONArray array = resp.getJSONArray("list");
                    // An empty page ends paging and skips the refresh, since nothing changed.
                    if(array.size() == 0) {
                        noMoreItems = true;
                        return;
                    }
                    for(int i = 0; i < array.size(); i++) {
                        // Items are appended here, but the adapter is told through message 1 so
                        // the notification runs on the main thread.
                        items.add(new WallpaperItem(array.getJSONObject(i)));
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onComplete() {
                    isLoading = false;
                }
            }, 0);
        }
    }

    /**
     * Logs the success event with the wallpaper id. Pressing Ok leads to showReviewDialog with
     * "ActionSetSuccess", which shows either the invitation or an ad; DismissListener adds nothing
     * on dismiss.
     */
    public final void showSetSuccess() {
        Bundle options = new Bundle();
        options.putString("id", String.valueOf(wallPaper.id));
        sdkAccessDetectorService.logEventWithParams("detailSetSuccess", options);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set_success);
        builder.setOnDismissListener(new DismissListener());
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showReviewDialog("ActionSetSuccess");
            }
        });
        builder.show();
    }

    /**
     * From API 23 the write permission is checked first. Then, if external storage is mounted, the
     * video is fetched or taken from the cache, copied, and the live wallpaper picker opens. Any
     * exception is logged.
     */
    public final void setLiveWallpaper() {
        try {
            Log.i("DetailActivity", "setLiveWallpaper");

            if (Build.VERSION.SDK_INT >= 23) {
                int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Once it is granted, request code 922 makes
                // onRequestPermissionsResult call this method again.
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, storagePermissions, 922);
                    Log.i("DetailActivity", "storagePermission:" + storagePermission);
                    return;
                }
            }
            Log.i("DetailActivity", "okquanx");
            // If storage is not mounted, nothing happens and the user gets no message.
            if (Environment.getExternalStorageState().equals("mounted")) {
                Log.i("DetailActivity", "ok2");
                // Copy the cached video where the wallpaper service reads it, then open the live wallpaper picker
                new VideoDownloader(this, wallPaper.videoUrl, new DownloadListener() {
                    @Override
                    public void onDownloaded(String filePath, boolean viewRefresh) {
                        String cacheFile = filePath;
                        FileInputStream inputStream = null;
                        FileOutputStream out = null;
                        try {
                            Log.i("DetailActivity",
                                    "cacheFile:" + cacheFile + ",saveTo:" + getExternalFilesDir(null) + "/liveWallpaper_" + AppConfig.liveWallpaperId  + ".mp4");
                            inputStream = new FileInputStream(cacheFile);
                            // The target name comes from AppConfig.liveWallpaperId; for example,
                            // id 5 gives liveWallpaper_5.mp4 in the app's external files
                            // directory.
                            out = new FileOutputStream(getExternalFilesDir(null) + "/liveWallpaper_" + AppConfig.liveWallpaperId  + ".mp4");
                            int byteRead = 0;
                            byte[] buffer = new byte[1024];
                            // Copies in 1024-byte chunks until read returns -1 at end of file.
                            while ((byteRead = inputStream.read(buffer)) != -1)
                            {
                                out.write(buffer, 0, byteRead);
                            }
                            inputStream.close();
                            out.flush();
                            out.close();
                        } catch (IOException e1) {
                            Log.i("DetailActivityCopyFile",  e1.toString());
                            e1.printStackTrace();
                            // A failed copy is logged and returns before the picker; finally still
                            // closes both streams.
                            return;
                        } finally {
                            try {
                                if (inputStream != null) inputStream.close();
                                if (out != null) out.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        // The picker opens once the copy is done. Its request code 123 is shared
                        // with showSetSuccess in onActivityResult.
                        Intent intent = new Intent();
                        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        // Preselects MWallpaperService from this package in the system picker.
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT
                                , new ComponentName(getApplicationContext().getPackageName(), MWallpaperService.class.getCanonicalName()));
                        startActivityForResult(intent,123);
                    }
                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }


        } catch (Exception e) {
            Log.i("DetailActivity", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Decodes the temp file and applies it to the home screen (FLAG_SYSTEM). Below API 24, or on
     * an Exception, it shows the unsupported toast and returns false; true only after setBitmap
     * returns.
     */
    public final boolean setStaticWallpaper() {
        boolean result = false;
        WallpaperManager manager = WallpaperManager.getInstance(this);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(tempFilePath);
            if (Build.VERSION.SDK_INT >= 24) {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            } else {
                Toast.makeText(this, R.string.unsupported, Toast.LENGTH_LONG).show();
                return false;
            }
            result = true;
        } catch (Exception e) {
            Toast.makeText(this, R.string.unsupported, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public final void requestInAppReview(){
        final LinearLayout starImageBox = (LinearLayout) findViewById(R.id.star_img_box);
        final SimpleDraweeView uriImg = (SimpleDraweeView) findViewById(R.id.star_img);

        // Builds a res: URI from the resource id so Fresco can load the animated give_star image
        // and play it automatically.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.mipmap.give_star))
                .build();

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setUri(uri);
        controller.setAutoPlayAnimations(true);
        controller.setOldController(uriImg.getController());
        uriImg.setController(controller.build());


        Context context = getApplicationContext();
        // Falls back to the activity itself when there is no application context.
        if (context == null) {
            context = this;
        }
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task request = manager.requestReviewFlow();
        // The completion listener receives the activity, the star box, the manager and 3, and
        // handles the flow's result.
        request.addOnCompleteListener(new ReviewCompleteListener(this, starImageBox, manager, 3));
    }

    @Override
    public final void onBackPressed() {
        // The back key takes the same route as the header's back button, including the
        // "BackDetail" ad.
        goBack();
    }
}
