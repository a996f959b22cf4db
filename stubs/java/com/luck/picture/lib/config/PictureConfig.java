// Stand-in for PictureSelector (com.luck.picture.lib.config.PictureConfig): the request code and
// selection mode constants the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** Request code of a picker started with forResult(CHOOSE_REQUEST). */
    public static final int CHOOSE_REQUEST = 188;

    /** Selection mode: several items may be picked. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
