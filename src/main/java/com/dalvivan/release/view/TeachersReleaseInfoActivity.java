/*
 * Shows the details of one reward or penalty record passed in as a DeviceEvaluateEntity. launch
 * packs the entity, a view type and a judge type into an intent, and onAfterCreate reads them back
 * under the same keys. The score line is built from a home-or-school label chosen by view type,
 * with its colour and a leading "+" chosen by judge type. The tag row is hidden when empty, and
 * the time, content and title (sender name plus a judge-type word) fill the remaining views. If no
 * entity arrives, every view keeps its layout defaults.
 */
package com.dalvivan.release.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.DeviceEvaluateEntity;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;

public class TeachersReleaseInfoActivity extends TitleBaseActivity {

    private TextView timeView;
    private TextView contentView4;
    private TextView titleView;
    private TextView countView;
    private TextView tagView;

    private DeviceEvaluateEntity evaluateEntity;
    private boolean initialFlag = true;
    private int judgeType;
    private int viewType;

    /**
     * The extra keys used here, "data", "view_type" and "judge_type", must match the ones read in
     * onAfterCreate.
     */
    public static void launch( Context context ,
                               int viewType ,
                               int judgeType ,
                               DeviceEvaluateEntity entity ) {
        Intent mIntent = new Intent();
        mIntent.putExtra( "data" ,
                entity );
        mIntent.putExtra( "view_type" ,
                viewType );
        mIntent.putExtra( "judge_type" ,
                judgeType );
        mIntent.setClass( context ,
                TeachersReleaseInfoActivity.class );
        context.startActivity( mIntent );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachersreleaseinfo_activity;
    }

    @Override
    public void onExecute( int requestCode ,
                           String result ) {

    }

    @Override
    protected void onAfterCreate( Bundle savedInstance ) {
        super.onAfterCreate( savedInstance );
        StatusBarUtils.applyStatusBarWhite( this );
        initTitleBar();
        timeView = findViewById( R.id.releaseinfotime );
        contentView4 = findViewById( R.id.releaseinfocontent );
        this.countView = findViewById( R.id.releaseinfocount );
        this.titleView = findViewById(R.id.releaseinfotitle);
        tagView = findViewById( R.id.tvTag );
        evaluateEntity = (DeviceEvaluateEntity) getIntent()
                .getSerializableExtra( "data" );
        // Both types default to 1 when the extras are missing.
        viewType = getIntent().getIntExtra( "view_type" ,
                1 );
        // 奖罚类型
        judgeType = getIntent().getIntExtra( "judge_type" ,
                1 );
        String home = "";
        // Only view type 1 picks the home label; any other value, including the 13 sent by the
        // rewards list, picks the school label.
        if ( viewType == 1 ) {
            home = getString( R.string.home );
        } else {
            home = getString( R.string.school );
        }
        // Returning here, before any view is written, leaves the count, tag, time, content and
        // title views as the layout defines them.
        if ( evaluateEntity == null ) {
            return;
        }
        // Judge types 1 and 3 use the honor colour and an explicit "+". For example, score 5 with
        // type 1 shows label, beans text, a space and "+5". Types 2, 4 and others show the score
        // as it is, with any sign the score itself carries.
        if ( judgeType == 1 ||
                judgeType == 3 ) {
            countView.setTextColor( getResources().getColor(
                    R.color.honor_text_color ) );
            countView.setText( home + getString( R.string.beans ) + " " + "+" +
                    evaluateEntity.getScore() );
        }
        else {
            countView.setTextColor( getResources().getColor(
                    R.color.text_content_color_3 ) );
            countView.setText( home + getString( R.string.beans ) + " " +
                    evaluateEntity.getScore() );
        }
        // Reached only when evaluateEntity is present, since a missing "data" extra returns above.
        if( TextUtils.isEmpty( evaluateEntity.getTag() ) ) {
            tagView.setText( "" );
            tagView.setVisibility( View.GONE );
        } else {
            tagView.setText( evaluateEntity.getTag() );
            tagView.setVisibility( View.VISIBLE );
        }

        if ( evaluateEntity != null ) {
            // Converts the stored add time to year-month-day hour:minute form through AppUtils.
            timeView.setText( AppUtils.convertDateFormat(
                    evaluateEntity.getAddtime() ,
                    "yyyy-MM-dd HH:mm" ) );
            contentView4.setText( evaluateEntity.getContent() );
            // The judge-type word is appended after the formatted "got beans from sender" text.
            String judgeTypeText = judgeTypeText( judgeType );
            if ( viewType == 13 ) {
                this.titleView.setText( String.format(
                        getString( R.string.honor_get_whose_beans ) ,
                        evaluateEntity.getSendname() ) + judgeTypeText );
            } else {
                this.titleView.setText( String.format(
                        getString( R.string.honor_get_whose_beans ) ,
                        evaluateEntity.getSendname() ) + judgeTypeText );
            }
        }
    }

    private void initTitleBar() {
        titleText.setText( R.string.teacher_judge_detail );
        titleLeftLayout.setVisibility( View.VISIBLE );
        titleLeftIcon.setImageResource( R.drawable.back_new );
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    /**
     * Types 1 and 2 map to the same appraise string, and 3 and 4 to the modify string; any other
     * type returns null.
     */
    private String judgeTypeText( int type ) {
        String title = null;
        switch ( type ) {
            case 1:
                title = getString( R.string.teacher_appraise_2 );
                break;
            case 2:
                title = getString( R.string.teacher_appraise_2 );
                break;
            case 3:
            case 4:
                title = getString( R.string.modify );
                break;
        }
        return title;
    }

    @Override
    public void onClick( View view ) {
        switch ( view.getId() ) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }

    }
}
