/*
 * Collects SKU details for one request into the list held in WAResult's inherited data field, plus
 * any exception raised. The list is created lazily. add, addAll and getSkuList each create an
 * empty ArrayList when data is null, so getSkuList never returns null.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WASkuResult extends WAResult<List<WASkuDetails>> {
    private Exception exception;

    public WASkuResult() {
    }

    public WASkuResult(int code, String message) {
        super(code, message);
    }

    /**
     * A null sku is ignored and leaves data unchanged.
     */
    public void add(WASkuDetails sku) {
        if (sku != null) {
            if (data == null) {
                data = new ArrayList<>();
            }
            data.add(sku);
        }
    }

    /**
     * A null or empty collection is ignored, so data can stay null.
     */
    public void addAll(Collection<WASkuDetails> product) {
        if (product != null && !product.isEmpty()) {
            if (data == null) {
                data = new ArrayList<>();
            }
            data.addAll(product);
        }
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in this result.
     */
    public List<WASkuDetails> getSkuList() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WASkuResult{");
        sb.append("exception=").append(exception);
        sb.append('}').append(" ");
        sb.append(super.toString());
        return sb.toString();
    }
}
