/*
 * Binds seed categories into list rows, each showing a name, a join count, a badge for special
 * seeds and an option button. The button label depends on the role given to the constructor. A
 * press on the button reports the row position to the listener set through setOnSeedClickListener.
 * The position travels in the button's tag, and rows are recycled through a ViewHolder stored in
 * the row view's tag.
 */
package com.garrelor.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.seed.model.SeedCategoryModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;

public class SeedCategoryAdapter extends BaseAdapter {

    /**
     * A role of 1 selects the parents' button label. Every other value selects the teachers'
     * label.
     */
    private int role = 1;
    private int displayMode = 1;
    /**
     * Callback for option-button presses. It receives the row index in items.
     */
    public interface OnSeedClickListener{
        void onSeedClick(int position);
    }

    /**
     * Stays null until setOnSeedClickListener is called. While it is null, button presses do
     * nothing.
     */
    private OnSeedClickListener clickListener;

    public void setOnSeedClickListener(OnSeedClickListener clickListener){
        this.clickListener = clickListener;
    }

    private ArrayList<SeedCategoryModel.DatainfoBean> items = new ArrayList<>();
    private Context context;

    /**
     * items is stored as given and may be null, in which case getCount returns 0.
     */
    public SeedCategoryAdapter(Context context, ArrayList<SeedCategoryModel.DatainfoBean> items, int role, int mode) {
        this.context = context;
        this.items = items;
        this.role = role;
        this.displayMode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the position must be below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.seed_category_list_item, parent, false);
            holder = new ViewHolder();
            holder.optionButton = (Button) convertView.findViewById(R.id.btnOption);
            holder.seedImage = (ImageView) convertView.findViewById(R.id.seedImage);
            holder.activityImage = (ImageView) convertView.findViewById(R.id.ivActivitySeed);
            holder.nameText = (TextView) convertView.findViewById(R.id.seedName);
            holder.countText = (TextView) convertView.findViewById(R.id.seedCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //种子数据
        SeedCategoryModel.DatainfoBean model = items.get(position);
        //文本
        holder.nameText.setText(model.getName());
        //种子数
        holder.countText.setText(context.getString(R.string.seed_home_item_seed_count, model.getJoinnum()));
        // Boxed here and unboxed in the click handler. It is rewritten on each bind, so a recycled
        // button reports its current row.
        holder.optionButton.setTag(Integer.valueOf(position));
        //根据角色显示按钮标题
        if (role == 1) {
            holder.optionButton.setText(context.getString(R.string.seed_category_parents_btn_text));
        } else {
            holder.optionButton.setText(context.getString(R.string.seed_category_teachers_btn_text));
        }


        // Only a special value of exactly 1 shows the badge. Any other value hides it, which also
        // clears a badge left over from a recycled row.
        if (model.getSpecial() == 1) {
            holder.activityImage.setVisibility(View.VISIBLE);
        } else {
            holder.activityImage.setVisibility(View.GONE);
        }


        // A fresh listener is set on every bind. It takes the position from the button's tag
        // rather than from the captured variable.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    // The listener is read at click time, so one set after the rows are drawn
                    // still receives presses.
                    clickListener.onSeedClick((Integer) v.getTag());
                }
            }
        });

        return convertView;
    }

    static public class ViewHolder {
        private Button optionButton;
        private ImageView seedImage;
        private ImageView activityImage;
        private TextView nameText;
        private TextView countText;
    }

}
