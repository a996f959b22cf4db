package com.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

/**
 * One name in a "liked by" line: an optional like icon, the name, an icon marking the user's
 * type, then a separator before the next name or, on the last name, the total like count.
 */
public class CustomTextView extends LinearLayout {

    /** User type of a teacher; only teachers get the type icon. */
    private static final int TYPE_TEACHER = 13;

    private final ImageView ivLike;
    private final TextView nameView;
    private final ImageView typeIcon;
    private final TextView separatorView;
    private final TextView likeCount;

    public CustomTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ivLike = new ImageView(context);
        ivLike.setVisibility(GONE);
        nameView = new TextView(context);
        typeIcon = new ImageView(context);
        typeIcon.setVisibility(GONE);
        separatorView = new TextView(context);
        separatorView.setText(R.string.like_name_separator);
        separatorView.setVisibility(GONE);
        likeCount = new TextView(context);
        likeCount.setVisibility(GONE);
        addView(ivLike);
        addView(nameView);
        addView(typeIcon);
        addView(separatorView);
        addView(likeCount);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public ImageView getIvLike() {
        return ivLike;
    }

    public void setIvLike(int resId) {
        ivLike.setImageResource(resId);
    }

    /** Shows the icon after the name when type is the teacher type. */
    public void setTypeIcon(int resId, int type) {
        typeIcon.setImageResource(resId);
        typeIcon.setVisibility(type == TYPE_TEACHER ? VISIBLE : GONE);
    }

    /** Shows the separator that follows every name but the last. */
    public void showSeparator() {
        separatorView.setVisibility(VISIBLE);
    }

    /** The same as showSeparator. */
    public void addSeparator() {
        showSeparator();
    }

    public TextView getLikeCount() {
        return likeCount;
    }

    public void setLikedCount(int count) {
        likeCount.setText(getContext().getString(R.string.like_total_count, count));
    }
}
