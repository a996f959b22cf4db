package com.syvaza.flowtaglayout;

/**
 * 流式标签的数据适配器需实现：某位置的标签初始是否选中。
 */
public interface FlowTagAdapter {

    boolean isSelectable(int position);
}
