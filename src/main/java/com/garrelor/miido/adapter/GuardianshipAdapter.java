/*
 * Lists guardians with a name, a phone number and an action label, plus a section header and a
 * school-interaction permission checkbox. What appears depends on the hosting
 * GuardianshipActivity: a manager sees the action label and checkbox on every row. Anyone else
 * sees the label only on the row matching their own user id and never sees the checkbox. Taps on
 * the label and checkbox are passed back to the activity as calls that carry the guardian.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manage.UserSession;
import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.miido.view.GuardianshipActivity;
import com.galrerex.miido.teacher.R;
import com.syvaza.headprotrait.CircleImageView;

import java.util.List;

public class GuardianshipAdapter extends BaseAdapter {

    private Context context;
    private List<GuardianshipModel.DatainfoEntity> guardians;

    public GuardianshipAdapter(Context context, List<GuardianshipModel.DatainfoEntity> guardians) {
        this.context = context;
        this.guardians = guardians;
    }


    @Override
    public int getCount() {
        return guardians.size() == 0 ? 0 : guardians.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuardianViewHolder viewHolder = null;

        // Read before the view is prepared, so position must be within the list.
        final GuardianshipModel.DatainfoEntity guardian = guardians.get(position);

        if (convertView == null) {
            viewHolder = new GuardianViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guardianship, null);
            viewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.guarImage);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.guarName);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.guarPhone);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.guarType);
            viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.llListTitle);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvListTitle);

            //校讯通权限设置区域
            viewHolder.homeSchoolLayout = (LinearLayout) convertView.findViewById(R.id.llHomeSchoolSetting);
            viewHolder.homeSchoolCheck = (CheckBox) convertView.findViewById(R.id.checkHomeSchoolSetting);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuardianViewHolder) convertView.getTag();
        }

        convertView.setVisibility(View.VISIBLE);

        // The user name is added in parentheses only when non-empty; for example, name A with user
        // name B gives "A (B)", and with an empty user name just "A".
        viewHolder.nameText.setText(guardian.getFriendShipName()
                + (TextUtils.isEmpty(guardian.getFriendUserName()) ? "" : " (" + guardian.getFriendUserName() + ")"));
        viewHolder.phoneText.setText(guardian.getFriendPhoneNumber());
        // Reset on every bind, so a recycled row from a type-4 guardian does not keep the other
        // text.
        viewHolder.typeText.setText(R.string.guardian_adjust);
        // The context must be a GuardianshipActivity; its isManager result decides which controls
        // appear.
        if (((GuardianshipActivity) context).isManager()) {
            viewHolder.typeText.setVisibility(View.VISIBLE);
            // Friendship type 4 swaps the label text, but the click still goes to
            // showGuardianActions.
            if (guardian.getFriendShipType() == 4) {
                viewHolder.typeText.setText(R.string.guardian_deal);
            }

            //是管理员打开校讯通设置权限
            viewHolder.homeSchoolLayout.setVisibility(View.VISIBLE);
        } else {
            //不是管理员时只有当前用户可以去操作
            if (guardian.getFriendUserID().equals(UserSession.getUserId())) {
                viewHolder.typeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeText.setVisibility(View.GONE);
            }
            //不是管理员隐藏校讯通设置权限
            viewHolder.homeSchoolLayout.setVisibility(View.GONE);
        }

        // A nonzero isTypeFirst shows the header above this row; 0 hides it.
        if (guardian.getIsTypeFirst() == 0) {
            viewHolder.titleLayout.setVisibility(View.GONE);
        } else {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
        }

        //设置校讯通权限的
        if (guardian.getUseSchoolInteraction() == 0) {
            //权限不开放
            viewHolder.homeSchoolCheck.setChecked(false);
        } else {
            //权限开放
            viewHolder.homeSchoolCheck.setChecked(true);
        }

        // The requested value comes from the model, not from the checkbox: 0 asks for 1, and any
        // other value asks for 0. The checkbox itself is set from the model on each bind.
        viewHolder.homeSchoolCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuardianshipActivity) context).setGuardianRight(guardian, guardian.getUseSchoolInteraction() == 0 ? 1 : 0);
            }
        });

        // Listeners are attached again on every bind, so they capture the guardian now in this
        // row.
        viewHolder.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuardianshipActivity) context).showGuardianActions(guardian);
            }
        });

        return convertView;
    }

    static final class GuardianViewHolder {
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView phoneText;
        private TextView typeText;

        private TextView titleText;
        private LinearLayout titleLayout;

        private LinearLayout homeSchoolLayout;
        private CheckBox homeSchoolCheck;
    }
}
