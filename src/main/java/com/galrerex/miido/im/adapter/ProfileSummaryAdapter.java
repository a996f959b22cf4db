package com.galrerex.miido.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions2;

import java.util.List;

/**
 * A list of profile summaries (groups, friends): avatar, name and description in the row layout
 * given by the caller.
 */
public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {

    private final int resourceId;

    public ProfileSummaryAdapter(Context context, int resource, List<ProfileSummary> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProfileSummary data = getItem(position);
        if (TextUtils.isEmpty(data.getAvatarUrl())) {
            holder.avatar.setImageResource(data.getAvatarRes());
        } else {
            ImageLoader.getInstance().displayImage(data.getAvatarUrl(), holder.avatar, ImageOptions2.profileAvatarOptions());
        }
        holder.name.setText(data.getName());
        holder.description.setText(data.getDescription());
        holder.description.setVisibility(TextUtils.isEmpty(data.getDescription()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView description;
    }
}
