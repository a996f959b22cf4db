package com.galrerex.miido.im.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.config.BaseApplication;
import com.config.MiidoEventBus;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.im.cache.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.util.ImageOptions2;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    private static final String TAG = "ImageMessage";
    /** Longest side of the picture in the bubble, in dp. */
    private static final int MAX_SIDE_DP = 150;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param path  local picture file
     * @param isOri true sends the original picture, false a compressed one
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private TIMImageElem elem() {
        return (TIMImageElem) message.getElement(0);
    }

    private String urlOf(TIMImageType type) {
        for (TIMImage image : elem().getImageList()) {
            if (image.getType() == type) {
                return image.getUrl();
            }
        }
        return null;
    }

    /**
     * Shows the thumbnail (the local file while it is not stored yet); a tap asks the chat to open
     * the large pictures at this row.
     */
    @Override
    public void showMessage(final MessageAdapter.MessageViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        ImageView imageView = new ImageView(BaseApplication.getInstance());
        int max = (int) (MAX_SIDE_DP * context.getResources().getDisplayMetrics().density);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(max);
        imageView.setMaxHeight(max);
        String url = urlOf(TIMImageType.Thumb);
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(elem().getPath())) {
            url = android.net.Uri.fromFile(new File(elem().getPath())).toString();
        }
        ImageLoader.getInstance().displayImage(url, imageView, ImageOptions2.messageImageOptions());
        getBubbleView(viewHolder).addView(imageView);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is the tag MessageAdapter keeps on the avatar of this row.
                Object position = viewHolder.leftAvatar.getTag();
                if (position instanceof Integer) {
                    EventBus.getDefault().post(new MiidoEventBus(10021, position));
                }
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        return revokeSummary != null ? revokeSummary : "[图片]";
    }

    /**
     * 保存图片 to the downloads folder under its uuid; a picture saved before is not copied again.
     */
    @Override
    public void save() {
        for (TIMImage image : elem().getImageList()) {
            if (image.getType() != TIMImageType.Original) {
                continue;
            }
            final String fileName = image.getUuid() + ".jpg";
            if (FileUtil.isFileExist(fileName, Environment.DIRECTORY_DOWNLOADS)) {
                Toast.makeText(BaseApplication.getInstance(), "图片已保存", Toast.LENGTH_SHORT).show();
                return;
            }
            image.getImage(FileUtil.getFilePath(fileName), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "save image failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(BaseApplication.getInstance(), "图片已保存到" + FileUtil.getFilePath(fileName), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
