package helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the wallpaper server at AppConfig.serverUrl, off the main thread.
 */
public class ApiClient {

    /**
     * Asks the server for action with params as the query, off the main thread, then hands the
     * JSON reply to onResponse and always calls onComplete, both on the main thread, where the
     * list's items may change. Flags 0 is a plain request.
     */
    public static void request(final String action, final HashMap params, final ResponseListener listener, int flags) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                JSONObject reply = null;
                try {
                    StringBuilder url = new StringBuilder(AppConfig.serverUrl + action + "?");
                    for (Object entry : params.entrySet()) {
                        Map.Entry e = (Map.Entry) entry;
                        url.append(e.getKey()).append('=').append(e.getValue()).append('&');
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    logError(action + ": " + e);
                }
                final JSONObject resp = reply;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (resp != null) {
                                listener.onResponse(resp);
                            }
                        } finally {
                            listener.onComplete();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Downloads url into file, telling progress in percent. A failed download leaves no file.
     */
    public static void download(String url, File file, DownloadListener listener) throws IOException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long length = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        listener.onProgress((int) (done * 100 / length));
                    }
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    public static void logError(String message) {
        Log.e("ApiClient", message);
    }
}
