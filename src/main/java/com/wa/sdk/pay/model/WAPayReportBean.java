package com.wa.sdk.pay.model;

import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bean to hold the information about a payment.
 * 
 */
public final class WAPayReportBean {
	/** Platform type, for example, "google". */
	private String platform = "";
	/** The order number of the platform. */
	private String platformOrderId = "";
    /** The pay token of the platform. */
	private String platformPayToken = "";
    /** WA user ID */
	private String userId = "-1";
	/** The user ID of game running */
	private String gameUserId = "-1";
    /** ServerID of game running */
	private String serverId = "-1";
	/**
	 * The amount to be paid in the default currency, in micro units.
	 *
	 * @see #setDefaultAmountMicros(long)
	 * @see #getDefaultCurrency()
	 */
    private long defaultAmountMicros;
	/** The default currency. */
    private String defaultCurrency;
	/**
	 * The amount to be paid, in micro units.
	 *
	 * @see #setPriceAmountMicros(long)
	 */
    private long priceAmountMicros;
	/** PaymentResult order number */
	private String orderId = "";
	/**
	 {@link WAPayReportResult#ORDER_STATUS_SUCCESS ORDER_STATUS_SUCCESS} 1<br>
	 {@link WAPayReportResult#ORDER_STATUS_FAILED ORDER_STATUS_FAILED} 2<br>
	 {@link WAPayReportResult#ORDER_STATUS_CANCELED ORDER_STATUS_CANCELED} 3<br>
	 */
	private int orderStatus;
	/** Payment system start time */
	private long purchaseTime = System.currentTimeMillis();
	/** Time cost */
	private long duration = 0;
	/** The name of this virtual currency. */
	private String virtualCurrency;
	/** The amount of the virtual currency. */
	private long virtualCoinAmount;

	/** Other information to tracking the event. */
	private Map<String, Object> mExtras = new HashMap<String, Object>();

	/**
	 * Field initialisers still apply: string IDs start as empty strings, user, game user and
	 * server IDs as "-1", and purchaseTime as the moment of construction.
	 */
	public WAPayReportBean() {
	}

