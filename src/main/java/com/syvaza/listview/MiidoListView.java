package com.syvaza.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView：高度按全部行展开，不自己滚动。
 */
public class MiidoListView extends ListView {

    public MiidoListView(Context context) {
        super(context);
    }

    public MiidoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiidoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
