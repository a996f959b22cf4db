package com.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the images inside IM custom messages: the general network image options.
 */
public class DisplayOptions {

    public static DisplayImageOptions getOptions() {
        return ImageOptions.getDisplayOptions();
    }
}
