package com.wa.sdk.pay.observer;

import android.database.Observable;

import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * The registered purchase report observers.
 */
public class WAPayReportObservable extends Observable<WAPayReportObserver> {

    public boolean containsObserver(WAPayReportObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public void notifyReportSuccess(WAPayReportBean bean) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onReportSuccess(bean);
            }
        }
    }

    public void notifyReportError(WAPayReportBean bean, boolean willRetry) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onReportError(bean, willRetry);
            }
        }
    }
}
