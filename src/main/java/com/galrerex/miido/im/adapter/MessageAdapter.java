/*
 * Binds chat messages to a list whose rows hold a left panel, a right panel and a system message
 * line, with each Message drawing itself into the cached holder. Click handlers are attached once
 * per inflated row and find their message through the position stored in the avatar and error-icon
 * tags on every bind. Tapping a left avatar opens the sender's profile, a long press in a group
 * hands an action JSON to the listener, and tapping the error icon asks for a resend. A filter
 * flag replaces group messages from senders without the "T_" prefix with a notice line.
 */
package com.galrerex.miido.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerex.miido.im.model.AlertMemberModel;
import com.galrerex.miido.im.model.CustomBaseModel;
import com.galrerex.miido.im.model.Message;
import com.galrerex.miido.im.view.ProfileActivity;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.ui.CircleImageView;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.CustomTextView;

import java.util.List;

/**
 * 会话界面消息列表适配器。
 */
public class MessageAdapter extends ArrayAdapter<Message> {
    private final String TAG = "ChatAdapter";

    private Context context;
    /**
     * Receives resend requests and action JSON from the row handlers.
     */
    private MessageActionListener listener;
    private boolean hideNonTeacher = false;
    /**
     * Copied onto each message just before it is shown, so a new value applies as rows are bound
     * again.
     */
    private String c2cPhotoUrl;

