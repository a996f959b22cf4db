/*
 * Fills in the requester id (the "id" extra) and request message (the "word" extra) of a friend
 * request, then immediately shows a toast that the request cannot be handled and finishes. onClick
 * holds the handling for the reject and agree buttons through FriendshipManagerPresenter. On
 * success it returns RESULT_OK with a boolean "operate" extra, false for refused and true for
 * accepted, and closes; on failure it shows a toast and stays open.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;

/**
 * 好友添加处理页面，用于处理请求，包括同意和拒绝
 */

public class FriendshipHandleActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and read by both request calls in onClick.
     */
    private String friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_im_demo_ui_activity_friendship_handle);
        friendId = getIntent().getStringExtra("id");
        TextView idText =  ((TextView)findViewById(R.id.name));
        idText.setText(friendId);
        String wording =  getIntent().getStringExtra("word");
        TextView wordText =  ((TextView)findViewById(R.id.word));
        wordText.setText(wording);
        Toast.makeText(this, "无法处理申请", Toast.LENGTH_SHORT).show();
        // The screen closes right after its content is filled in, with no result set, so the
        // caller sees a cancelled result.
        finish();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if(viewId == R.id.btnReject){
            // The refusal result arrives asynchronously, and the screen stays until the callback
            // finishes it.
            FriendshipManagerPresenter.refuseFriendRequest(friendId, new TIMValueCallBack<TIMFriendResult>() {
                @Override
                public void onError(int i, String s) {
                    ToastUtils.show(getString(R.string.tencent_im_demo_ui_operate_fail));
                }

                @Override
                public void onSuccess(TIMFriendResult timAddFriendResponse) {
                    Intent i =  new Intent();
                    i.putExtra("operate",false);
                    setResult(Activity.RESULT_OK,i);
                    finish();
                }
            });

        }else if(viewId == R.id.btnAgree){
            // Mirrors the reject branch except that "operate" is true.
            FriendshipManagerPresenter.acceptFriendRequest(friendId, new TIMValueCallBack<TIMFriendResult>() {
                @Override
                public void onError(int i, String s) {
                    ToastUtils.show(getString(R.string.tencent_im_demo_ui_operate_fail));
                }

                @Override
                public void onSuccess(TIMFriendResult timAddFriendResponse) {
                    Intent i =  new Intent();
                    i.putExtra("operate",true);
                    setResult(Activity.RESULT_OK,i);
                    finish();
                }
            });
        }
    }
}
