/*
 * Base activity that binds an optional title bar after creation and keeps its left, right and sub
 * areas, with their icons and texts, in protected fields for subclasses. Unlike the list base it
 * sets no default back icon and has no onClick of its own. Taps on the four registered layouts go
 * to the onClick this activity inherits.
 */
package com.config;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

public abstract class TitleBaseActivity extends ErrorHandlingActivity {

    protected ViewGroup titleLayout;
    protected ViewGroup titleLeftLayout;
    protected ViewGroup titleRightLayout;
    protected ImageView titleLeftIcon;
    protected ImageView titleLeftRedDot;
    protected ImageView titleRightIcon;

    protected TextView titleText;

    protected TextView titleRightText;
    protected TextView titleRightSubText;
    protected TextView titleLeftText;

    protected ViewGroup titleLeftSubLayout;
    protected ImageView titleLeftSubIcon;

    protected ViewGroup titleRightSubLayout;
    protected ImageView titleRightSubIcon;

    /**
     * Starting page for subclasses; this class never changes it.
     */
    public int pageNumber = 1;

    /**
     * If ID_VIEW_TITLE is absent, every title field stays null, so subclasses must check for null
     * before using them. If it is present, the left, right, left1 and right1 layouts must exist,
     * or the listener calls throw.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        titleLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE);
        if (titleLayout != null) {
            titleLeftLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_LEFT);
            // Passing this requires the inherited type to be a View.OnClickListener, which
            // receives taps on all four title areas.
            titleLeftLayout.setOnClickListener(this);
            titleRightLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_RIGHT);
            titleRightLayout.setOnClickListener(this);
            titleLeftIcon = (ImageView) findViewById(R.id.ID_IV_TITLE_LEFT);
            titleLeftRedDot = (ImageView) findViewById(R.id.ID_TV_TITLE_LEFT_RED_POINT);
            titleRightIcon = (ImageView) findViewById(R.id.ID_IV_TITLE_RIGHT);

            titleText = (TextView) findViewById(R.id.ID_TV_TITLE_TEXT);

            titleRightText = (TextView) findViewById(R.id.ID_TV_TITLE_RIGHT);
            titleRightSubText = (TextView) findViewById(R.id.ID_TV_TITLE_RIGHT1);
            titleLeftText = (TextView) findViewById(R.id.ID_TV_TITLE_LEFT);

            titleLeftSubLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_LEFT1);
            titleLeftSubLayout.setOnClickListener(this);
            titleLeftSubIcon = (ImageView) findViewById(R.id.ID_IV_TITLE_LEFT1);

            titleRightSubLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_RIGHT1);
            titleRightSubLayout.setOnClickListener(this);
            titleRightSubIcon = (ImageView) findViewById(R.id.ID_IV_TITLE_RIGHT1);
        }
    }
}
