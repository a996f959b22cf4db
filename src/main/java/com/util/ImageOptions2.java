package com.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The display options of the message, Q&A and IM screens. The names it shares with ImageOptions
 * are ImageOptions' own; the others are added here.
 */
public class ImageOptions2 extends ImageOptions {

    public static DisplayImageOptions imageOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions pictureOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions innerImageOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions singleImageOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions messageImageOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions educationImageOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions videoOptions() {
        return getCoverImageOptions();
    }

    /** Pictures being chosen for upload may be local files or addresses. */
    public static DisplayImageOptions chooseImageOptions() {
        return localBuilder().build();
    }

    public static DisplayImageOptions userAvatarOptions() {
        return getAvatarOptions();
    }

    public static DisplayImageOptions profileAvatarOptions() {
        return getAvatarOptions();
    }

    public static DisplayImageOptions memberAvatarOptions() {
        return getAvatarOptions();
    }

    public static DisplayImageOptions conversationAvatarOptions() {
        return getAvatarOptions();
    }
}
