/*
 * Shows the conversation list in a fragment under a title bar. The right text opens
 * ContactActivity and the left icon closes the screen. initTitle runs after super.onAfterCreate
 * and edits title views inherited from TitleBaseActivity. createFragment is public and not final,
 * so a subclass can supply a different list fragment, which showFragment places in
 * ID_VIEW_CONTAIN.
 */
package com.galrerex.miido.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;

/**
 * @desc 会话界面
 */
public class ConversationActivity extends TitleBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.tencent_im_demo_ui_activity_conversation;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return ConversationActivity.this;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);

        super.onAfterCreate(savedInstanceState);
        initTitle();

        showFragment();
    }

    private void initTitle() {
        titleText.setText("会话");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);

        titleRightText.setText(R.string.tencent_im_demo_ui_home_contact_tab);
    }

    @Override
    public void onExecute(int type, String json) {
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched against the title container ids, not against the icon or text views.
        int id = v.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (id == R.id.ID_VIEW_TITLE_RIGHT) {
            startActivity(new Intent(getDialogContext(), com.galrerex.miido.im.view.ContactActivity.class));
        }
    }

    public Fragment createFragment() {
        return new ImConversationFragment();
    }

    private void showFragment() {
        Fragment fragment = createFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ID_VIEW_CONTAIN, fragment);
        transaction.commit();
    }

}
