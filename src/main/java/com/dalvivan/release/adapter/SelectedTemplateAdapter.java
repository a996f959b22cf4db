/*
 * Shows the EvaluateSelectedItemModel entries the user has picked, each with a name and an
 * optional close icon. Clicks on the close icon are forwarded to the listener given at
 * construction. That listener receives the icon view, whose tag holds the row's model, so it can
 * tell which entry was tapped. The text shown depends on the model's type: 0 shows the group name
 * and 1 shows the item name.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.EvaluateSelectedItemModel;

import java.util.ArrayList;
import java.util.List;

public class SelectedTemplateAdapter extends BaseAdapter {

    private Context context;
    private List<EvaluateSelectedItemModel> items = new ArrayList<>();
    /**
     * This may be null, in which case close-icon clicks do nothing.
     */
    private View.OnClickListener removeListener;

    public SelectedTemplateAdapter(Context context, List<EvaluateSelectedItemModel> items, View.OnClickListener removeListener) {
        this.context = context;
        this.items = items;
        this.removeListener = removeListener;
    }

    @Override
    public int getCount() {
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
        EvaluateSelectedItemModel model = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_evaluate_selected, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.id_iv_close);
            // The handler is registered once per inflated row, not on each bind. The row's
            // identity comes from the icon tag refreshed at the end of getView, so one handler
            // serves every item the row is recycled for.
            holder.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeListener != null) {
                        removeListener.onClick(v);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types other than 0 and 1 do not set the text of the name view.
        if (model.getType() == 0) {
            holder.nameView.setText(model.getGroupName());
        } else if (model.getType() == 1) {
            holder.nameView.setText(model.getName());
        }
        // Visibility is set in both branches so a recycled row never carries over the previous
        // item's close icon.
        if (model.isEdit()) {
            holder.closeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.closeIcon.setVisibility(View.GONE);
        }
        // The tag is refreshed on every bind, so a recycled close icon hands the listener the
        // model it currently shows, not the one it was inflated for.
        holder.closeIcon.setTag(model);
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameView;
        private ImageView closeIcon;
    }
}
