// Stand-in for the media-server SDK's entry point: init, then sessions (see session.Session).
package com.norvanix.fpwcsapi;

import android.content.Context;

import com.norvanix.fpwcsapi.session.Session;
import com.norvanix.fpwcsapi.session.SessionOptions;

public class Norvanix {
	private static Context context;

	/** May be called again; the latest context is kept. */
	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized Session createSession(SessionOptions options) {
		if (context == null) {
			throw new IllegalStateException("Norvanix.init has not been called");
		}
		return new Session(options);
	}
}
