/*
 * Hands every row of a watering-record list to a WaterRecordAdapter helper, which builds the
 * views; this class only supplies the row count and forwards settings. The helper is bound in the
 * constructor and given this adapter as its playback listener, so when the helper reports through
 * onDone the list is redrawn.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.callback.SeedCallback;
import com.galrerex.miido.seed.waterrecord.WaterRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 : 浇水记录适配器
 */

public class SeedWaterRecordAdapter extends BaseAdapter implements ActionCallback {

    private Context context;
    private List<SeedWaterRecordModel> records = new ArrayList<>();
    private SeedCallback callback;
    private int tabIndex;
    private String userId;
    private WaterRecordAdapter helper = new WaterRecordAdapter();

    public SeedWaterRecordAdapter(Context context, List<SeedWaterRecordModel> records, String userId, SeedCallback callback) {
        this.context = context;
        this.records = records;
        this.userId = userId;
        this.callback = callback;
        // tabIndex is still 0 at this point; a later setTabIndex reaches the helper through
        // setSeedType, not through bind.
        this.helper.bind(context, records, userId, callback, tabIndex);
        helper.setPlaybackListener(this);
    }

    @Override
    public int getCount() {
        // Returns one row more than there are records, so 3 records give 4 rows, and a null list
        // still gives 1 row; the helper receives this count in getView.
        return null != records ? records.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return helper.getView(convertView, position, getCount());
    }

    public void setTabIndex(int index) {
        this.tabIndex = index;
        helper.setSeedType(index);
    }

    @Override
    public void onDone() {
        this.notifyDataSetChanged();
    }

    /**
     * Stops voice playback in the helper; nothing else is released here.
     */
    public void clearHelper() {
        helper.stopVoice();
    }
}
