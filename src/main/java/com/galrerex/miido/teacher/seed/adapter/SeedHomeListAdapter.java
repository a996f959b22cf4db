/*
 * Shows the seed home page as a list of sections, each with a title and a nested grid of seeds. A
 * section of type 0 or 2 uses InnerSeedAdapter for its grid; any other type uses
 * SeedHomeListAdapter3. Clicks on a section's "more" area and on its grid cells go to an
 * OnSeedHomeActionListener. The section index comes from view tags that getView refreshes on every
 * bind.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.model.SeedHomeListModel;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

public class SeedHomeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the constructor's list by reference. The grid click handler also reads it to look up a
     * section's beans.
     */
    private List<SeedHomeListModel.DatainfoBean> homeList = new ArrayList<>();
    private OnSeedHomeActionListener listener;

    public SeedHomeListAdapter(Context context, List<SeedHomeListModel.DatainfoBean> base, OnSeedHomeActionListener l) {
        this.context = context;
        this.homeList = base;
        this.listener = l;
    }

    @Override
    public int getCount() {
        return this.homeList != null ? this.homeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.homeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_home_list, parent, false);
            holder = new HomeListViewHolder();
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
            // The click handlers are attached only when a row is inflated. They therefore read the
            // section position from the view's tag at click time, since a recycled row may now
            // show a different section.
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick((int) v.getTag());
                    }
                }
            });
            holder.typeName = (TextView) convertView.findViewById(R.id.tvTypeName);
            holder.gridView = (MiidoGridView) convertView.findViewById(R.id.gridView);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid's tag holds the index of the section it currently shows, which
                    // getView sets.
                    int ee = (int) parent.getTag();
                    // This skips the placeholder cell that InnerSeedAdapter adds when a section
                    // has one bean. Clicking it would otherwise report a cell index with no bean
                    // behind it.
                    if (homeList.get(ee).getBeans().size() == 1 && position == 1) {
                        return;
                    }
                    if (listener != null) {
                        listener.onGridItemClick(ee, position);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (HomeListViewHolder) convertView.getTag();
        }
        SeedHomeListModel.DatainfoBean datainfoBean = this.homeList.get(position);

        if (datainfoBean.getType() == 0 || datainfoBean.getType() == 2) {
            // A new grid adapter is made on each bind, built from the section's type and bean
            // list.
            holder.gridView.setAdapter(new InnerSeedAdapter(this.context, datainfoBean.getType(), datainfoBean.getBeans()));
        } else {
            holder.gridView.setAdapter(new SeedHomeListAdapter3(this.context, datainfoBean.getBeans()));
        }

        holder.typeName.setText(datainfoBean.getName());
        // The tags are rewritten on every bind so that the handlers made at inflation report this
        // row's current position.
        holder.gridView.setTag(position);
        holder.moreLayout.setTag(position);
        return convertView;
    }

    public static class HomeListViewHolder {
        private TextView typeName;
        private MiidoGridView gridView;
        private LinearLayout moreLayout;
    }

    /**
     * Receives clicks from the section list. onMoreClick gets the section index. onGridItemClick
     * gets the section index and the grid cell index, and placeholder cells are never reported.
     */
    public interface OnSeedHomeActionListener {

        void onMoreClick(int position);

        void onGridItemClick(int home, int inner_pos);
    }
}
