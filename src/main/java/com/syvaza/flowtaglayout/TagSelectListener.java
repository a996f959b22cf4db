package com.syvaza.flowtaglayout;

import android.view.View;

import java.util.List;

/**
 * 标签点击回调：view 为被点的标签或其中带 id 的子控件，selectedList 为选中的位置。
 */
public interface TagSelectListener {

    void onTagSelect(FlowTagLayout parent, View view, List<Integer> selectedList);
}
