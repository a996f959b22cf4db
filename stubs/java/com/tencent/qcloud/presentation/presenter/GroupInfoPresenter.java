// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;

import java.util.ArrayList;
import java.util.List;

/** Loads group details for a GroupInfoView: from the user's own groups when a member, else from the IM. */
public class GroupInfoPresenter {
    private static final String TAG = "GroupInfoPresenter";
    private final GroupInfoView view;
    private final List<String> groupIds;
    private final boolean isInGroup;

    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
        this.groupIds = groupIds;
        this.isInGroup = isInGroup;
    }

    public void getGroupDetailInfo() {
        if (isInGroup) {
            List<TIMGroupDetailInfo> infos = new ArrayList<>();
            for (TIMGroupCacheInfo info : TIMGroupAssistant.getInstance().getGroups(groupIds)) {
                infos.add(info.getGroupInfo());
            }
            if (!infos.isEmpty()) {
                // Answered on the main looper like the IM's own answers, after the caller's setup.
                final List<TIMGroupDetailInfo> cached = infos;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.showGroupInfo(cached);
                    }
                });
                return;
            }
        }
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "group details not read: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                if (!infos.isEmpty()) {
                    view.showGroupInfo(infos);
                }
            }
        });
    }
}
