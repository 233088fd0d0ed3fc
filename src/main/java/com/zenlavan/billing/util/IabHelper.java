package com.zenlavan.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayStore;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing over the Play Store's billing service. Every listener is called later on the main
 * thread, and none after dispose(). Operations may overlap. Purchases are verified by the app's
 * server, not here, so the public key is not used. The store signs nothing: signatures are empty.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	private static final String TAG = "IabHelper";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog;
	private boolean disposed;
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		deliver(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	/** The inventory is never null; on a failure it holds the purchases read before it. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		for (String json : PlayStore.getPurchases()) {
			try {
				inventory.addPurchase(new Purchase(json, ""));
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase JSON: " + json);
			}
		}
		final IabResult queryResult = result;
		deliver(() -> listener.onQueryInventoryFinished(queryResult, inventory));
	}

	/**
	 * The store's answer comes back through handleActivityResult as the purchase screen's result
	 * would, so a result the activity forwards with the same request code ends the same flow.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, final int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku + " (" + itemType + ").");
		Bundle answer = PlayStore.buy(context.getPackageName(), sku, extraData);
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		final Intent data = new Intent().putExtras(answer);
		final int resultCode = answer.getInt(PlayStore.RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK
				? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		mainHandler.post(() -> handleActivityResult(requestCode, resultCode, data));
	}

	/** False when no purchase flow waits for this request code. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra(PlayStore.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			logDebug("Purchase failed, response " + response);
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(data.getStringExtra(PlayStore.INAPP_PURCHASE_DATA), "");
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		final List<IabResult> results = new ArrayList<>();
		for (Purchase purchase : purchases) {
			int response = PlayStore.consume(purchase.getToken());
			results.add(new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ")
					+ purchase.getSku()));
		}
		deliver(() -> listener.onConsumeMultiFinished(purchases, results));
	}

	/** Safe at any time, also before or after a failed setup. */
	public void dispose() {
		disposed = true;
		purchaseListener = null;
	}

	private void deliver(final Runnable callback) {
		mainHandler.post(() -> {
			if (!disposed) {
				callback.run();
			}
		});
	}

	private void logDebug(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
}
