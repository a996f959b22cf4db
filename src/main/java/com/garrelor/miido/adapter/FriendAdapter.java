/*
 * Shows friend rows mixed with section title rows, using the bean's type as the ListView view
 * type: type 0 is a swipe row, and type 1 is a plain title that is inflated once and never bound.
 * A friend row is a HorizontalScrollView whose content is widened to itemWidth, with a label to
 * its right that either blacklists or deletes the friend, depending on status. Row touch handlers
 * snap the scroll shut or open and share lastTouchedView, so a new press first closes the previous
 * row.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrelor.miido.model.FriendsModel;
import com.galrerex.miido.teacher.R;
import com.syvaza.headprotrait.CircleImageView;

import java.util.List;

public class FriendAdapter extends BaseAdapter {

    private Context context;
    private List<FriendsModel.DatainfoBean.FriendListBean> friends;

    OnFriendActionListener listener;

    private boolean showBlacklistButton = true;

    private int itemWidth;

    public FriendAdapter(Context context, List<FriendsModel.DatainfoBean.FriendListBean> friends, boolean showBlacklistButton, int itemWidth, OnFriendActionListener listener) {
        this.context = context;
        this.friends = friends;
        this.showBlacklistButton = showBlacklistButton;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the adapter reads the list it was given and never replaces
        // it.
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires each type to lie in 0..getViewTypeCount()-1, so getType must return
        // only 0 or 1 here.
        return friends.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only friend rows respond to clicks; title rows are disabled, which is why
        // areAllItemsEnabled returns false.
        return friends.get(position).getType() == 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendsModel.DatainfoBean.FriendListBean bean = friends.get(position);
        if (bean.getType() == 0) {
            FriendViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the root layout params from the XML are not
                // applied; the content panel width is set below instead.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_friends, null);
                viewHolder = new FriendViewHolder();

                viewHolder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.leaveHsv);
                viewHolder.blacklistText = (TextView) convertView.findViewById(R.id.friendsBlackText);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.friendsName);
                viewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.friendsImage);
                viewHolder.schoolText = (TextView) convertView.findViewById(R.id.friendsClassSchoolName);

                viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);

                viewHolder.contentLayout.getLayoutParams().width = itemWidth;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FriendViewHolder) convertView.getTag();
            }

            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isVelocity = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (lastTouchedView != null) {//防止第一次点击动画再次触发
                                FriendViewHolder lastHolder = (FriendViewHolder) lastTouchedView.getTag();
                                //首先关闭上次已经打开的项
                                lastHolder.scrollView.smoothScrollTo(0, 0);
                            }
                        // ACTION_DOWN has no break and runs on into this branch, so both the press
                        // and the release snap the touched row by how far it is scrolled.
                        case MotionEvent.ACTION_UP:
                            //当前选中的ViewHolder
                            FriendViewHolder holder = (FriendViewHolder) v.getTag();
                            lastTouchedView = v;
                            int stx = holder.scrollView.getScrollX();
                            // Example: a 100 px label scrolled by 40 snaps shut since 40 < 50, and
                            // scrolled by 60 it snaps open to 100. When the label is GONE its
                            // width is 0, so the row always ends at scroll 0.
                            int actionW = holder.blacklistText.getWidth();
                            //判定当前是关闭还是打开
                            if (stx < (actionW / 2)) {
                                //关闭
                                holder.scrollView.smoothScrollTo(0, 0);
                            } else {
                                //打开
                                holder.scrollView.smoothScrollTo(actionW, 0);
                            }
                            // Returning true consumes the down and up events at the row root.
                            isVelocity = true;
                            break;
                    }
                    return isVelocity;
                }
            });

            // Recycled rows are reset instantly, so an open state does not carry over to another
            // friend.
            if (viewHolder.scrollView.getScrollX() != 0) {
                viewHolder.scrollView.scrollTo(0, 0);
            }

            viewHolder.nameText.setText(friends.get(position).getFriendShipName());

            viewHolder.schoolText.setText(friends.get(position).getClassname() + " " + friends.get(position).getSchoolname());

            // When this list does not show the button, the label is GONE and the row has nothing
            // to reveal.
            if (showBlacklistButton) {
                viewHolder.blacklistText.setVisibility(View.VISIBLE);
                if (bean.getStatus() == 0) {
                    viewHolder.blacklistText.setText(R.string.friend_add_blacklist);
                } else {
                    viewHolder.blacklistText.setText(R.string.friend_add_delete);
                }
            } else {
                viewHolder.blacklistText.setVisibility(View.GONE);
            }

            // The bean captured here decides the action at click time: status 0 calls
            // onAddBlacklist and any other status calls onDeleteFriend, both with the bound
            // position.
            viewHolder.blacklistText.setOnClickListener(new FriendScrollClickListener(position, viewHolder.scrollView) {
                @Override
                void onItemAction(int position, View v, View scrollView) {
                    if (scrollView.getScrollX() != 0) {
                        scrollView.scrollTo(0, 0);
                    }
                    if (listener != null) {
                        if (bean.getStatus() == 0) {
                            listener.onAddBlacklist(position);
                        } else {
                            listener.onDeleteFriend(position);
                        }
                    }
                }
            });
            viewHolder.blacklistText.setTag(position);
        } else if (bean.getType() == 1) {
            // Title rows reuse a recycled title view as it is; no data is bound to them.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_title, null);
            }
        }
        return convertView;
    }

    /**
     * Shared by all friend rows; holds the last touched row root, whose tag is a FriendViewHolder.
     */
    private View lastTouchedView;

    static final class FriendViewHolder {
        private HorizontalScrollView scrollView;
        private TextView nameText;
        private TextView blacklistText;
        private TextView schoolText;
        private CircleImageView avatarImage;
        private RelativeLayout contentLayout;
    }

    /**
     * Keeps the bound position and scroll view, so a click can close the row and report the right
     * position.
     */
    abstract class FriendScrollClickListener implements View.OnClickListener {
        private int position;
        private View view;

        public FriendScrollClickListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            onItemAction(position, v, view);
        }

        abstract void onItemAction(int position, View view, View scrollView);
    }

    public interface OnFriendActionListener {
        void onAddBlacklist(int position);

        void onDeleteFriend(int position);
    }
}
