/*
 * Handler for the pay activity: a message whose what is 1 finishes it with RESULT_OK, and other
 * messages are ignored.
 */
package com.wa.sdk.webpay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class WebPayHandler extends Handler {

    final WebPayActivity activity;

    WebPayHandler(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                activity.finishWithResult(Activity.RESULT_OK);
                break;
            default:
                break;
        }
    }
}
