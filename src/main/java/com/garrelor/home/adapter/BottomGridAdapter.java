/*
 * Feeds a RecyclerView grid of bottom items, each showing a text resource and a background image
 * resource taken from a BottomItemEntity. The adapter keeps its own copy of the list. Each bind
 * stores the row position as a tag on the holder's root view, and a click reads that tag back to
 * look up the entity and hand it to the listener.
 */
package com.garrelor.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.OnItemClickListener;
import com.garrelor.home.model.BottomItemEntity;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class BottomGridAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Filled by copying the caller's list, so later changes to that list do not reach the adapter;
     * setItems does not notify the RecyclerView, so the caller must do that.
     */
    private List<BottomItemEntity> items = new ArrayList<BottomItemEntity>();
    private OnItemClickListener<BottomItemEntity> itemClickListener;


    public BottomGridAdapter(Context context, List<BottomItemEntity> data) {
        this.context = context;
        this.items.addAll(data);
    }

    public void setItemClickListener(OnItemClickListener<BottomItemEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<BottomItemEntity> data) {
        items.clear();
        items.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand to make each cell as
        // wide as its column.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_homebuttomgrid, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        // The listener is captured when the holder is made, so a listener set after holders exist
        // reaches only holders created later.
        return new BottomGridHolder(itemView, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BottomGridHolder gridHolder = (BottomGridHolder) holder;
        BottomItemEntity entity = items.get(position);
        gridHolder.nameView.setText(entity.getTextResId());
        gridHolder.iconView.setBackgroundResource(entity.getImageResId());
        gridHolder.rootView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BottomGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TextView nameView;
       ImageView iconView;
        View rootView;
        OnItemClickListener<BottomItemEntity> listener;

        public BottomGridHolder(View itemView,OnItemClickListener listener) {
            super(itemView);
            nameView= (TextView) itemView.findViewById(R.id.grid_name);
           iconView= (ImageView) itemView.findViewById(R.id.grid_img);
            rootView=itemView;
            this.listener=listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(listener!=null)
            {
                // The tag is the position stored during the last bind, so a recycled holder
                // reports the row it now shows.
                int position= (int) v.getTag();
                BottomItemEntity entity=items.get(position);
                listener.onItemClick(v,position,entity,0);
            }
        }
    }
}
