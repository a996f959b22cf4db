// Stand-in for PictureSelector (com.luck.picture.lib.config.PictureMimeType): the kind of media a
// gallery opened by PictureSelector.openGallery shows.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Media kind "images" (MIME image/*). */
    static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME type asked of the system picker for a media kind. */
    public static String mimeOf(int mediaType) {
        return mediaType == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
