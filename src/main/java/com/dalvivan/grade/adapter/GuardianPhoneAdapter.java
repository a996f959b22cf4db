/*
 * Lists a student's guardians, each with a name, a phone icon that dials the guardian's number
 * through PhoneUtils.callPhone, and an optional read-state label. The read-state map is keyed by
 * guardian user ID and arrives later through setReadStatus, which also redraws the list. getView
 * reuses rows through a GuardianViewHolder kept in the view tag. It picks the label text from the
 * map value and from the mode fixed at construction.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.PhoneUtils;
import com.garrelor.miido.model.GuardianshipModel;
import com.galrerex.miido.teacher.R;

import java.util.List;
import java.util.Map;

public class GuardianPhoneAdapter extends BaseAdapter {
    private List<GuardianshipModel.DatainfoEntity> items;
    private Context context;
    /**
     * A value of 1 selects the confirmed/unconfirmed labelling. Any other value selects plain
     * read/unread labelling.
     */
    private int mode;
    /**
     * Null means no status has been supplied yet, and the label is hidden. Keys are guardian user
     * IDs.
     */
    private Map<String, Integer> readStatus;

    public void setReadStatus(Map<String, Integer> readStatus) {
        this.readStatus = readStatus;
        notifyDataSetChanged();
    }

    public GuardianPhoneAdapter(Context context, List<GuardianshipModel.DatainfoEntity> items, int mode) {
        super();
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final GuardianshipModel.DatainfoEntity item=items.get(i);
        GuardianViewHolder holder = null;
        if (convertView == null) {
            holder = new GuardianViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guardians_phone, null);
            holder.imageView = convertView.findViewById(R.id.phoneImage);
            holder.nameView = convertView.findViewById(R.id.studentName);
            holder.stateView =  convertView.findViewById(R.id.tvState);
            convertView.setTag(holder);

        } else {
            holder = (GuardianViewHolder) convertView.getTag();
        }

        // A fresh listener is attached on every bind because a recycled row may now show another
        // guardian. The captured item is the one for this position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.callPhone(context,item.getFriendPhoneNumber());
            }
        });
        // Entries whose friendship type is 1 get the primary-guardian marker appended to the name.
        holder.nameView.setText(item.getFriendShipName()+(item.getFriendShipType()==1?"（主监护人）":""));

        if(readStatus == null ) {
            holder.stateView.setVisibility(View.GONE);
        }else {
            holder.stateView.setVisibility(View.VISIBLE);
            // A guardian absent from the map is shown as unread in every mode.
            if (!readStatus.containsKey(item.getFriendUserID())) {
                holder.stateView.setText("未读");
            } else {
                int readState = readStatus.get(item.getFriendUserID());
                // mode 1: states 1 and 2 are confirmed, 3 is unconfirmed
                if (mode == 1) {
                    if (readState == 1 || readState == 2) {
                        holder.stateView.setText("已确认");
                    } else {
                        if (readState == 3) {
                            holder.stateView.setText("未确认");
                        } else {
                            holder.stateView.setText("未读");
                        }
                    }
                } else {
                    // Outside mode 1, for example, a value of 0 shows unread while 2 or 3 shows
                    // read.
                    if (readState == 0) {
                        holder.stateView.setText("未读");
                    } else {
                        holder.stateView.setText("已读");
                    }
                }
            }

        }

        return convertView;
    }

    final static class GuardianViewHolder {
        private ImageView imageView;
        private TextView nameView, stateView;
    }

}