    public MessageAdapter(Context context, List<Message> objects, MessageActionListener listener) {
        super(context, R.layout.tencent_im_demo_ui_item_message, objects);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 隐藏非教师发的消息
     */
    public void setHideNonTeacher(boolean hideNonTeacher) {
        this.hideNonTeacher = hideNonTeacher;
        // The redraw makes the filter apply to rows already on screen.
        notifyDataSetChanged();
    }

    /**
     * Stores the URL without redrawing.
     */
    public void setC2cPhotoUrl(String c2cPhotoUrl) {
        this.c2cPhotoUrl = c2cPhotoUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        View view;
        // A recycled row already has its holder and click handlers, so only its content and
        // position tags are updated below.
        if (convertView != null) {
            view = convertView;
            holder = (MessageViewHolder) view.getTag();
        } else {
            // Inflated without a parent, so the list's layout params are not applied to the root.
            view = LayoutInflater.from(context).inflate(R.layout.tencent_im_demo_ui_item_message, null);
            holder = new MessageViewHolder();
            holder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            holder.sending = (ProgressBar) view.findViewById(R.id.sending);
            holder.sendError = (ImageView) view.findViewById(R.id.sendError);
            holder.sender = (TextView) view.findViewById(R.id.sender);
            holder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            holder.systemMessage = (CustomTextView) view.findViewById(R.id.systemMessage);
            holder.rightAvatar = (CircleImageView) view.findViewById(R.id.rightAvatar);
            holder.leftAvatar = (CircleImageView) view.findViewById(R.id.leftAvatar);
            // This handler stays with the row view whatever position it later shows.
            holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    Message message = getItem(position);
                    TIMMessage timMessage = message.getMessage();
                    // The display name falls back in order: group name card, remark, nickname,
                    // then the raw sender ID; with an empty card and remark but a nickname set,
                    // the nickname is used.
                    String name = "";
                    if (timMessage.getSenderGroupMemberProfile() != null) {
                        name = timMessage.getSenderGroupMemberProfile().getNameCard();
                    }
                    if (TextUtils.isEmpty(name)) {
                        if (timMessage.getSenderProfile() != null) {
                            name = timMessage.getSenderProfile().getRemark();
                        }
                    }
                    if (TextUtils.isEmpty(name)) {
                        if (timMessage.getSenderProfile() != null) {
                            name = timMessage.getSenderProfile().getNickName();
                        }
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = timMessage.getSender();
                    }
                    ProfileActivity.start(context, timMessage.getSender(),name);
                }
            });
            holder.leftAvatar.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press does nothing without a listener or outside group conversations,
                    // but it still returns true, so the press is consumed.
                    if (MessageAdapter.this.listener != null) {
                        int position = (Integer) v.getTag();
                        Message message = getItem(position);
                        TIMMessage timMessage = message.getMessage();
                        if (timMessage.getConversation().getType() == TIMConversationType.Group) {
                            String name = "";
                            if (timMessage.getSenderGroupMemberProfile() != null) {
                                name = timMessage.getSenderGroupMemberProfile().getNameCard();
                            }
                            if (TextUtils.isEmpty(name)) {
                                if (timMessage.getSenderProfile() != null) {
                                    name = timMessage.getSenderProfile().getRemark();
                                }
                            }
                            if (TextUtils.isEmpty(name)) {
                                if (timMessage.getSenderProfile() != null) {
                                    name = timMessage.getSenderProfile().getNickName();
                                }
                            }
                            if (TextUtils.isEmpty(name)) {
                                name = timMessage.getSender();
                            }
                            // The sender ID and the resolved name become an AlertMemberModel,
                            // serialized as the action parameter of a CustomBaseModel with user
                            // action 200. The outer model is serialized again and passed to
                            // onAction. A serialization exception is caught and nothing is sent.
                            String userId = timMessage.getSender();
                            try {
                                AlertMemberModel model = new AlertMemberModel(userId, name);
                                CustomBaseModel customBaseModel = new CustomBaseModel();
                                customBaseModel.setUserAction(200);
                                customBaseModel.setActionParam(JsonUtils.toJson2(model));
                                MessageAdapter.this.listener.onAction(JsonUtils.toJson2(customBaseModel));
                            } catch (Exception e) {
                            }
                        }
                    }
                    return true;
                }
            });
            holder.sendError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position from the error icon's tag, which getView sets on every
                    // bind.
                    int position = (Integer) v.getTag();
                    Message message = getItem(position);
                    TIMMessage timMessage = message.getMessage();
                    LogUtils.getLogger().log("message:" + timMessage.getMsgId());
                    MessageAdapter.this.listener.onResend(timMessage);
                }
            });
            view.setTag(holder);
        }
        // All three areas are made visible first because a recycled row may have had its panels
        // hidden by the filter branch below.
        holder.leftPanel.setVisibility(View.VISIBLE);
        holder.rightPanel.setVisibility(View.VISIBLE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        // For a position at or past the list size, the row keeps its previous content and only the
        // tags are updated.
        if (position < getCount()) {
            Message message = getItem(position);
            message.setC2cPhotoUrl(c2cPhotoUrl);
            // The filter applies only to group conversations while hideNonTeacher is set; other
            // conversations always show every message.
            if (message.getMessage().getConversation().getType() == TIMConversationType.Group && hideNonTeacher) {
                // Senders whose ID starts with "T_" are shown normally; for any other sender, the
                // row shows only the notice text.
                if (message.getSender().startsWith("T_")) {
                    message.showMessage(holder, context);
                } else {
                    holder.leftPanel.setVisibility(View.GONE);
                    holder.rightPanel.setVisibility(View.GONE);
                    holder.systemMessage.setVisibility(View.VISIBLE);
                    holder.systemMessage.setText("隐藏了非教师发的消息");
                }
            } else {
                message.showMessage(holder, context);
            }
        }
        // Tags are set after binding on every call, so the shared click handlers always read the
        // position this row currently shows.
        holder.leftAvatar.setTag(position);
        holder.sendError.setTag(position);
        return view;
    }
    /**
     * onResend receives the message whose error icon was tapped; onAction receives the JSON built
     * on an avatar long press.
     */
    public interface MessageActionListener {
        void onResend(TIMMessage message);

        void onAction(String json);
    }

    public class MessageViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView sendError;
        public TextView sender;
        public CustomTextView systemMessage;
        public TextView rightDesc;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
    }
}
