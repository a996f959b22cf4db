package com.galrerex.miido.im.view.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.im.model.ContactItemBean;
import com.galrerex.miido.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list of the friend picker: one row per contact; in select mode (a
 * SelectChangeListener set) each row shows whether it is selected.
 */
public class ContactListView extends ListView {

    /** List type 1: friends to choose from. */
    public static final int TYPE_CHOOSE_FRIEND = 1;

    /** Set to turn on select mode. */
    public interface SelectChangeListener {
    }

    public interface ContactItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    private final List<ContactItemBean> data = new ArrayList<>();
    private final ContactAdapter adapter = new ContactAdapter();
    private SelectChangeListener selectChangeListener;
    private ContactItemClickListener itemClickListener;
    private int listType;

    public ContactListView(Context context) {
        super(context);
        init();
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(adapter);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getHeaderViewsCount();
                if (itemClickListener != null && index >= 0 && index < data.size()) {
                    itemClickListener.onItemClick(index, data.get(index));
                }
            }
        });
    }

    public void setListType(int listType) {
        this.listType = listType;
        adapter.notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(SelectChangeListener listener) {
        this.selectChangeListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ContactItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Shows these contacts (copied) with their selected flags. */
    public void setDataSource(List<ContactItemBean> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tencent_im_demo_ui_item_choose_object, parent, false);
            }
            ContactItemBean item = data.get(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
            if (TextUtils.isEmpty(item.getAvatarUrl())) {
                avatar.setImageResource(item.getAvatarRes());
            } else {
                ImageLoader.getInstance().displayImage(item.getAvatarUrl(), avatar, ImageOptions2.profileAvatarOptions());
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(item.getNickname());
            TextView description = (TextView) convertView.findViewById(R.id.description);
            boolean showRemark = listType == TYPE_CHOOSE_FRIEND && !TextUtils.isEmpty(item.getRemark())
                    && !item.getRemark().equals(item.getNickname());
            description.setVisibility(showRemark ? View.VISIBLE : View.GONE);
            description.setText(item.getRemark());
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
            if (selectChangeListener != null) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(item.isSelected() ? R.drawable.ic_checkbox_im_checked : R.drawable.check_box_unselected);
            } else {
                check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
