/*
 * Shows links as rows with a picture, a title and a delete icon in a RecyclerView. The adapter
 * itself is the click listener for both the row and the delete icon. onClick tells them apart by
 * view id and forwards the position stored in the view's tag. Clicks are dropped until setListener
 * supplies a listener.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ImageLoaderHelper;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.LinkListsModel;
import com.util.ImageOptions;

import java.util.List;

/**
 * 链接列表的适配器
 */
public class LinkListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<LinkListsModel.Datainfo> items;
    private Context context;
    OnLinkActionListener listener;
    /**
     * Holds the item of the most recent bind. It is overwritten on every bind, so it does not stay
     * with any particular row.
     */
    private LinkListsModel.Datainfo current;
    public LinkListAdapter(Context context, List<LinkListsModel.Datainfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The second argument receives the view type, not a position, and the same row layout is used
     * for every type.
     */
    public LinkViewHolder createHolder(ViewGroup view, int position){
        return new LinkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_link_lists, null));
    }

    public void bind(LinkViewHolder holder, int position){
        current = items.get(position);
        // Positions are stored as tags on each bind, so the shared click handler reports the row
        // now shown.
        holder.deleteView.setTag(position);
        holder.layout.setTag(position);
        holder.titleView.setText(current.getTitle());
        ImageLoaderHelper.getLoader().displayImage(current.getImage(), holder.picView, ImageOptions.getLinkOptions());
        // Setting the same listener again on a rebound row replaces the earlier one, so no
        // handlers pile up.
        holder.layout.setOnClickListener(this);
        holder.deleteView.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((LinkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        // A click on a view with any other id matches no case and does nothing.
        switch (view.getId()){
            case R.id.item_iv_delete_link:
                if(null != listener){
                    listener.onDelete((int) view.getTag());
                }
                break;

            case R.id.item_rl_link_layout:
                if(null != listener){
                    listener.onItemClick((int) view.getTag());
                }
                break;
        }
    }
    class LinkViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        ImageView picView;
        TextView titleView;
        ImageView deleteView;
        public LinkViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.item_rl_link_layout);
            picView = (ImageView) itemView.findViewById(R.id.item_iv_link_pic);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_link_title);
            deleteView = (ImageView) itemView.findViewById(R.id.item_iv_delete_link);
        }
    }
    public void setListener(OnLinkActionListener listener) {
        this.listener = listener;
    }

    public interface OnLinkActionListener{
        void onItemClick(int position);
        void onDelete(int position);
    }
}
