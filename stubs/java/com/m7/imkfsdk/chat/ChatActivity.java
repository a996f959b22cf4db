// Stand-in for the chat screen of the 7moor customer-service demo module
// (com.m7.imkfsdk.chat.ChatActivity). The customer-service cloud can't be had offline, so the
// screen only says that chat is not available, names the product card it was opened with (if
// any), and closes with its back button.
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.moor.imkf.model.entity.CardInfo;

public class ChatActivity extends Activity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CARD = "card";

    /** Opens the chat with the given peer type and id, and an optional product card. */
    public static void a(Context context, String type, String id, CardInfo card) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        if (card != null) {
            intent.putExtra(EXTRA_CARD, card);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf_chat_offline);
        TextView title = (TextView) findViewById(R.id.title);
        CardInfo card = (CardInfo) getIntent().getSerializableExtra(EXTRA_CARD);
        if (card != null && card.getName() != null) {
            title.setText(card.getName());
        } else {
            title.setVisibility(View.GONE);
        }
        findViewById(R.id.kf_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
