/*
 * Provides inline images for HTML text shown in a text view. getDrawable returns an empty
 * placeholder at once and has Picasso load the source into it, because the placeholder is also the
 * Picasso Target. When the bitmap arrives, the placeholder takes the image's size and re-sets the
 * view's text so the line is laid out again with the image. Failed loads are only logged.
 */
package com.zenlavan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoImageGetter implements Html.ImageGetter {

    private AppCompatTextView textView = null;

    public PicassoImageGetter(AppCompatTextView t) {
        Log.d("PicassoImageGetter","create");
        textView = t;
    }

    @Override
    public Drawable getDrawable(String source) {
        Log.d("PicassoImageGetter",source);
        BitmapDrawablePlaceHolder d = new BitmapDrawablePlaceHolder();
        Picasso.get().load(source).into(d);
        return d;
    }

    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            Log.d("BitmapDrawable","draw");
            // Nothing is drawn until the bitmap has loaded.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable _drawable) {
            drawable = _drawable;
            int rh=drawable.getIntrinsicHeight();
            int rw=drawable.getIntrinsicWidth();

            // The placeholder's own bounds, not just the inner drawable's, set how much space the
            // image span takes.
            drawable.setBounds( 0, 0, rw, rh);
            setBounds( 0, 0, rw, rh);

            if ( textView != null) {
                // Setting the same text again makes the view re-measure and redraw with the new
                // image size.
                textView.setText(textView.getText());
            }
        }

        /**
         * Called when an image has been loaded.<br/>
         * You have to notify html view of image change
         */
        @Override
        public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from) {

            // Wrapping with the view's resources gives the drawable the screen's density.
            BitmapDrawable drawable = new BitmapDrawable(textView.getResources(),bitmap);
            setDrawable(drawable);
        }

        @Override
        public void onBitmapFailed(Exception e, final Drawable errorDrawable) {
            Log.e("PicassoImageGetter", e.toString());
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {
        }
    }
}
