package com.zenlavan;

import com.squareup.picasso.PicassoProvider;

/**
 * The app as Robolectric runs it. Robolectric starts the manifest's content providers only after
 * Application.onCreate (robolectric issue 8461), while Android starts them before it; this starts
 * Picasso's provider first, as Android does, so that Picasso.get() finds its context.
 */
public class TestZenlaVanApplication extends ZenlaVanApplication {
	@Override
	public void onCreate() {
		new PicassoProvider().attachInfo(this, null);
		super.onCreate();
	}
}
