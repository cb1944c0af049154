package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import org.json.JSONObject;

/**
 * The model to hold the information for a server purchase.<br>
 * Using the method {@link #setDataFromJSONObject(JSONObject)} to load the information returned by the server.
 * 
 */
public class WAPayOrderResult extends WAResult {
	/** Product ID defined by WASDK. */
	private String productId = null;
	/** The name of the purchase item. */
	private String productName = null;
	/**
	 * Not loaded by setDataFromJSONObject, so it keeps whatever the setter gave it.
	 */
	private String productDesc;
	private String orderId = null;
	/** The default currency */
	private String defaultCurrency = null;
	/** The amount in default currency, displayed in micro units (where 1,000,000 micro-units equal one base unit of the currency). */
	private long defaultAmountMicro = 0;
	/** The name of this virtual currency. */
	private String virtualCurrency = null;
	/** The Amount of virtual currency. */
	private long virtualCoinAmount = 0;
	/** The extra info. */
	private String extInfo;

	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId The Product ID defined by WASDK
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName The name of the purchase item.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(String defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}

	public long getDefaultAmountMicro() {
		return defaultAmountMicro;
	}

	public void setDefaultAmountMicro(long defaultAmountMicro) {
		this.defaultAmountMicro = defaultAmountMicro;
	}

	public String getVirtualCurrency() {
		return virtualCurrency;
	}

	public void setVirtualCurrency(String virtualCurrency) {
		this.virtualCurrency = virtualCurrency;
	}

	public long getVirtualCoinAmount() {
		return virtualCoinAmount;
	}

	public void setVirtualCoinAmount(long virtualCoinAmount) {
		this.virtualCoinAmount = virtualCoinAmount;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public WAPayOrderResult() {
	}

	/**
	 * Used to build a result that carries only a status code and message, with every order field
	 * left at its default.
	 */
	public WAPayOrderResult(int code, String message) {
		super(code, message);
	}

	/**
	 * Load the information from JSONObject downloaded from server.
	 * 
	 * @param dataJson The order data returned by the server
	 */
	public void setDataFromJSONObject(JSONObject dataJson) {
		// dataJson must not be null, or the first call throws NullPointerException. productId and
		// productDesc are not read here, so values set earlier survive a reload.
		setProductName(dataJson.optString("productName"));
		// optString gives an empty string, never null, for a missing key. A missing orderId
		// therefore cannot be told apart from an empty one.
		setOrderId(dataJson.optString("orderId"));
		setDefaultCurrency(dataJson.optString("defaultCurrency"));
		// optLong gives 0 for a missing or non-numeric value. The amount is in micro units, so
		// 4.99 in the default currency arrives as 4990000.
		setDefaultAmountMicro(dataJson.optLong("defaultAmountMicro"));
		setVirtualCurrency(dataJson.optString("virtualCurrency"));
		// The coin count is a plain whole number, not micro units.
		setVirtualCoinAmount(dataJson.optLong("virtualCoinAmount"));
        setExtInfo(dataJson.optString("extInfo"));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(256);
		builder.append("WAUCOrderResult{");
		builder.append("code=").append(getCode());
		builder.append(", message='").append(getMessage());
		builder.append("', productName='").append(productName);
		builder.append("', orderId='").append(orderId);
		builder.append("', defaultCurrency=").append(defaultCurrency);
		builder.append(", defaultAmountMicro='").append(defaultAmountMicro);
		builder.append("', virtualCoinAmount='").append(virtualCoinAmount);
		builder.append("', virtualCurrency='").append(virtualCurrency).append("'}").append(" ");
		builder.append(super.toString());
		return builder.toString();
	}
}
