package com.syvaza.ninegridview;

import android.content.Context;

import java.util.List;

/**
 * 九宫格数据的另一名称，同 {@link NineGridViewAdapter}。
 */
public class NineGridAdapter extends NineGridViewAdapter {

    public NineGridAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }
}
