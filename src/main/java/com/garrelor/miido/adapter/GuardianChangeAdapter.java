/*
 * Lists guardians in the shared guardianship row layout, with a change label on each row. The
 * settings area of that layout is hidden on every bind. Tapping the label asks the hosting
 * GuardianshipNextActivity to confirm the change for that guardian's user id and name.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.miido.view.GuardianshipNextActivity;
import com.galrerex.miido.teacher.R;
import com.syvaza.headprotrait.CircleImageView;

import java.util.List;

public class GuardianChangeAdapter extends BaseAdapter {

    private Context context;
    private List<GuardianshipModel.DatainfoEntity> guardians;

    public GuardianChangeAdapter(Context context, List<GuardianshipModel.DatainfoEntity> guardians) {
        this.context = context;
        this.guardians = guardians;
    }


    @Override
    public int getCount() {
        // This equals the list size in every case; the list must be non-null.
        return guardians.size() == 0 ? 0 : guardians.size();
    }

    @Override
    public Object getItem(int position) {
        return guardians.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuardianChangeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GuardianChangeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guardianship, null);
            viewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.guarImage);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.guarName);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.guarPhone);
            viewHolder.changeText = (TextView) convertView.findViewById(R.id.guarType);
            viewHolder.homeSchoolLayout = (LinearLayout) convertView.findViewById(R.id.llHomeSchoolSetting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuardianChangeViewHolder) convertView.getTag();
        }
        // The row layout is shared with GuardianshipAdapter, and its settings area is hidden here
        // on each bind, including recycled rows.
        viewHolder.homeSchoolLayout.setVisibility(View.GONE);
        viewHolder.nameText.setText(guardians.get(position).getFriendShipName());
        viewHolder.phoneText.setText(guardians.get(position).getFriendPhoneNumber());
        viewHolder.changeText.setText(R.string.guardian_change);
        // Captured per bind, so the click uses the guardian now shown in this recycled row.
        final GuardianshipModel.DatainfoEntity guardian = guardians.get(position);
        // The context must be a GuardianshipNextActivity; the cast fails for any other host.
        viewHolder.changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuardianshipNextActivity) context).showConfirmDialog(guardian.getFriendUserID(), guardian.getFriendShipName());
            }
        });
        return convertView;
    }

    static final class GuardianChangeViewHolder {
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView phoneText;
        private TextView changeText;
        private LinearLayout homeSchoolLayout;
    }


}
