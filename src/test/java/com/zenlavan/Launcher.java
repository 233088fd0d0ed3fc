package com.zenlavan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README "Start"): the stand-in servers, then the app with no stored session (or the seed
 * account's with -Dlauncher.session=seed); saves the first screen to ${build.dir}/start.png and prints its text.
 */
public class Launcher extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start() throws Exception {
		if ("seed".equals(System.getProperty("launcher.session")))
			startLoggedIn();
		else
			startApp(null, null);
		View window = activity.getWindow().getDecorView();
		// the screen's data come in the background: wait until its text stays the same for a second
		String[] text = { "" };
		long[] since = { 0 };
		waitFor("the screen's data", () -> {
			if (!text[0].equals(visibleText(window))) {
				text[0] = visibleText(window);
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1000;
		});
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		String png = System.getProperty("build.dir", "target") + "/start.png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png + "\n" + text[0]);
	}
}
