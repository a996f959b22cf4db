package com.galrerex.miido.im.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.im.model.CustomMessage;
import com.galrerex.miido.im.model.ImageMessage;
import com.galrerex.miido.im.model.Message;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.util.ImageOptions2;

import java.io.File;

/**
 * Previews of what is about to be sent, for the send confirmation.
 */
public class MessageViewFactory {

    private static final int IMAGE_SIDE_DP = 120;

    private MessageViewFactory() {
    }

    /** A share card for custom messages, the picture for images, else the message text. */
    public static View createPreview(Context context, Message message) {
        if (message instanceof CustomMessage) {
            CustomMessage custom = (CustomMessage) message;
            View view = custom.getCustomView(context, custom.getCommand(), custom);
            if (view != null) {
                return view;
            }
        } else if (message instanceof ImageMessage) {
            return imageView(context, (ImageMessage) message);
        }
        return textView(context, message == null ? "" : message.getSummary());
    }

    /** What a forwarded message shows: the same preview as a new one. */
    public static View createForwardPreview(Context context, Message message) {
        return createPreview(context, message);
    }

    /** "[N条消息]" for several messages sent together. */
    public static View createCountPreview(Context context, int count) {
        return textView(context, "[" + count + "条消息]");
    }

    private static View imageView(Context context, ImageMessage message) {
        ImageView view = new ImageView(context);
        int side = (int) (IMAGE_SIDE_DP * context.getResources().getDisplayMetrics().density);
        view.setAdjustViewBounds(true);
        view.setMaxWidth(side);
        view.setMaxHeight(side);
        TIMImageElem elem = (TIMImageElem) message.getMessage().getElement(0);
        String url = TextUtils.isEmpty(elem.getPath()) ? null : Uri.fromFile(new File(elem.getPath())).toString();
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) {
                url = image.getUrl();
            }
        }
        if (url != null && !url.contains("://")) {
            url = Uri.fromFile(new File(url)).toString();
        }
        ImageLoader.getInstance().displayImage(url, view, ImageOptions2.chooseImageOptions());
        return view;
    }

    private static View textView(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setMaxLines(3);
        view.setText(text);
        return view;
    }
}
