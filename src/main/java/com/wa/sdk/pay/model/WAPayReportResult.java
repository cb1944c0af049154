package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * To represent the result from Pay Interface whether the information of the payment transported successful.<br>
 * Using {@link #getOrderStatus()} to determine whether it is successful.<br>
 */
public final class WAPayReportResult extends WAResult {

	/**
	 * Starts at 0, which matches none of the ORDER_STATUS constants until it is set.
	 */
	private int orderStatus;

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * Payment success.
	 */
	public final static int ORDER_STATUS_SUCCESS = 1;
	/**
	 * Payment failure.
	 */
	public final static int ORDER_STATUS_FAILED = 2;
	/**
	 * Payment cancel.
	 */
	public final static int ORDER_STATUS_CANCELED = 3;
	/**
	 * Platform checking failed.
	 */
	public final static int ORDER_STATUS_PLATFORM_CHECKING_FAILED = 4;

	/**
	 * Maps a pay status code to an order status: 200 is success, -100 is cancel, anything else is failure.
	 */
	public static int fromPayStatus(int payStatus) {
		// Only 200 and -100 are recognised. Every other code, including 0, counts as failure.
		final int orderStatus;
		// This mapping never produces ORDER_STATUS_PLATFORM_CHECKING_FAILED; that status has to be
		// set directly.
		switch (payStatus) {
			case 200:
				orderStatus = ORDER_STATUS_SUCCESS;
				break;
			case -100:
				orderStatus = ORDER_STATUS_CANCELED;
				break;
			default:
				orderStatus = ORDER_STATUS_FAILED;
				break;
		}
		return orderStatus;
	}

	public WAPayReportResult() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(256);
		builder.append("WAPayReportResult{");
		builder.append("orderStatus=").append(orderStatus);
		builder.append("} ").append(super.toString());
		return builder.toString();
	}
}
