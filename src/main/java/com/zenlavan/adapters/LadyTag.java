/*
 * Caches the view references of one lady row, filled by LadiesAdapter.createTag and read in
 * fillView.
 */
package com.zenlavan.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class LadyTag {
    ImageView photo;
    TextView name;
    View star;
    View online;
    View webcam;
    TextView id;
    TextView years;
    TextView location;
    Button chat;
    View clickableArea;
}
