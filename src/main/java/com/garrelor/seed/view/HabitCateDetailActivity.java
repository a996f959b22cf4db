/*
 * Shows the detail page of one habit seed in one of two modes chosen by the type extra. Mode 0
 * comes from startForSeed, which leaves type unset. Mode 1 comes from startForClass and covers a
 * seed already attached to a class. In mode 0 the page fetches counts and a description URL
 * through parentsSeedModel, and its button submits the habit. In mode 1 everything comes from
 * intent extras, and a remove link offers to drop the seed from the class. Replies reach onExecute
 * keyed by action code and either update the counts, switch between the WebView description and
 * the fallback level layout, or open PutHabitResultActivity.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.HabitDetailModel;
import com.galrerex.miido.teacher.R;
import com.dalvivan.seed.api.TeacherSeedApi;
import com.dalvivan.seed.view.TeacherSeedActiveHistory;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.syvaza.dialog.CustomDialog;

/**
 * 习惯种子详情
 */

public class HabitCateDetailActivity extends TitleBaseActivity {
    /**
     * Filled only in class mode; the title-right click passes it to the history screen.
     */
    private String bjdmid;
    private String seedName;
    /**
     * When 1, the special seed image is shown and, in class mode only, the title-right history
     * link.
     */
    private int special;
    private String dmid;
    private String miidoId;

    private ImageView activitySeedImage;   //特殊标识
    private TextView seedNameView;
    private TextView seedCountView;

    private LinearLayout levelLayout;
    private Button optionButton;
    private TextView removeClassView;

    private int type; //0家长端，1老师端

    /**
     * Read only in seed mode, 1 when absent; 1 sends the button down the assign or plant path and
     * any other value to updateDesc.
     */
    private int ruleType;

    private WebView webView;
    private WebViewClient webViewClient;

