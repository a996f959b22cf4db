/*
 * A horizontal strip of videos. setVideos copies the given list into videos. On the first call it
 * creates a VideoAdapter with this class as its item listener; on later calls it notifies the
 * adapter and scrolls back to the start. An empty list hides the section. Tapping a video opens
 * VideoListActivity with the full list and the tapped position. The "more" text calls onDelete and
 * the new-video text calls onRefresh on the listener.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.galrerex.miido.lib.R;
import com.valledex.VideoListActivity;
import com.valledex.net.model.VideoInfoVo;

import java.util.ArrayList;
import java.util.List;

public class MiidoVideo extends LinearLayout implements VideoAdapter.OnItemClickListener {

    //上下文
    private Context context;
    //数据
    private ArrayList<VideoInfoVo> videos = new ArrayList<>();
    //适配器
    private VideoAdapter adapter;
    private ItemActionListener callback;
    /**
     * Defaults to 0 until setVideos runs; this is the value passed to onDelete.
     */
    private int selectedPosition;
    //控件
    private LinearLayout contentLayout;
    private LinearLayout moreLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    
    public MiidoVideo(Context context) {
        super(context);
        init(context);
    }

    public MiidoVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiidoVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(ItemActionListener callBack) {
        this.callback = callBack;
    }

    /// 初始化 （布局 点击事件处理）
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_video, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        moreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        TextView moreView = (TextView) findViewById(R.id.tv_more);
        TextView newVideoView = (TextView) findViewById(R.id.tv_new_video);
        titleView = (TextView) findViewById(R.id.tvTypeName);
        recyclerView = findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        // Item spacing is given as 4 dp and 15 dp, both converted to pixels with
        // CommonUtils.dpToPx.
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtils.dpToPx(this.context, 4.0F), CommonUtils.dpToPx(this.context, 15.0F)));
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The tap is a no-op while no callback has been set.
                    callback.onDelete(selectedPosition);
                }
            }
        });
        newVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Asks the listener to reload; the new list is expected to come back through
                    // setVideos.
                    callback.onRefresh();
                }
            }
        });
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setVideos(int index, List<VideoInfoVo> list) {
        selectedPosition = index;
        videos.clear();
        if (list != null && list.size() > 0) {
            videos.addAll(list);
        }
        if(adapter == null)
        {
            // Built once over the videos list, which is then refilled in place, so later calls
            // only need to notify the adapter.
            adapter = new VideoAdapter(context, videos);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
        else 
        {
            adapter.notifyDataSetChanged();
            // Brings a reused strip back to its first item so the new list is shown from the
            // start.
            recyclerView.scrollToPosition(0);
        }
        // videos is never null here; an empty list hides the whole section.
        if (videos == null || videos.size() <= 0) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, VideoListActivity.class);
        // Sends the whole current list plus the tapped index, so the opened screen can start at
        // that video. isShow is always set to true.
        intent.putParcelableArrayListExtra("videoList", videos);
        intent.putExtra("position", position);
        intent.putExtra("isShow", true);
        context.startActivity(intent);
    }
}