	/**
	 * platformOrderId, platformPayToken, gameUserId, defaultCurrency and duration are not taken
	 * here and keep their initial values.
	 */
	public WAPayReportBean(String platform, String userId, String serverId, String orderId,
						   long defaultAmountMicros, long priceAmountMicros, long virtualCoinAmount,
						   String virtualCurrency, int orderStatus) {
		this.platform = platform;
		this.userId = userId;
		this.serverId = serverId;
		this.orderId = orderId;
		this.defaultAmountMicros = defaultAmountMicros;
		this.priceAmountMicros = priceAmountMicros;
		this.orderStatus = orderStatus;
		this.virtualCoinAmount = virtualCoinAmount;
		this.virtualCurrency = virtualCurrency;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlatformOrderId() {
		return platformOrderId;
	}

	public void setPlatformOrderId(String platformOrderId) {
		this.platformOrderId = platformOrderId;
	}

	public String getPlatformPayToken() {
		return platformPayToken;
	}

	public void setPlatformPayToken(String platformPayToken) {
		this.platformPayToken = platformPayToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGameUserId() {
		return gameUserId;
	}

	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	/**
	 * @param priceAmountMicros The amount to be paid, in micro units.
	 */
	public void setPriceAmountMicros(long priceAmountMicros) {
		this.priceAmountMicros = priceAmountMicros;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public long getDuration() {
		return duration;
	}

	public long getDefaultAmountMicros() {
		return defaultAmountMicros;
	}

	/**
	 * @param defaultAmountMicros The amount to be paid in the default currency, in micro units.
	 */
	public void setDefaultAmountMicros(long defaultAmountMicros) {
		this.defaultAmountMicros = defaultAmountMicros;
	}

	public String getDefaultCurrency() {
		return defaultCurrency;
	}

	/**
	 * @param defaultCurrency The default currency.
	 */
	public void setDefaultCurrency(String defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getVirtualCoinAmount() {
		return virtualCoinAmount;
	}

	/**
	 * @param virtualCoinAmount The amount of the virtual currency.
	 */
	public void setVirtualCoinAmount(long virtualCoinAmount) {
		this.virtualCoinAmount = virtualCoinAmount;
	}

	public String getVirtualCurrency() {
		return virtualCurrency;
	}

	/**
	 * @param virtualCurrency The name of this virtual currency.
	 */
	public void setVirtualCurrency(String virtualCurrency) {
		this.virtualCurrency = virtualCurrency;
	}

    /**
     * Add other information to tracking the event.
     *
     * @param key The name
     * @param object The object
     */
    public void putExtra(String key, Object object) {
        // Empty keys and null values are dropped without notice, so a null value never removes an
        // existing entry. Putting an existing key overwrites it.
        if (!StringUtil.isEmpty(key) && object != null && mExtras != null) {
            mExtras.put(key, object);
        }
    }

    /**
     * Get other information by name.
     * @param key The name
     * @return The object, null if not found.
     */
    public Object getExtra(String key) {
        // Because null values are never stored, a null result always means the key is absent.
        if (!StringUtil.isEmpty(key) && mExtras != null && mExtras.containsKey(key)) {
            return mExtras.get(key);
        }
        return null;
    }

	@SuppressWarnings("unchecked")
	public String toJSON() {
		// Field names become the JSON keys. Renaming a field changes the output and stops fromJSON
		// from reading strings written before the rename.
		Map<String, Object> map = BeanRefUtil.getFieldValueMap(this);
		JSONObject result = new JSONObject();

		final Set<String> keys = map.keySet();
		for (String key : keys) {
			try {
				Object value = map.get(key);
				// Map-valued fields are skipped, so mExtras never reaches the JSON and is lost on
				// a toJSON and fromJSON round trip.
				if (value instanceof Map) {
					continue;
				}
				result.put(key, value);
			} catch (JSONException e) {
				LogUtil.e("WA_INTERFACE_2.0", "Error to add field " + key + " to JSON string: " + LogUtil.getStackTrace(e));
			}
		}

		return result.toString();
	}

	public static WAPayReportBean fromJSON(String json) {
		WAPayReportBean result = new WAPayReportBean();
		// The key set comes from the fields of a fresh instance, so JSON keys that match no field
		// are ignored.
		Map<String, Object> map = BeanRefUtil.getFieldValueMap(result);
		final Set<String> keys = map.keySet();
		try {
			JSONObject jsonObject = new JSONObject(json);
			for (String key : keys) {
				// opt returns null for a key missing from the JSON, so that field's map entry
				// becomes null.
				Object value = jsonObject.opt(key);
				map.put(key, value);
			}
			BeanRefUtil.setFieldValues(result, map);
		} catch (JSONException e) {
			LogUtil.e("WA_INTERFACE_2.0", "Parse from json error,JSON string: " + json + "\n" + LogUtil.getStackTrace(e));
		}
		return result;
	}

	@Override
	public String toString() {
		return "WAPayReportBean{"
				+ "platform='" + platform + '\''
				+ ", platformOrderId='" + platformOrderId + '\''
				+ ", platformPayToken='" + platformPayToken + '\''
				+ ", userId='" + userId + '\''
				+ ", gameUserId='" + gameUserId + '\''
				+ ", serverId='" + serverId + '\''
				+ ", defaultAmountMicros=" + defaultAmountMicros
				+ ", defaultCurrency='" + defaultCurrency + '\''
				+ ", priceAmountMicros=" + priceAmountMicros
				+ ", orderId='" + orderId + '\''
				+ ", purchaseTime=" + purchaseTime
				+ ", duration=" + duration
				+ ", orderStatus=" + orderStatus
				+ ", virtualCoinAmount=" + virtualCoinAmount
				+ ", virtualCurrency='" + virtualCurrency + '\''
				+ ", mExtras=" + mExtras
				+ '}';
	}
}
