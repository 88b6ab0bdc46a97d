package com.w.wp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import config.AppConfig;
import model.WallpaperItem;
import stubs.StubServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stub server, waiting on the app's threads, and opening a wallpaper.
 */
public class TestSupport {
    static StubServer server;

    static String startServer() throws Exception {
        if (server == null) {
            server = new StubServer(new File("stubs"), 0);
        }
        AppConfig.serverUrl = server.url;
        return server.url;
    }

    /** Runs the main looper, clock included, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    static WallpaperItem item(int id, int type, String image, String video) throws Exception {
        String url = startServer();
        return new WallpaperItem(JSON.parseObject("{id:" + id + ",type:" + type + ",imageUrl:'" + url + image
                + "',previewUrl:'" + url + image.replace(".png", "_s.png") + "',videoUrl:'" + url + video + "'}"));
    }

    /** Opens the detail screen of item as DetailAdapter does, and waits for its first rows. */
    static DetailActivity open(WallpaperItem item) throws InterruptedException {
        Bundle params = new Bundle();
        params.putSerializable("wallPaper", item);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("params", params);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> !activity.isLoading);
        return activity;
    }
}
