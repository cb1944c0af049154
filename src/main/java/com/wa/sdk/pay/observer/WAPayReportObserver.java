package com.wa.sdk.pay.observer;

import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * Told of each purchase report the WA pay reporter sends.
 */
public interface WAPayReportObserver {
    void onReportSuccess(WAPayReportBean bean);

    void onReportError(WAPayReportBean bean, boolean willRetry);
}
