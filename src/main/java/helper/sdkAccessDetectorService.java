package helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import ads.AdController;

/**
 * Event log and ads. Events go to the log. Stand-in for the ad part: no ad network is linked,
 * so no ad is ever shown and showAd answers false.
 */
public class sdkAccessDetectorService {
    public static Activity currentActivity;

    /** Runs when a shown ad closes. */
    public static AdController.Action adCallback;

    public static void logEvent(String name) {
        Log.i("sdkAccessDetector", name);
    }

    public static void logEventWithParams(String name, Bundle params) {
        Log.i("sdkAccessDetector", name + " " + params);
    }

    /** Answers whether an ad for the tag was shown. */
    public static boolean showAd(String tag) {
        Log.i("sdkAccessDetector", "no ad for " + tag);
        return false;
    }
}
