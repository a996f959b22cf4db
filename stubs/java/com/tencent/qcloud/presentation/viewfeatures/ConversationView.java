// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

/** A conversation list, fed by ConversationPresenter. */
public interface ConversationView {

    void initView(List<TIMConversation> conversationList);

    /** The latest message of a conversation; null asks for a plain refresh. */
    void updateMessage(TIMMessage message);

    void updateGroupInfo(TIMGroupCacheInfo info);

    void removeConversation(String identify);

    void refresh();
}
