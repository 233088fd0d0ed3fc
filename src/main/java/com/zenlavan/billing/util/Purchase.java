package com.zenlavan.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON and the store's signature of it.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String token;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.sku = o.getString("productId");
		this.token = o.getString("purchaseToken");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getSku() {
		return sku;
	}

	String getToken() {
		return token;
	}
}
