/*
 * Renders EvalTemplate tags in a grid where getUiType() sets the role of each cell. Type 0 is an
 * ordinary tag that can be selected and, when isEdit() is true, shows a close icon. Type 1 shows
 * its tag text prefixed with "+", and type 2 is always drawn in the selected style. Taps on the
 * tag body and on the close icon both go to one click listener. That listener receives the clicked
 * view, and both views carry the bound template as their tag.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.EvalTemplate;

import java.util.ArrayList;
import java.util.List;

public class TemplateTagAdapter extends BaseAdapter {

    private Context context;
    private List<EvalTemplate> templates = new ArrayList<>();
    /**
     * Shared by tag-body and close-icon clicks; when it is null, both kinds of click do nothing.
     */
    private View.OnClickListener clickListener;

    public TemplateTagAdapter(Context context, List<EvalTemplate> templates, View.OnClickListener clickListener) {
        this.context = context;
        this.templates = templates;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return templates != null ? templates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The template is read before the row is bound, so position must be within the current
        // list.
        final EvalTemplate template = templates.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_evaluate_tag, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
            holder.tagView = convertView.findViewById(R.id.id_view_item);
            // The handler is added once per inflated row and forwards the clicked tag-body view
            // itself, so the listener can tell it apart from the close icon.
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.id_iv_close);
            // Also forwards its own view; the template comes from the tag refreshed at the end of
            // getView.
            holder.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only ordinary tags in edit mode show the close icon; types 1 and 2 never show it.
        if (template.getUiType() == 0 && template.isEdit()) {
            holder.closeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.closeIcon.setVisibility(View.GONE);
        }

        // Types other than 0, 1 and 2 get no new text and no new style here.
        if (template.getUiType() == 0) {
            holder.nameView.setText(template.getTag());
        } else if (template.getUiType() == 1) {
            holder.nameView.setText("+" + template.getTag());
        } else if (template.getUiType() == 2) {
            holder.nameView.setText(template.getTag());
        }
        // For type 0, selection takes priority over pinning: a selected tag gets blue, a pinned
        // one yellow, and any other tag gray. Type 1 ignores selection and checks only the pinned
        // flag.
        if (template.getUiType() == 0) {
            if (template.isSelect()) {
                holder.tagView.setBackgroundResource(R.drawable.shap_tag_blue_color);
                holder.nameView.setTextColor(Color.parseColor("#00c2e2"));
            } else {
                if (template.getIstop() == 1) {//是否置为首位展示
                    holder.tagView.setBackgroundResource(R.drawable.shap_tag_yellow_color);
                    holder.nameView.setTextColor(Color.parseColor("#feae03"));
                } else {
                    holder.tagView.setBackgroundResource(R.drawable.shap_tag_gray_color);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_content_color_2));
                }
            }
        } else if (template.getUiType() == 1) {
            if (template.getIstop() == 1) {//是否置为首位展示
                holder.tagView.setBackgroundResource(R.drawable.shap_tag_yellow_color);
                holder.nameView.setTextColor(Color.parseColor("#feae03"));
            } else {
                holder.tagView.setBackgroundResource(R.drawable.shap_tag_gray_color);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_content_color_2));
            }
        } else if (template.getUiType() == 2) {
            // Type 2 always uses the selected style, whatever its flags.
            holder.tagView.setBackgroundResource(R.drawable.shap_tag_blue_color);
            holder.nameView.setTextColor(Color.parseColor("#00c2e2"));
        }

        // Both clickable views get the current template on every bind, so a recycled row reports
        // the right item.
        holder.closeIcon.setTag(template);
        holder.tagView.setTag(template);
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameView;
        private ImageView closeIcon;
        private View tagView;
    }
}
