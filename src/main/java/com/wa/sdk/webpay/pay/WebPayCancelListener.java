/*
 * Negative-button listener for the exit dialog; it does nothing, so the dialog closes and payment
 * continues.
 */
package com.wa.sdk.webpay.pay;

import android.content.DialogInterface;

class WebPayCancelListener implements DialogInterface.OnClickListener {

    final WebPayActivity activity;

    WebPayCancelListener(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
