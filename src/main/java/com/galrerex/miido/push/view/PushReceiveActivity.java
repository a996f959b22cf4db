/*
 * Final router for push clicks. It reads an int "command" and a JSON "paras" string from the
 * intent, opens the home screen and usually a target screen above it, then finishes.
 * HWPushReceiveActivity and MiPushReceiveActivity both forward here. For commands 350, 330 and
 * 400, paras is parsed into a model whose type picks the target. Other known commands do not parse
 * paras, and unknown ones open the welcome page. After routing the first intent it also starts IM
 * login and MTA statistics.
 */
package com.galrerex.miido.push.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication2;
import com.manage.UserSession;
import com.garrelor.useraction.view.WelcomeActivity;
import com.galrerex.miido.answer.view.AnswerDetailActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.im.cache.ImLoginManager;
import com.galrerex.miido.message.view.MessageUserAnswerActivity;
import com.galrerex.miido.message.view.MessageUserReplyActivity;
import com.galrerex.miido.push.model.ParasMessageAnswerModel;
import com.galrerex.miido.push.model.ParasMessageReplyModel;
import com.galrerex.miido.push.model.ParasSystemMsgModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.galrerex.miido.teacher.school.view.ClassApplyDealActivity;
import com.galrerex.miido.teacher.school.view.SchoolMasterHomeActivity;
import com.galrerex.miido.teacher.school.view.SchoolNoticeActivity;
import com.galrerex.miido.teacher.seed.view.SeedMessageActivity;
import com.valledex.my_video.MyUploadAndLikeActivity;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.util.JsonUtils;

public class PushReceiveActivity extends ErrorHandlingActivity {

    /**
     * Values matched against the "command" extra in routeCommand. Anything else, including the
     * default 0 when the extra is missing, goes to the welcome page.
     */
    public static final int COMMAND_HONDONG = 55;
    public static final int COMMAND_CLASS_APPLY = 65;
    public static final int COMMAND_SCHOOL_NOTICE = 78;
    public static final int PUSH_HELP_ANSWER_COMMAND = 350;
    public static final int PUSH_MY_ANSWER_COMMAND = 400;
    public static final int PUSH_ASSOCIATION_ISEND_COMMAND = 340;
    public static final int PUSH_USER_REPLY_COMMAND = 330;
    public static final int COMMAND_MY_VIDEO = 111;
    public static final int COMMAND_SERVICION_SEEDS = 315;


    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_receive;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onExecute(int queryId, String resultStr) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeCommand(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // routeCommand calls finish() before initStatistics runs, but finish only schedules
        // teardown. IM login and statistics therefore still start for the first intent, while
        // intents arriving through onNewIntent skip them.
        routeCommand(getIntent());
        initStatistics();
    }

    /*
	 * 统计
	 */
    private void initStatistics() {
        // 登录IM
        ImLoginManager.getInstance().loginIm();

        try {
            // A failed MTA start is caught and logged, so the exception does not propagate out of
            // onAfterCreate.
            StatService.startStatService(PushReceiveActivity.this, "YOUR_MTA_APP_KEY", "3.4.2");
            Log.d("Miido", "MTA初始化成功");
        } catch (MtaSDkException mtaSDkExcepiton) {
            Log.d("Miido", "MTA初始化失败" + mtaSDkExcepiton);
        }
    }


