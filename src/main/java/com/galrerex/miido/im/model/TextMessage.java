package com.galrerex.miido.im.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.config.MiidoApplication2;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.im.cache.EmojiData;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.ui.EmojiSpan;
import com.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息: text, emoji (face elements, index into EmojiData) and @member mentions (custom
 * elements holding a CustomBaseModel of action 200).
 */
public class TextMessage extends Message {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds the elements from what was typed: an image span over digits is an emoji, an image
     * span over a mention JSON is a mention, everything else is text.
     */
    public TextMessage(CharSequence s) {
        message = new TIMMessage();
        if (s == null) {
            s = "";
        }
        ImageSpan[] spans = s instanceof Spanned ? ((Spanned) s).getSpans(0, s.length(), ImageSpan.class) : new ImageSpan[0];
        List<ImageSpan> sorted = new ArrayList<>();
        for (ImageSpan span : spans) {
            int i = 0;
            while (i < sorted.size() && ((Spanned) s).getSpanStart(sorted.get(i)) < ((Spanned) s).getSpanStart(span)) {
                i++;
            }
            sorted.add(i, span);
        }
        int pos = 0;
        for (ImageSpan span : sorted) {
            int start = ((Spanned) s).getSpanStart(span);
            int end = ((Spanned) s).getSpanEnd(span);
            if (start < pos) {
                continue;
            }
            addText(s.subSequence(pos, start).toString());
            String spanText = s.subSequence(start, end).toString();
            if (TextUtils.isDigitsOnly(spanText) && spanText.length() > 0) {
                TIMFaceElem face = new TIMFaceElem();
                face.setIndex(Integer.parseInt(spanText));
                message.addElement(face);
            } else if (alertOf(spanText) != null) {
                TIMCustomElem custom = new TIMCustomElem();
                custom.setData(spanText.getBytes(UTF8));
                message.addElement(custom);
            } else {
                addText(spanText);
            }
            pos = end;
        }
        addText(s.subSequence(pos, s.length()).toString());
    }

    private void addText(String text) {
        if (text.isEmpty()) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /** The member a mention JSON names, or null when the text is no mention. */
    static AlertMemberModel alertOf(String json) {
        try {
            CustomBaseModel model = JsonUtils.fromJson2(json, CustomBaseModel.class);
            if (model == null || model.getUserAction() != CustomMessage.COMMAND_TYPE_TEXT_ALERT_MEMBER) {
                return null;
            }
            return JsonUtils.fromJson2(model.getActionParam(), AlertMemberModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    static AlertMemberModel alertOf(TIMCustomElem elem) {
        return elem.getData() == null ? null : alertOf(new String(elem.getData(), UTF8));
    }

    private static String alertText(AlertMemberModel model) {
        return "@" + ("all".equals(model.getAlertId()) ? "所有人" : model.getAlertName()) + " ";
    }

    /**
     * The elements as styled text: emoji as pictures (for a draft over their index, so they can
     * be sent again), mentions as "@name".
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context, boolean isDraft) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                builder.append(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMFaceElem) {
                int index = ((TIMFaceElem) elem).getIndex();
                String text = isDraft ? String.valueOf(index) : emojiName(index);
                Bitmap bitmap = loadEmoji(context, index);
                if (bitmap == null) {
                    builder.append(emojiName(index));
                } else {
                    SpannableString span = new SpannableString(text);
                    span.setSpan(new EmojiSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE), 0, text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(span);
                }
            } else if (elem instanceof TIMCustomElem) {
                AlertMemberModel model = alertOf((TIMCustomElem) elem);
                if (model != null) {
                    builder.append(alertText(model));
                }
            }
        }
        return builder;
    }

    private static String emojiName(int index) {
        return index >= 0 && index < EmojiData.emojiTexts.length ? EmojiData.emojiTexts[index] : "[表情]";
    }

    private static Bitmap loadEmoji(Context context, int index) {
        InputStream is = null;
        try {
            is = context.getAssets().open(String.format("emoticon/%d.png", index));
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private List<TIMElem> elems() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }

    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        TextView tv = new TextView(MiidoApplication2.getInstance());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(R.color.tencent_im_ui_black));
        tv.setText(getString(elems(), context, false));
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null) {
            return revokeSummary;
        }
        StringBuilder result = new StringBuilder();
        for (TIMElem elem : elems()) {
            if (elem instanceof TIMTextElem) {
                result.append(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMFaceElem) {
                result.append(emojiName(((TIMFaceElem) elem).getIndex()));
            } else if (elem instanceof TIMCustomElem) {
                AlertMemberModel model = alertOf((TIMCustomElem) elem);
                if (model != null) {
                    result.append(alertText(model));
                }
            }
        }
        return result.toString();
    }
}
