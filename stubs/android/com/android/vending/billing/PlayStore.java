// Stand-in for the Play Store's in-app billing service: in-memory purchases; every purchase ends unpaid (only test code can change that).
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Test-only hook, set only by code under src/test. While false (the default) no payment is taken. */
	static boolean paymentsAccepted;

	/** Purchase token to purchase JSON, for purchases paid and not yet consumed. */
	private static final Map<String, String> owned = new LinkedHashMap<>();

	private PlayStore() {
	}

	/** Answers RESPONSE_CODE, and for a paid purchase INAPP_PURCHASE_DATA. */
	public static synchronized Bundle buy(String packageName, String sku, String developerPayload) {
		Bundle answer = new Bundle();
		if (!paymentsAccepted) {
			answer.putInt(RESPONSE_CODE, RESULT_ERROR);
			return answer;
		}
		String token = UUID.randomUUID().toString();
		Map<String, Object> purchase = new HashMap<>();
		purchase.put("orderId", "GPA." + UUID.randomUUID());
		purchase.put("packageName", packageName);
		purchase.put("productId", sku);
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", developerPayload);
		purchase.put("purchaseToken", token);
		String json = new JSONObject(purchase).toString();
		owned.put(token, json);
		answer.putInt(RESPONSE_CODE, RESULT_OK);
		answer.putString(INAPP_PURCHASE_DATA, json);
		return answer;
	}

	/** JSON of the owned (paid, unconsumed) purchases. */
	public static synchronized List<String> getPurchases() {
		return new ArrayList<>(owned.values());
	}

	public static synchronized int consume(String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
