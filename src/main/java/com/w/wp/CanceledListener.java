/*
 * Logs the "reviewCanceled" event through sdkAccessDetectorService whenever a Play services task
 * it is attached to is canceled.
 */
package com.w.wp;

import com.google.android.gms.tasks.OnCanceledListener;

import helper.sdkAccessDetectorService;

public final class CanceledListener implements OnCanceledListener {
    @Override
    public final void onCanceled() {
        sdkAccessDetectorService.logEvent("reviewCanceled");
    }
}