    /**
     * Read only in seed mode, 2 when absent; with ruleType 1, a value of 1 opens PlantSeedActivity
     * and any other value calls assignClass.
     */
    private int guardianType;
    /**
     * Built on first use in showDropDialog and reused for later taps.
     */
    private CustomDialog dropDialog;
    /**
     * Both API objects are fetched from ParentModuleFactory when the activity is constructed and
     * cast to their interfaces; each call made on them is passed this activity, and onExecute
     * branches on the action code of each reply.
     */
    private SeedApi parentsSeedModel = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);
    private TeacherSeedApi teachersSeedModel = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDTEACHERS);

    /**
     * Opens seed mode; no type extra is written, so initTitle falls back to 0. Started for a
     * result with request code 20.
     */
    public static void startForSeed(Activity context, String miidoId, String dmid, String seedName, int ruleType, int guardianType,int special) {
        Intent intent = createIntent(miidoId, dmid, seedName, ruleType, guardianType,special);
        intent.setClass(context, HabitCateDetailActivity.class);
        context.startActivityForResult(intent, 20);
    }

    private static Intent createIntent(String miidoId, String dmid, String seedName, int ruleType, int guardianType,int special) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("dmid", dmid);
        intent.putExtra("seedName", seedName);
        intent.putExtra("ruleType", ruleType);
        intent.putExtra("guardianType", guardianType);
        intent.putExtra("special", special);
        return intent;
    }

    /**
     * Opens class mode with type 1; the join and class counts arrive as ready-made strings, and an
     * empty desUrl makes initData show the level layout instead of the WebView.
     */
    public static void startForClass(Activity context, String bjdmid, String seedFullName, String seedDesUrl, String joinNumStr, String classNumStr,int special) {
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("bjdmid", bjdmid);
        intent.putExtra("seedName", seedFullName);
        intent.putExtra("desUrl", seedDesUrl);
        intent.putExtra("joinNum", joinNumStr);
        intent.putExtra("classNum", classNumStr);
        intent.putExtra("special", special);
        intent.setClass(context, HabitCateDetailActivity.class);
        context.startActivityForResult(intent, 20);

    }

    /**
     * A RESULT_OK from request 10 is passed on to this page's caller before closing; a RESULT_OK
     * from request 30 closes without setting a result; anything else leaves the page open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.habit_cate_detail_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initViews runs initTitle, which sets type, and initData reads both type and the views,
        // so this order must hold.
        initViews();
        initData();
    }

    private void initViews() {
        initTitle();
        activitySeedImage = findViewById(R.id.ivActivitySeed);
        seedNameView = findViewById(R.id.tvSeedName);
        seedCountView = findViewById(R.id.tvSeedCount);
        levelLayout = findViewById(R.id.llLevel);
        optionButton = findViewById(R.id.btnOption);
        optionButton.setOnClickListener(this);

        removeClassView = findViewById(R.id.tvRemoveClass);
        removeClassView.setOnClickListener(this);
        webView = findViewById(R.id.webViewDes);
        // JavaScript is enabled so the description page can run scripts and reach the miido bridge
        // registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists from API 21 on; compatibility mode lets a secure page load
        // some insecure content.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebViewActivity.start(getDialogContext(), 6, "豆苗介绍", url);
                    return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.VISIBLE);
            }

            // A load error falls back to the level layout, the same view shown when no description
            // URL is given.
            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                super.onReceivedError(view, i, s, s1);
                webView.setVisibility(View.GONE);
                levelLayout.setVisibility(View.VISIBLE);
            }

            // After loading, the WebView is shown and measured with unconstrained width and height
            // so it computes its full content size.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                webView.measure(w, h);
            }

            // Any SSL error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        };
        webView.setWebViewClient(webViewClient);
        // Page script reaches the bridge under the name miido.
        webView.addJavascriptInterface(new HabitCateDetailActivity.WebBridge(), "miido");
    }

    /**
     * Methods called from page script must carry JavascriptInterface; such calls arrive off the UI
     * thread, which is why setHeight hops through runOnUiThread.
     */
    class WebBridge {
        @JavascriptInterface
        public void setHeight(final int height) {
            HabitCateDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Sets type, which initData depends on. The title-right item is made visible here, and
     * initData then keeps or hides it according to special and type.
     */
    private void initTitle() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            titleText.setText(R.string.habit_create_detail_title);
        } else {
            titleText.setText(R.string.habit_teacher_seed_detail_title);
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("班级浇水历史");
    }

    private void initData() {
        special = getIntent().getIntExtra("special",0);
        if(special == 1){
            activitySeedImage.setVisibility(View.VISIBLE);
            //仅老师端展示
            if(type == 1){
                titleRightLayout.setVisibility(View.VISIBLE);
            }else {
                titleRightLayout.setVisibility(View.GONE);
            }
        }else {
            activitySeedImage.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.GONE);
        }
        // Seed mode sets only the name and button label now; counts and the description wait for
        // the server reply.
        if (type == 0) {
            ruleType = getIntent().getIntExtra("ruleType", 1);
            guardianType = getIntent().getIntExtra("guardianType", 2);
            miidoId = getIntent().getStringExtra("miidoId");
            seedName = getIntent().getStringExtra("seedName");
            dmid = getIntent().getStringExtra("dmid");
            seedNameView.setText(seedName);
            if (ruleType == 1) {
                optionButton.setText(R.string.habit_create_parents);
            } else {
                optionButton.setText(R.string.habit_create_teachers);
            }
            // The loading indicator stays up until onExecute dismisses it on the next reply.
            showLoading();
            parentsSeedModel.getOneSortRecords(this, miidoId, dmid);
            seedNameView.setText(seedName);
        } else {
            seedNameView.setText(getIntent().getStringExtra("seedName"));
            optionButton.setVisibility(View.GONE);
            removeClassView.setVisibility(View.VISIBLE);
            bjdmid = getIntent().getStringExtra("bjdmid");
            String seedDesUrl = getIntent().getStringExtra("desUrl");
            if (TextUtils.isEmpty(seedDesUrl)) {
                levelLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                levelLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(seedDesUrl);
            }
            // joinNum and classNum fill the two placeholders of the count string in that order.
            seedCountView.setText(getString(R.string.habit_detail_stu_count_class_count, getIntent().getStringExtra("joinNum"), getIntent().getStringExtra("classNum")));
        }
    }

    /**
     * Ignores replies once isDialogDisabled is true; otherwise it hides the loading indicator and
     * branches on the action code. Each branch parses the reply with a fresh model passed as the
     * fallback value.
     */
    @Override
    public void onExecute(int action, String result) {
        if (!isDialogDisabled()) {
            dismissLoading();
            if (action == 81) {
                HabitDetailModel model = JsonUtils.fromJsonWithDefault(result, HabitDetailModel.class, new HabitDetailModel());
                if (model.getCode() == 0) {
                    // Both counts are numbers turned into strings by appending an empty string, so
                    // the same format resource serves both modes.
                    seedCountView.setText(getString(R.string.habit_detail_stu_count_class_count, model.getDatainfo().getJoinnum() + "", model.getDatainfo().getClassJoinnum() + ""));
                    // An empty URL shows the level layout; otherwise the WebView loads the URL,
                    // the same choice made in class mode.
                    if (TextUtils.isEmpty(model.getDatainfo().getDescUrl())) {
                        levelLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    } else {
                        levelLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(model.getDatainfo().getDescUrl());
                    }
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (action == 79) {
                BaseModel submitModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                // Codes 0 and 1 are both treated as success and open the result screen with 0 as
                // its third argument.
                if (submitModel.getCode() == 0 || submitModel.getCode() == 1) {
                    PutHabitResultActivity.start(this, miidoId, 0, dmid);
                } else {
                    ToastUtils.show(submitModel.getMessage());
                }
            } else if (action == 78) {
                BaseModelString submitModel = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
                // Codes 0, 1 and 2 open the result screen with 1, 2 and 3 respectively. The first
                // two also pass the string from datainfo. Any other code shows the server message.
                if (submitModel.getCode() == 0) {
                    PutHabitResultActivity.startWithClassId(this, miidoId, 1, dmid, submitModel.getDatainfo());
                } else if (submitModel.getCode() == 1) {
                    PutHabitResultActivity.startWithClassId(this, miidoId, 2, dmid, submitModel.getDatainfo());
                } else if (submitModel.getCode() == 2) {
                    PutHabitResultActivity.start(this, miidoId, 3, dmid);
                } else {
                    ToastUtils.show(submitModel.getMessage());
                }
            } else if (ServiceEndpoints.DROP_CLASS_SEED == action) {
                BaseModel submitModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                // On code 0 the caller receives RESULT_OK and the page closes.
                if (submitModel.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(submitModel.getMessage());
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            // bjdmid is filled only in class mode, the only mode that shows this title item when
            // special is 1.
            case R.id.ID_VIEW_TITLE_RIGHT:
                TeacherSeedActiveHistory.start(getDialogContext(), 1, "", bjdmid);
                break;
            case R.id.btnOption:
                submitHabit();
                break;
            case R.id.tvRemoveClass:
                showDropDialog();
                break;
        }
    }

    /**
     * The dialog ignores back and outside touches, so one of its two buttons must be chosen.
     * Confirming shows loading and calls teachersSeedModel with the bjdmid extra read again from
     * the intent.
     */
    private void showDropDialog() {
        if (dropDialog == null) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setShowMessage(true);
            builder.setShowTitle(true);
            builder.setTitle(getResources().getString(R.string.seed_teacher_drop_seed_dialog_title));
            builder.setMessage(getResources().getString(R.string.seed_teacher_drop_seed_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    // getDialogContext returns this activity, so the cast holds.
                    teachersSeedModel.loadSeedDetail((HabitCateDetailActivity) getDialogContext(), getIntent().getStringExtra("bjdmid"));
                }
            });
            dropDialog = builder.create();
            dropDialog.setCancelable(false);
            dropDialog.setCanceledOnTouchOutside(false);
        }
        dropDialog.show();
    }


    /**
     * With ruleType 1, a guardianType of 1 opens PlantSeedActivity without any request, and any
     * other guardianType calls assignClass. Other ruleType values call updateDesc with an empty
     * string. The defaults, ruleType 1 and guardianType 2, take the assignClass path.
     */
    private void submitHabit() {
        if (ruleType == 1) {
            if (guardianType == 1) {
                PlantSeedActivity.launch(this, miidoId, dmid, seedName);
            } else {
                showLoading();
                parentsSeedModel.assignClass(this, miidoId, dmid);
            }
        } else {
            showLoading();
            parentsSeedModel.updateDesc(this, dmid, "");
        }
    }
}
