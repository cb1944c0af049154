/*
 * A WAResult that also carries the orders parsed from the order-list response; requestOrderList
 * adds them with addOrder and handleOrderList reads them back through getOrders.
 */
package com.wa.sdk.wa.pay.data;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.ArrayList;
import java.util.List;

public class PayOrderResult extends WAResult {

    private final List<WAPayReportBean> orders = new ArrayList<>();

    public List<WAPayReportBean> getOrders() {
        return orders;
    }

    public void addOrder(WAPayReportBean order) {
        orders.add(order);
    }

    @Override
    public String toString() {
        return "WAPayOrderResult{" +
                "mOrderData=" + orders +
                "} " + super.toString();
    }
}
