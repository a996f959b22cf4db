package com.valledex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar of the video screens; the same view as the app's other round avatars.
 */
public class CircleImageView extends com.syvaza.headprotrait.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
