/*
 * Holds view references for one letter row: six text labels, two images, a WebView body and a
 * background layout.
 */
package com.zenlavan.adapters;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LetterTag {
    TextView subject;
    TextView date;
    TextView lid;
    TextView name;
    TextView delete;
    TextView cancel;
    ImageView photo;
    WebView text;
    ImageView arrow;
    LinearLayout bg;
}