    private void routeCommand(Intent intent) {
        // With no extra, the command defaults to 0, which no case matches. Data may be null, so
        // each branch that uses paras first checks it with TextUtils.isEmpty.
        int command = intent.getIntExtra("command", 0);
        String data = intent.getStringExtra("paras");

        try {
            switch (command) {
                case PUSH_ASSOCIATION_ISEND_COMMAND:
                    // Each known branch opens home first so the target screen starts above it.
                    // This branch only checks that paras is non-empty and does not parse it.
                    openHomePage();
                    if (!TextUtils.isEmpty(data)) {
                        Intent intentAssociationMessage = new Intent(getDialogContext(), AssociationMainActivity.class);
                        startActivity(intentAssociationMessage);
                    }
                    break;
                case PUSH_HELP_ANSWER_COMMAND:
                    if (!TextUtils.isEmpty(data)) {
                        // Type picks the screen. Type 1 or 3 opens the question detail by question
                        // id, and type 2, 4 or 5 opens the answer detail by answer id. Any other
                        // positive type leaves just home, and zero or below opens the answer
                        // message list. Example: type 4 reaches
                        // AnswerDetailActivity.launchForResult with request code 0.
                        ParasMessageAnswerModel parasPushPara = (ParasMessageAnswerModel) JsonUtils.fromJson2(data, ParasMessageAnswerModel.class);
                        openHomePage();
                        if (parasPushPara.getType() > 0) {
                            if (parasPushPara.getType() == 1 || parasPushPara.getType() == 3) {
                                QuestionDetailActivity.start(getDialogContext(), parasPushPara.getQuestionid());
                            } else if (parasPushPara.getType() == 2 || parasPushPara.getType() == 4 || parasPushPara.getType() == 5) {
                                AnswerDetailActivity.launchForResult(getDialogContext(), 0, parasPushPara.getAnswerid());
                            }
                        } else {
                            MessageUserAnswerActivity.start(getDialogContext(), 0);
                        }
                    } else {
                        openHomePage();
                    }
                    break;
                case PUSH_USER_REPLY_COMMAND:
                    if (!TextUtils.isEmpty(data)) {
                        // A positive type opens the model's content in the web view with an empty
                        // title; zero or below opens the reply message list.
                        ParasMessageReplyModel parasPushPara = (ParasMessageReplyModel) JsonUtils.fromJson2(data, ParasMessageReplyModel.class);
                        openHomePage();
                        if (parasPushPara.getType() > 0) {
                            MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), "", true, parasPushPara.getContent(), false, false);
                        } else {
                            MessageUserReplyActivity.start(getDialogContext(), 0);
                        }
                    } else {
                        openHomePage();
                    }
                    break;
                case PUSH_MY_ANSWER_COMMAND:
                    if (!TextUtils.isEmpty(data)) {
                        // Only type 1 opens content in the web view, titled with
                        // home_right_message. Any other type leaves only the home screen.
                        ParasSystemMsgModel parasSystemMsgModel = (ParasSystemMsgModel) JsonUtils.fromJson2(data, ParasSystemMsgModel.class);
                        openHomePage();
                        if (parasSystemMsgModel.getType() == 1) {
                            //web
                            MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), getString(R.string.home_right_message), false, parasSystemMsgModel.getContent(), false, false);
                        }
                    } else {
                        openHomePage();
                    }
                    break;
                case COMMAND_SCHOOL_NOTICE:
                    openHomePage();
                    SchoolNoticeActivity.startForPush(this, true);
                    break;
                case COMMAND_HONDONG:
                    openHomePage();
                    break;
                case COMMAND_CLASS_APPLY:
                    openHomePage();
                    ClassApplyDealActivity.start(getDialogContext(), 0);
                    break;
                case COMMAND_MY_VIDEO:
                    openHomePage();
                    Intent uploadAndLikeActivity = new Intent(getDialogContext(), MyUploadAndLikeActivity.class);
                    // The video screen receives the current user's id, photo and name from
                    // MiidoApplication2.
                    uploadAndLikeActivity.putExtra("user_id", MiidoApplication2.getCurrentUserId());
                    uploadAndLikeActivity.putExtra("user_photo", MiidoApplication2.getUserPhoto());
                    uploadAndLikeActivity.putExtra("user_name", MiidoApplication2.getRealName());
                    startActivity(uploadAndLikeActivity);
                    break;
                case COMMAND_SERVICION_SEEDS:
                    openHomePage();
                    Intent seedssIntent = new Intent();
                    seedssIntent.setClass(this, SeedMessageActivity.class);
                    startActivity(seedssIntent);
                    break;
                default:
                    openWelcomePage();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            openWelcomePage();
        }
        // Runs on every path, so this activity is always finished after routing.
        finish();
    }

    //打开首页
    private void openHomePage() {
        // Users for whom UserSession.hasSpecialRole is true get SchoolMasterHomeActivity; all
        // others get TeacherTabHomeActivity.
        Intent intent = new Intent();

        if (UserSession.hasSpecialRole()) {
            intent.setClass(this, SchoolMasterHomeActivity.class);
        } else {
            intent.setClass(this, TeacherTabHomeActivity.class);
        }
        startActivity(intent);
    }

    private void openWelcomePage() {
        // Uses FLAG_ACTIVITY_NEW_TASK, whereas openHomePage starts its intent without flags.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
