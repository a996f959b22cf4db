// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/** A screen showing group details loaded by GroupInfoPresenter. */
public interface GroupInfoView {

    void showGroupInfo(List<TIMGroupDetailInfo> groupInfos);
}
