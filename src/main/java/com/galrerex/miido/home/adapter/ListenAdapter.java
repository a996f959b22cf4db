/*
 * Binds listen rows to recycled ListView rows, marks the row whose id matches selectedId as
 * playing, and passes like and share taps to an ItemActionListener by list position. getView
 * inflates each row once and keeps its child views in a ListenViewHolder stored as the view's tag.
 * It installs the click handlers at that time, so later binds only rewrite text, icons and the
 * position tags those handlers read. For the highlight to move, the owner calls setSelectedId and
 * then notifyDataSetChanged.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.home.model.MiidoListenModel;
import com.galrerex.miido.lib.R;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ListenAdapter extends BaseAdapter {

    private Context context;

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's own list and shows
     * the caller's changes after notifyDataSetChanged; a null list gives a count of zero.
     */
    private List<MiidoListenModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    /**
     * Compared with each row's getId() in getView; callers pass -1 to show no row as playing.
     */
    private int selectedId = -1;

    private ItemActionListener listener;

    public ListenAdapter(Context context, List<MiidoListenModel.DatainfoBean.RowsBean> items,
                         ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Only stores the id; rows are not redrawn until the owner calls notifyDataSetChanged.
     */
    public void setSelectedId(int i) {
        selectedId = i;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when rows are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListenViewHolder holder;
        if (convertView == null) {
            holder = new ListenViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_miido_listen, parent, false);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.playIcon = (ImageView)convertView.findViewById(R.id.iv_play);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);
            holder.enjoyText = (TextView)convertView.findViewById(R.id.tv_enjoy);
            holder.enjoyLayout = (LinearLayout)convertView.findViewById(R.id.ll_enjoy);
            // Created once per inflated row. The handler reads the position from the tag set on
            // each bind, so a recycled row reports its current position rather than the one it had
            // when it was inflated.
            holder.enjoyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onEnjoyClick((int)v.getTag());
                    }
                }
            });
            holder.shareIcon = (ImageView)convertView.findViewById(R.id.id_iv_share);
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onShareClick((int)v.getTag());
                    }
                }
            });
            holder.enjoyIcon = (ImageView)convertView.findViewById(R.id.id_iv_enjoy);
            convertView.setTag(holder);
        } else {
            holder = (ListenViewHolder) convertView.getTag();
        }

        MiidoListenModel.DatainfoBean.RowsBean item = items.get(position);
        holder.numberText.setText(String.valueOf(items.get(position).getNo()));

        // Selection matches by item id, not by position, so the highlight stays with the item when
        // rows are added in front of it.
        if (selectedId == item.getId()) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_17));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_content_color));
            holder.playIcon.setVisibility(View.GONE);
        }

        holder.titleText.setText(item.getTitle());
        // Keeps what follows the first five characters of the show date; a value shorter than five
        // characters throws.
        holder.dateText.setText(item.getShowdate().substring(5));
        holder.countText.setText("时长" + AppUtils.formatDuration(item.getLength()));
        if (item.getIsNew() == 1) {
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }

        // A zero or negative like count shows the fixed placeholder text instead of a number.
        if(item.getEnjoy() <= 0){
            holder.enjoyText.setText("赞");
        }else {
            holder.enjoyText.setText(String.valueOf(item.getEnjoy()));
        }

        if(item.getHadLike() == 1){
            holder.enjoyIcon.setImageResource(R.drawable.story_fabulous_act);
        }else {
            holder.enjoyIcon.setImageResource(R.drawable.story_fabulous);
        }

        // Must run on every bind, because the click handlers were created for the row's first item
        // and take the position only from these tags.
        holder.enjoyLayout.setTag(position);
        holder.shareIcon.setTag(position);

        return convertView;
    }

    public static class ListenViewHolder {
        private TextView numberText;
        private ImageView playIcon;
        private TextView titleText;
        private TextView dateText;
        private TextView countText;
        private ImageView newIcon;
        private ImageView shareIcon;
        private TextView enjoyText;
        private LinearLayout enjoyLayout;
        private ImageView enjoyIcon;
    }

    /**
     * Positions passed here are adapter positions and do not include ListView header views.
     */
    public interface ItemActionListener{
        public void onEnjoyClick(int pos);
        public void onShareClick(int pos);
    }
}
