/*
 * List adapter that shows each tag as a chip, plus one trailing "更多" (more) cell. A tag is drawn
 * highlighted when the caller-supplied selected set contains its text. A close icon is shown on
 * tags only while editable is true, and the trailing cell never shows one.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChooseTagAdapter extends BaseAdapter{
    private List<String> tags = new ArrayList<>();
    private boolean editable = false;
    private Context context;
    /**
     * Held by reference, so changes the caller makes to the set show up at the next bind.
     */
    private HashSet<String> selectedTags = new HashSet<>();

    public ChooseTagAdapter (Context context , List<String> tags,HashSet<String> selectedTags){
        this.context = context;
        this.tags = tags;
        this.selectedTags = selectedTags;
    }

    @Override
    public int getCount() {
        // Always one more than the tag count, so an empty or null list still yields the single
        // more cell.
        if(tags !=null)
            return tags.size()+1;
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseTagHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.answer_choose_tag_item,parent,false);
            holder = new ChooseTagHolder();
            holder.tagText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.iv_close);
            convertView.setTag(holder);
        }else{
            holder = (ChooseTagHolder) convertView.getTag();
        }
        // The last position is the more cell; for three tags, positions 0 to 2 are tags and 3 is
        // more.
        if(position == getCount()-1){
            holder.tagText.setText("更多");
            holder.tagText.setTextColor(context.getResources().getColor(R.color.text_18));
            holder.tagText.setBackgroundResource(R.drawable.choose_person_text_bg);
            holder.closeIcon.setVisibility(View.GONE);
        }else{
            String text = tags.get(position);
            holder.tagText.setText(text);
            if(editable){
                holder.closeIcon.setVisibility(View.VISIBLE);
            }else{
                holder.closeIcon.setVisibility(View.GONE);
            }
            // Every styling branch sets both the text color and the background, because recycled
            // views keep whatever the previous row set.
            if(selectedTags!=null&& selectedTags.contains(text)){
                holder.tagText.setTextColor(context.getResources().getColor(R.color.white));
                holder.tagText.setBackgroundResource(R.drawable.login_button_shap2);
            }else{
                holder.tagText.setTextColor(context.getResources().getColor(R.color.text_content_color));
                holder.tagText.setBackgroundResource(R.drawable.choose_person_text_bg);
            }

        }
        return convertView;
    }

    public static class ChooseTagHolder{
        private TextView tagText;
        private ImageView closeIcon;
    }
}
