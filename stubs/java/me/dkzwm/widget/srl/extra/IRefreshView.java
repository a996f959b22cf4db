// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.extra.IRefreshView): a header or footer of
// a SmoothRefreshLayout. The layout adds getView() above (header) or below (footer) its content and
// tells the view how the pull goes, so it can show "pull", "release", "refreshing" and "done".
package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public interface IRefreshView {

    /** The view the layout shows; its measured height is the refresh distance. */
    View getView();

    /** Back at rest: hidden and idle. */
    void onReset(SmoothRefreshLayout layout);

    /** The user started pulling it into view. */
    void onRefreshPrepare(SmoothRefreshLayout layout);

    /**
     * The pull moved: offset px of it are shown; canRelease tells whether letting go now starts a
     * refresh (header) or a load (footer).
     */
    void onPositionChanged(SmoothRefreshLayout layout, int offset, boolean canRelease);

    /** A refresh (header) or load (footer) started. */
    void onRefreshBegin(SmoothRefreshLayout layout);

    /** The refresh or load ended. */
    void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful);
}
