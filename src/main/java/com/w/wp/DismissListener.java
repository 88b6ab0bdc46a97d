/*
 * Dialog dismiss listener with an empty body, so dismissing a dialog has no extra effect.
 */
package com.w.wp;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
