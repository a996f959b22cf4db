package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrerex.miido.lib.R;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新朋友: the friend requests sent to the user; a tap opens FriendshipHandleActivity for it.
 */
public class FriendshipManageMessageActivity extends Activity {

    private static final int HANDLE_REQ = 1;
    private final List<String> ids = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private final List<String> words = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friendship_manage_message_activity);
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.layout_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendshipManageMessageActivity.this, FriendshipHandleActivity.class);
                intent.putExtra("id", ids.get(position));
                intent.putExtra("word", words.get(position));
                startActivityForResult(intent, HANDLE_REQ);
            }
        });
        load();
    }

    private void load() {
        ids.clear();
        rows.clear();
        words.clear();
        for (Map.Entry<String, String> request : TIMFriendshipManagerExt.getInstance().getFriendRequests().entrySet()) {
            ids.add(request.getKey());
            words.add(request.getValue());
            rows.add(request.getKey() + ": " + request.getValue());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HANDLE_REQ && resultCode == RESULT_OK) {
            load();
        }
    }
}
