package com.zenlavan.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the long free-text values of a profile (interests, self-description).
 */
public class SmartTextView extends TextView {

	public SmartTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
