// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.extra.header.ClassicHeader): the classic
// pull-down header ("Pull down to refresh" / "Release to refresh" / "Refreshing..." / "Refresh
// complete").
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;

import me.dkzwm.widget.srl.R;
import me.dkzwm.widget.srl.extra.AbsClassicRefreshView;

public class ClassicHeader extends AbsClassicRefreshView {

    public ClassicHeader(Context context) {
        super(context, R.string.srl_pull_down_to_refresh, R.string.srl_release_to_refresh,
                R.string.srl_refreshing, R.string.srl_refresh_complete, R.string.srl_refresh_failed);
    }
}
