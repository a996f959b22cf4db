/*
 * Routes an IntentPageByTypeModel to the screen named by its jump type. Types 0 and 2 open a web
 * view or a shop web view, and types 1 and 3 parse the content as an id for a detail screen. Types
 * 4, 6 and 8 open fixed screens, and any other type starts an app update check. A null model does
 * nothing, and an id that fails AppUtils.isNumeric shows an "invalid ID" toast instead of
 * navigating.
 */
package com.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.manage.AppUpdater;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.valledex.VideoListActivity;
import com.tencent.stat.StatService;
import com.util.AppUtils;
import com.util.PrefsUtils;

public class PageJumpHelper {
    public static void openPageByType(Activity activity,IntentPageByTypeModel intentPageByTypeModel){
        if(intentPageByTypeModel!=null) {
            if (intentPageByTypeModel.getJumpType() == 0) {// 打开url地址
                String url = intentPageByTypeModel.getPreContent();
                if(!TextUtils.isEmpty(url)) {
                    MiidoWebViewActivity.startWebView(activity, url);
                }
                MiidoWebViewActivity.startWebView(activity, intentPageByTypeModel.getContent());
            } else if (intentPageByTypeModel.getJumpType() == 1) {// 跳转到详情页
                // The id is parsed as a long and passed to SeedDetailPublishActivity, with 0 as
                // the third argument.
                if (!TextUtils.isEmpty(intentPageByTypeModel.getContent()) && AppUtils.isNumeric(intentPageByTypeModel.getContent())) {
                    SeedDetailPublishActivity.start(activity, Long.parseLong(intentPageByTypeModel.getContent()), 0);
                } else {
                    ToastUtils.show("无效的ID");
                }
            }else if (intentPageByTypeModel.getJumpType() == 2) {// 打开商城网页
                String url = intentPageByTypeModel.getPreContent();
                if(!TextUtils.isEmpty(url)) {
                    MiidoShopWebViewActivity.startShop(activity, url);
                }
                MiidoShopWebViewActivity.startShop(activity, intentPageByTypeModel.getContent());
            }else if (intentPageByTypeModel.getJumpType() == 3) {// 跳转到问答
                // Empty content opens the question home page; numeric content such as "42" is
                // parsed with Integer.parseInt and opens question 42.
                if (TextUtils.isEmpty(intentPageByTypeModel.getContent())) {
                    AnswerHomeActivity.start(activity);
                } else {
                    if (AppUtils.isNumeric(intentPageByTypeModel.getContent())) {
                        QuestionDetailActivity.start(activity, Integer.parseInt(intentPageByTypeModel.getContent()));
                    } else {
                        ToastUtils.show("无效的ID");
                    }
                }

            }else if(intentPageByTypeModel.getJumpType() == 4){ // 跳转到收听页
                // The stat event is sent before the listen screen opens, and today's date is
                // stored under "listen_clicked_date" afterwards.
                StatService.trackCustomKVEvent(activity, "layout_button_douxiangting", null);
                MiidoListenActivity.start(activity,1,-1);
                PrefsUtils.putString2(activity, "listen_clicked_date", AppUtils.getToday());
            }else if(intentPageByTypeModel.getJumpType() == 8) {// 跳转到社团主页
                activity.startActivity(new Intent(activity, AssociationMainActivity.class));
            }else if(intentPageByTypeModel.getJumpType() == 6){     // 跳转到短视频列表
                StatService.trackCustomKVEvent(activity, "layout_video_more", null);
                // The video list is opened with the isShow extra set to true.
                Intent intent = new Intent(activity, VideoListActivity.class);
                intent.putExtra("isShow", true);
                activity.startActivity(intent);
            }else{
                // Types with no branch of their own, such as 5, 7 or 9, fall here. The update
                // check starts with the version tip string before a callback whose methods all do
                // nothing is bound to this activity.
                AppUpdater.getInstance().checkUpdateWithTips(activity.getString(R.string.up_version_tips));
                AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
                    @Override
                    public void onVersionChecked(boolean hasNewVersion) {
                    }

                    @Override
                    public void onUpdateConfirmed() {
                    }

                    @Override
                    public void onUpdateDeclined(boolean forceUpgrade) {

                    }

                    @Override
                    public void onDownloadResult(boolean success, boolean fileExists) {

                    }
                },activity);
            }
        }
    }
    
}
