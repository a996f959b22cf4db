/*
 * Base activity for screens with an optional title bar and an optional pull-to-refresh list.
 * onAfterCreate looks both up by id and wires only the parts whose container exists. It also
 * inflates a "more" footer and, when the subclass gives a layout, a header view that is attached
 * as a list footer. updateFooter swaps these two views as the refresh state changes and tracks
 * attachment in two flags. A tap on the title-left area finishes the activity, other clicks go to
 * clickView, and errors stop any running refresh after the parent has handled them.
 */
package com.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrerex.miido.lib.R;
import com.util.LogUtils;

public abstract class ListBaseActivity extends ErrorHandlingActivity implements View.OnClickListener {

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
    protected PullToRefreshListView pullRefreshList;
    protected ListView listView;

    /**
     * Paging state for subclasses; this class only sets the starting values, page 1 and offset 0.
     */
    public int pageNumber = 1;

    public int dataOffset = 0;

    protected View footerMoreView;
    private View headerView;
    /**
     * Set by subclasses after a load; updateFooter is the only reader here, and it uses this to
     * decide whether the more-footer is shown.
     */
    protected boolean hasMore;
    /**
     * These flags stop updateFooter from adding a view twice or removing one that is not attached.
     */
    private boolean footerAttached = false;
    private boolean headerAttached = false;

    /**
     * When ID_VIEW_TITLE exists, the left, right, left1 and right1 layouts must exist too, or the
     * setOnClickListener calls throw NullPointerException.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        titleLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        if (titleLayout != null) {
            titleLeftLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_LEFT);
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

            // default settings
            titleLeftLayout.setVisibility(View.VISIBLE);
            // Every titled list screen starts with a visible back icon on the left.
            titleLeftIcon.setImageResource(R.drawable.back_new);
        }

        if (pullRefreshList != null) {
            listView = pullRefreshList.getRefreshableView();
            // Inflated with no parent so it can later be passed to addFooterView; it is not
            // attached here.
            footerMoreView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
            // A return of 0 leaves headerView null, so updateFooter must then be called with
            // containHeader false.
            if (getHeaderLayoutRes() != 0) {
                headerView = LayoutInflater.from(this).inflate(getHeaderLayoutRes(), null);
            }
            // Only pull-down refresh is enabled; loading more is shown through the footer view.
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Layout resource for the extra view, or 0 for none.
     */
    protected abstract int getHeaderLayoutRes();

    /**
     * Subclass hook for every registered click except the left title area; empty by default.
     */
    public void clickView(View v) {

    }

    @Override
    public void onClick(View v) {
        // The left title area closes the screen; the other registered views, including the two sub
        // layouts, go to clickView.
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            this.finish();
        } else {
            clickView(v);
        }
    }

    /**
     * Does nothing on screens without a pull-to-refresh list.
     */
    protected void completeRefresh() {
        if (pullRefreshList != null) {
            pullRefreshList.onRefreshComplete();
        }
    }

    /**
     * While refreshing, the more-footer is removed and headerView is added when containHeader is
     * true. After a refresh the header is removed and the more-footer follows hasMore:
     * refresh=false and hasMore=true with nothing attached adds footerMoreView. listView must
     * already be set.
     */
    public void updateFooter(boolean refresh, boolean containHeader) {
        if (refresh) {
            if (footerAttached) {
                listView.removeFooterView(footerMoreView);
                footerAttached = false;
            }
            if (!headerAttached && containHeader) {
                listView.addFooterView(headerView);
                headerAttached = true;
            }
        } else {
            if (headerAttached && containHeader) {
                listView.removeFooterView(headerView);
                headerAttached = false;
            }
            LogUtils.getLogger().debug(hasMore + "");
            if (hasMore) {
                if (!footerAttached) {
                    listView.addFooterView(footerMoreView);
                    footerAttached = true;
                }
            } else {
                if (footerAttached) {
                    listView.removeFooterView(footerMoreView);
                    footerAttached = false;
                }
            }
        }
    }

    @Override
    public void onError(int action, VolleyError error) {
        // The parent handles the error first, then the pull animation is stopped so the list does
        // not stay in the refreshing state.
        super.onError(action, error);
        completeRefresh();
    }

    @Override
    public void onNetworkError(int action) {
        super.onNetworkError(action);
        completeRefresh();
    }
}
