// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.extra.AbsClassicRefreshView): the classic
// refresh view, a spinner and a title line whose text follows the pull ("pull", "release",
// "refreshing", "complete"). Subclasses give the texts.
package me.dkzwm.widget.srl.extra;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public abstract class AbsClassicRefreshView extends LinearLayout implements IRefreshView {

    private static final int HEIGHT_DP = 60;

    protected final ProgressBar progressView;
    protected final TextView titleView;

    private final int pullText;
    private final int releaseText;
    private final int refreshingText;
    private final int completeText;
    private final int failedText;

    protected AbsClassicRefreshView(Context context, int pullText, int releaseText, int refreshingText,
                                    int completeText, int failedText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.refreshingText = refreshingText;
        this.completeText = completeText;
        this.failedText = failedText;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(HEIGHT_DP));
        progressView = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(8);
        progressView.setVisibility(GONE);
        addView(progressView, progressParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setText(pullText);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(HEIGHT_DP)));
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onReset(SmoothRefreshLayout layout) {
        progressView.setVisibility(GONE);
        titleView.setText(pullText);
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {
        progressView.setVisibility(GONE);
        titleView.setText(pullText);
    }

    @Override
    public void onPositionChanged(SmoothRefreshLayout layout, int offset, boolean canRelease) {
        titleView.setText(canRelease ? releaseText : pullText);
    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout) {
        progressView.setVisibility(VISIBLE);
        titleView.setText(refreshingText);
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful) {
        progressView.setVisibility(GONE);
        titleView.setText(isSuccessful ? completeText : failedText);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
