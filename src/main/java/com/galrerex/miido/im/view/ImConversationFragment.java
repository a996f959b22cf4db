package com.galrerex.miido.im.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.im.adapter.ConversationAdapter;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.im.model.MessageFactory;
import com.galrerex.miido.im.model.NomalConversation;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 消息页: the user's chats with friends and groups, latest first. A tap opens the chat, a long
 * press offers to delete the conversation.
 */
public class ImConversationFragment extends Fragment implements ConversationView, Observer {

    private View rootView;
    private ListView listView;
    private TextView emptyView;
    private final List<NomalConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;

    private final Comparator<NomalConversation> latestFirst = new Comparator<NomalConversation>() {
        @Override
        public int compare(NomalConversation a, NomalConversation b) {
            return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.im_conversation_fragment, container, false);
            listView = (ListView) rootView.findViewById(R.id.list_conversation);
            emptyView = (TextView) rootView.findViewById(R.id.layout_empty);
            adapter = new ConversationAdapter(getActivity(), conversations, new HashSet<String>(), false);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NomalConversation conversation = conversations.get(position);
                    conversation.readAllMessage();
                    conversation.navToDetail(getActivity());
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    confirmDelete(conversations.get(position));
                    return true;
                }
            });
            FriendshipInfo.getInstance().addObserver(this);
            presenter = new ConversationPresenter(this);
            presenter.getConversation();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.getConversation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
        FriendshipInfo.getInstance().deleteObserver(this);
    }

    private void confirmDelete(final NomalConversation conversation) {
        new AlertDialog.Builder(getActivity())
                .setMessage("删除与\"" + conversation.getName() + "\"的会话？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
                            conversations.remove(conversation);
                            refresh();
                        }
                    }
                })
                .show();
    }

    private NomalConversation find(String identify, TIMConversationType type) {
        for (NomalConversation conversation : conversations) {
            if (conversation.getIdentify().equals(identify) && conversation.getType() == type) {
                return conversation;
            }
        }
        return null;
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        conversations.clear();
        for (TIMConversation conversation : conversationList) {
            if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
                conversations.add(new NomalConversation(conversation));
            }
        }
        refresh();
    }

    /** A new latest message moves its conversation up (adding it when new); null only redraws. */
    @Override
    public void updateMessage(TIMMessage message) {
        if (message == null) {
            refresh();
            return;
        }
        TIMConversation timConversation = message.getConversation();
        if (timConversation == null || (timConversation.getType() != TIMConversationType.C2C
                && timConversation.getType() != TIMConversationType.Group)) {
            return;
        }
        NomalConversation conversation = find(timConversation.getPeer(), timConversation.getType());
        if (conversation == null) {
            conversation = new NomalConversation(timConversation);
            conversations.add(conversation);
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        refresh();
    }

    /** A group joined shows its conversation; a changed group redraws its name. */
    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        String groupId = info.getGroupInfo().getGroupId();
        if (find(groupId, TIMConversationType.Group) == null) {
            for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
                if (conversation.getType() == TIMConversationType.Group && conversation.getPeer().equals(groupId)) {
                    conversations.add(new NomalConversation(conversation));
                }
            }
        }
        refresh();
    }

    @Override
    public void removeConversation(String identify) {
        for (int i = conversations.size() - 1; i >= 0; i--) {
            if (conversations.get(i).getIdentify().equals(identify)) {
                conversations.remove(i);
            }
        }
        refresh();
    }

    /** Sorts the conversations, latest first, and redraws the list. */
    @Override
    public void refresh() {
        Collections.sort(conversations, latestFirst);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Friends' names and avatars changed. */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipInfo) {
            refresh();
        }
    }
}
