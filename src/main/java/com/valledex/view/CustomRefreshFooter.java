package com.valledex.view;

import android.content.Context;

import com.galrerex.miido.lib.R;

import me.dkzwm.widget.srl.extra.AbsClassicRefreshView;

/**
 * Load-more footer of the app's refresh lists: "pull up to load more" while pulled, "loading"
 * while the next page is fetched, and "no more" when a load ends without success.
 */
public class CustomRefreshFooter extends AbsClassicRefreshView {

    public CustomRefreshFooter(Context context) {
        super(context, R.string.pull_up_to_load_more, R.string.release_to_load_more,
                R.string.loading_more, R.string.pull_up_to_load_more, R.string.no_more_data);
    }
}
