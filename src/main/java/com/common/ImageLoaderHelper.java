package com.common;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image loader the list screens display network images with (Universal-Image-Loader,
 * configured by the application).
 */
public class ImageLoaderHelper {

    public static ImageLoader getLoader() {
        return ImageLoader.getInstance();
    }
}
