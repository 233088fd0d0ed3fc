package com.torrivia.baseapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.torrivia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Анимированный GIF в собственном размере, проигрывается по кругу, пока вид прикреплён к окну.
 */
public class GifView extends View {
	private final GifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
	private Bitmap frame;
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			showNextFrame();
		}
	};

	/**
	 * Reads the whole stream and closes it.
	 * @param clickable whether the view takes clicks (a smiley to pick) or only shows the image
	 * @throws IOException when the stream cannot be read or is not a GIF
	 */
	public GifView(Context context, InputStream gifStream, boolean clickable) throws IOException {
		super(context);
		byte[] data;
		try {
			data = Utils.getBytes(gifStream);
		} finally {
			gifStream.close();
		}
		if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0)
			throw new IOException("Not a GIF image");
		setClickable(clickable);
		decoder.advance();
		frame = decoder.getNextFrame();
	}

	private void showNextFrame() {
		decoder.advance();
		frame = decoder.getNextFrame();
		invalidate();
		if (decoder.getFrameCount() > 1)
			postDelayed(nextFrame, Math.max(decoder.getNextDelay(), 20));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (decoder.getFrameCount() > 1)
			postDelayed(nextFrame, Math.max(decoder.getNextDelay(), 20));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(decoder.getWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(decoder.getHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frame != null)
			canvas.drawBitmap(frame, getPaddingLeft(), getPaddingTop(), null);
	}
}
