/*
 * Renders EvalTemplate entries as tag cells that show getTag() text, styled by two flags. A
 * top-pinned template (getIstop() == 1) gets the yellow tag background and its text colour; other
 * templates get the gray ones. A selected template then overrides either style with the blue
 * background, so selection takes priority over pinning. The list reference is kept from the
 * constructor and read on each call.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.EvalTemplate;

import java.util.ArrayList;
import java.util.List;

public class EvalTemplateAdapter extends BaseAdapter {

    private Context context;
    private List<EvalTemplate> items = new ArrayList<>();
    /**
     * No method in this class reads this field.
     */
    private boolean enabled = false;

    public EvalTemplateAdapter(Context context, List<EvalTemplate> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called in that case.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The item is fetched before the row is bound, so position must be within the list held at
        // the time of the call.
        final EvalTemplate item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_evaluate_template, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
            holder.itemView = convertView.findViewById(R.id.id_view_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getTag());
        if (item.getIstop() == 1) {//是否置为首位展示
            holder.itemView.setBackgroundResource(R.drawable.shap_tag_yellow_color);
            holder.nameView.setTextColor(Color.parseColor("#feae03"));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shap_tag_gray_color);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_content_color_2));
        }
        // This runs after the pinned/plain branch so that its background and colour replace
        // theirs. It needs no else, because the branch above already reset both values for a
        // recycled row.
        if (item.isSelect()) {
            holder.itemView.setBackgroundResource(R.drawable.shap_tag_blue_color);
            holder.nameView.setTextColor(Color.parseColor("#00c2e2"));
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameView;
        private View itemView;
    }
}
