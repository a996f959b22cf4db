/*
 * Lists conversations to choose from, showing each one's name, avatar and, when enabled, a check
 * mark from a set of selected identifiers. Each row view is inflated once, with its child views
 * cached in a ViewHolder tag and rebound for each position. The list and the set are the caller's
 * objects held by reference, so the caller changes the selection in the set and redraws the list.
 */
package com.galrerex.miido.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.im.model.NomalConversation;
import com.galrerex.miido.lib.R;
import com.tencent.qcloud.ui.CircleImageView;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {

    private boolean showCheck;
    private Context context;
    private HashSet<String> selectedIds = new HashSet<>();
    private List<NomalConversation> conversations = new ArrayList<>();

    /**
     * The initial field values are replaced here, so a null argument leaves the field null;
     * getCount treats a null list as empty.
     */
    public ConversationAdapter(Context context, List<NomalConversation> conversations, HashSet<String> selectedIds, boolean showCheck) {
        this.context = context;
        this.conversations = conversations;
        this.selectedIds = selectedIds;
        this.showCheck = showCheck;
    }

    /**
     * Stores the flag only; it takes effect when rows are next bound.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    @Override
    public int getCount() {
        return conversations != null ? conversations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Uses the same row layout as the contact search list.
            convertView = LayoutInflater.from(context).inflate(R.layout.tencent_im_demo_ui_item_choose_object, parent, false);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NomalConversation summary = conversations.get(position);
        viewHolder.name.setText(summary.getName());
        // With no avatar URL, the conversation's local avatar resource is shown; otherwise the
        // image is loaded with the conversation avatar options.
        if (TextUtils.isEmpty(summary.getAvatarUrl())) {
            viewHolder.avatar.setImageResource(summary.getAvatar());
        } else {
            ImageLoader.getInstance().displayImage(summary.getAvatarUrl(), viewHolder.avatar, ImageOptions2.conversationAvatarOptions());
        }

        // When disabled, the check is GONE; when enabled, a conversation is checked only if its
        // identifier is in a non-null selected set.
        if (showCheck) {
            viewHolder.check.setVisibility(View.VISIBLE);
            if (selectedIds != null && selectedIds.contains(summary.getIdentify())) {
                viewHolder.check.setBackgroundResource(R.drawable.ic_checkbox_im_checked);
            } else {
                viewHolder.check.setBackgroundResource(R.drawable.check_box_unselected);
            }
        } else {
            viewHolder.check.setVisibility(View.GONE);
        }
        return convertView;
    }


    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView description;
        public ImageView check;
    }
}
