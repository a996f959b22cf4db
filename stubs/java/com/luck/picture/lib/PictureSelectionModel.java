// Stand-in for PictureSelector (com.luck.picture.lib.PictureSelectionModel): the options of one
// gallery request. The setters record the options; forResult(requestCode) starts the system picker
// (Intent.ACTION_GET_CONTENT for the media kind, several items allowed when maxSelectNum > 1 in
// MULTIPLE mode) for a result, which PictureSelector.obtainMultipleResult reads. The options that
// only style the library's own picker (theme, imageSpanCount, previewImage, isZoomAnim, isCamera,
// compress) are kept but the system picker has no use for them.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mediaType;
    private int theme;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private int imageSpanCount = 4;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean previewImage = true;
    private boolean isCamera = true;
    private boolean isZoomAnim = true;
    private boolean compress;

    PictureSelectionModel(PictureSelector selector, int mediaType) {
        this.selector = selector;
        this.mediaType = mediaType;
    }

    public PictureSelectionModel theme(int styleId) {
        theme = styleId;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int count) {
        maxSelectNum = count;
        return this;
    }

    public PictureSelectionModel minSelectNum(int count) {
        minSelectNum = count;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        imageSpanCount = count;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        previewImage = enable;
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        isCamera = enable;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        isZoomAnim = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    /** Starts the system picker; the picked items come back to onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(PictureMimeType.mimeOf(mediaType));
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        boolean multiple = maxSelectNum > 1 && selectionMode == PictureConfig.MULTIPLE;
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        PictureSelector.rememberLimit(multiple ? maxSelectNum : 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
