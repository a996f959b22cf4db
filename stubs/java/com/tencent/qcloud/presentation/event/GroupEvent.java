// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * Tells its observers of changes to the logged-in user's groups, as a NotifyCmd: ADD and UPDATE
 * carry a TIMGroupCacheInfo, DEL the group id. It reads the group tips messages of the IM and
 * passes on what the app reports itself.
 */
public class GroupEvent extends Observable implements TIMMessageListener {
    private static volatile GroupEvent instance;

    public enum NotifyType {
        ADD,
        DEL,
        UPDATE
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private GroupEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        String me = TIMManager.getInstance().getLoginUser();
        for (TIMMessage msg : list) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMGroupTipsElem) {
                    onTips((TIMGroupTipsElem) elem, me);
                }
            }
        }
        return false;
    }

    private void onTips(TIMGroupTipsElem tips, String me) {
        boolean aboutMe = me != null && tips.getUserList().contains(me);
        switch (tips.getTipsType()) {
            case Quit:
            case Kick:
                if (aboutMe) {
                    onGroupDelete(tips.getGroupId());
                    return;
                }
                break;
            default:
                break;
        }
        List<TIMGroupCacheInfo> infos = TIMGroupAssistant.getInstance().getGroups(Collections.singletonList(tips.getGroupId()));
        if (infos.isEmpty()) {
            return;
        }
        if (tips.getTipsType() == TIMGroupTipsType.Join && aboutMe) {
            notify(new NotifyCmd(NotifyType.ADD, infos.get(0)));
        } else {
            onGroupUpdate(infos.get(0));
        }
    }

    /** The group's details or the user's membership changed. */
    public void onGroupUpdate(TIMGroupCacheInfo info) {
        notify(new NotifyCmd(NotifyType.UPDATE, info));
    }

    /** The user left the group or it was dismissed. */
    public void onGroupDelete(String groupId) {
        notify(new NotifyCmd(NotifyType.DEL, groupId));
    }

    private void notify(NotifyCmd cmd) {
        setChanged();
        notifyObservers(cmd);
    }
}
