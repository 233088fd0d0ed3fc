// Stand-in for Firebase Analytics: user id and events are written to the log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	public static class Event {
		public static final String LOGIN = "login";
		public static final String SIGN_UP = "sign_up";
	}

	public static class Param {
		public static final String VALUE = "value";
	}

	/**
	 * The context is ignored here, so even null gives the instance; the library needs a real
	 * context.
	 */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void setUserId(String id) {
		Log.i(TAG, "user id: " + id);
	}

	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "event " + name + ": " + params);
	}
}
