/*
 * Shows one review card per purchased item, with three star ratings, a comment box and a row of
 * picture thumbnails, and writes each edit straight back into the DatainfoBean list it was given.
 * getItems returns that same live list, so the caller can read the edited ratings and text after
 * the user finishes. Picture taps are not handled here: they are passed to the CommentPicListener
 * with the row position and the tapped index. setListener must be called before any thumbnail can
 * be tapped.
 */
package com.galrerex.miido.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.comment.model.MemberEntityModel;
import com.galrerex.miido.lib.R;
import com.syvaza.StarBarView;
import com.syvaza.flowtaglayout.FlowTagLayout;
import com.syvaza.flowtaglayout.TagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> implements PicTagAdapter.PicTagListener {

    /**
     * Shared with the caller: ratings and content are written into these objects in place.
     */
    private ArrayList<MemberEntityModel.DatainfoBean> items;
    private Context context;
    private CommentPicListener listener;

    public CommentAdapter(ArrayList<MemberEntityModel.DatainfoBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(CommentPicListener listener) {
        this.listener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder viewholder, final int position) {
        final CommentViewHolder holder = viewholder;
        // Each bind builds a fresh PicTagAdapter from the row's thumbnail list, so the thumbnails
        // always match the current row.
        holder.tagLayout.setTagCheckedMode(1);
        PicTagAdapter picTagAdapter = new PicTagAdapter(context);
        picTagAdapter.setListener(this);
        holder.tagLayout.setAdapter(picTagAdapter);
        picTagAdapter.setItems(items.get(position).getThumbImgs());
        holder.shopName.setText(items.get(position).getTitle());
        holder.starBar.setStarRating(items.get(position).getEvaluateF());
        holder.attitudeBar.setStarRating(items.get(position).getEvaluateA());
        holder.speedBar.setStarRating(items.get(position).getEvaluateH());
        // The position tag is set before setText because setText fires watchers left on this
        // recycled EditText by earlier binds. Those watchers compare the tag with their own
        // position, so they do not write this text into another row.
        holder.contentEdit.setTag(position);
        holder.contentEdit.setText(items.get(position).getContent());
        ImageLoader.getInstance().displayImage(items.get(position).getImage(), holder.shopImage);
        holder.starBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating is cast to int, so a 3.5 star value is stored as 3.
                items.get(position).setEvaluateF((int) holder.starBar.getStarRating());
            }
        });
        holder.speedBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                items.get(position).setEvaluateH((int) holder.speedBar.getStarRating());
            }
        });
        holder.attitudeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                items.get(position).setEvaluateA((int) holder.attitudeBar.getStarRating());
            }
        });
        holder.contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Past 200 characters the text is cut back and the cursor moved to the end. For
                // example, pasting up to 205 characters leaves the first 200. The nested setText
                // calls this method again with 200 characters, which passes the check.
                int MAX_TEXT = 200;
                String editStr = charSequence.toString();
                int posDot = editStr.length();
                if (posDot > MAX_TEXT) {
                    holder.contentEdit.setText(editStr.substring(0, MAX_TEXT));
                    holder.contentEdit.setSelection(MAX_TEXT);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only writes when the box still shows this row, judged by the position tag.
                if (holder.contentEdit.getTag() != null && (int) holder.contentEdit.getTag() == position)
                    items.get(position).setContent(editable.toString());
            }
        });
        // Returning an empty string rejects the whole inserted chunk if
        // CommonUtils.containsIllegalChar flags it. Returning null accepts the input unchanged.
        holder.contentEdit.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String str = source.toString();
                if (CommonUtils.containsIllegalChar(str)) {

                    return "";
                }
                return null;
            }
        }});
        holder.tagLayout.setOnTagSelectListener(new TagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, View view, List<Integer> selectedList) {
                // The id of the tapped child decides the action, and selectedList.get(0) is the
                // index of the tapped cell.
                int viewId = view.getId();
                if (viewId == R.id.ll_del) {
                    listener.onDeletePic(position, selectedList.get(0));
                } else if (viewId == R.id.iv_comment_image) {
                    if (items.get(position).getThumbImgs().size() > 0) {
                        // An index equal to the thumbnail count is the trailing add cell. With 3
                        // thumbnails, index 3 calls onAddPic and index 1 calls onReplacePic(1,
                        // position). Note that onReplacePic takes the index first, while
                        // onDeletePic takes the row first.
                        if (items.get(position).getThumbImgs().size() == selectedList.get(0))
                            listener.onAddPic(position);
                        else
                            listener.onReplacePic(selectedList.get(0), position);
                    } else listener.onAddPic(position);
                }
            }
        });
    }

    /**
     * Returns the live list holding the user's edits, not a copy.
     */
    public ArrayList<MemberEntityModel.DatainfoBean> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface CommentPicListener {
        void onDeletePic(int position, int i);

        void onAddPic(int position);

        void onReplacePic(int selected, int position);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        FlowTagLayout tagLayout;
        ImageView shopImage;
        TextView shopName, countText;
        StarBarView starBar, speedBar, attitudeBar;
        EditText contentEdit;

        public CommentViewHolder(View itemView) {
            super(itemView);
            tagLayout = (FlowTagLayout) (itemView.findViewById(R.id.fl_comment));
            shopImage = (ImageView) itemView.findViewById(R.id.iv_shop_image);
            shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            // Each rating sits inside its own container, so the lookup goes through the container
            // id and then the shared sv_star id.
            starBar = (StarBarView) itemView.findViewById(R.id.sbv_starbar).findViewById(R.id.sv_star);
            speedBar = (StarBarView) itemView.findViewById(R.id.sbv_speed).findViewById(R.id.sv_star);
            attitudeBar = (StarBarView) itemView.findViewById(R.id.sbv_attitude).findViewById(R.id.sv_star);
            contentEdit = (EditText) itemView.findViewById(R.id.edt_content);
            countText = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
