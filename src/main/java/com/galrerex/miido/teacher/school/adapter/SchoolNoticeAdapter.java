/*
 * Renders school notice rows in one of two modes, sent or received, chosen by comparing the mode
 * value with constants on SchoolNoticeListFragment. Rows use the school_notice_item layout. On
 * each bind, bindViews first points the adapter's view fields at the row being bound, and then
 * bindView fills title, time, first picture, picture count and content. In sent mode the status
 * shows a confirmed or read count from the notice's extend data, and the sender line is replaced
 * by the receiving role. In received mode the status reflects whether the notice asks for
 * confirmation and whether it was confirmed, a hint marks unread notices, and the sender line
 * shows the call name.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.SchoolNoticeModel;
import com.galrerex.miido.teacher.school.view.SchoolNoticeListFragment;
import com.util.ImageOptions;

import java.util.List;

public class SchoolNoticeAdapter  extends BaseListAdapter<SchoolNoticeModel.NoticeEntity> {
    /**
     * Only TYPE_SEND and TYPE_RECEIVE are handled. Any other value skips the status, hint and
     * sender-override steps, so the sender line keeps getSender.
     */
    private int mode;

    /**
     * These fields hold the views of whichever row was bound last. They are meaningful only during
     * a bindView call, right after bindViews.
     */
    private TextView statusView;
    private ImageView imageView;
    private TextView contentView;
    private TextView senderView;
    private TextView timeView;
    private TextView titleView;
    private TextView hintView;
    private TextView picNumView;
    private LinearLayout logLayout;

    public SchoolNoticeAdapter(Context context, List<SchoolNoticeModel.NoticeEntity> noticeEntitys, int mode){
        super(context,noticeEntitys,R.layout.school_notice_item);
        this.mode = mode;
    }
    @Override
    public void bindView(ViewHolder holder, SchoolNoticeModel.NoticeEntity itemData, int position) {
        // A negative position binds nothing.
        if( position >=0 )
        {
            // Must run before any setter below, otherwise the fields still point at the previously
            // bound row.
            bindViews( holder );

            titleView.setText(itemData.getTitle());
            timeView.setText(itemData.getPublishtime());
            // Both handled modes overwrite this text further down. It stays only for an unhandled
            // mode.
            senderView.setText(itemData.getSender());

            // Both views are reset to GONE first, so a recycled row never shows a previous
            // notice's picture or count.
            picNumView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);

            if( itemData.getPics() != null && itemData.getPics().size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                // Only the first picture is shown in the row.
                ImageLoader.getInstance().displayImage(itemData.getPics().get(0),imageView, ImageOptions.getPictureOptions());

                if(itemData.getPics().size() > 1){
                    picNumView.setVisibility(View.VISIBLE);
                    // Example: four pictures give the label "+3".
                    picNumView.setText( "+" + (itemData.getPics().size() - 1));
                }
            }

            if(TextUtils.isEmpty(itemData.getContent())){
                contentView.setVisibility(View.GONE);
            }
            else{
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(itemData.getContent());
            }

            if(mode == SchoolNoticeListFragment.TYPE_SEND){
                hintView.setVisibility(View.GONE);
                // In sent mode, iscall 1 gives the confirmed label and any other value the read
                // label. Both are followed by the receipt figure, so a receipt of 12 gives "已确认
                // 12". This branch sets no text colour.
                if(itemData.getIscall() == 1){
                    statusView.setText("已确认 " + itemData.getExtend().getRecepit());
                }else{
                    statusView.setText("已读 " + itemData.getExtend().getRecepit());
                }
            }
            else if(mode == SchoolNoticeListFragment.TYPE_RECEIVE){
                // In received mode, iscall 1 means the notice asks for confirmation. State 1 then
                // shows "已确认" in the sub-content colour, and any other state shows "请确认" in the
                // positive colour.
                if(itemData.getIscall() == 1){
                    if(itemData.getState() == 1){
                        statusView.setText("已确认");
                        statusView.setTextColor(context.getResources().getColor(R.color.text_sub_content_color));
                    }
                    else {
                        statusView.setText("请确认");
                        statusView.setTextColor(context.getResources().getColor(R.color.bg_positive_color));
                    }

                }
                else {
                    // Notices that need no confirmation get an empty status.
                    statusView.setText("");
                }

                // Only state 0 shows the hint. Every other state hides it.
                if(itemData.getState() == 0){
                    hintView.setVisibility(View.VISIBLE);
                }
                else{
                    hintView.setVisibility(View.GONE);
                }
            }

            if(mode == SchoolNoticeListFragment.TYPE_SEND){
                senderView.setText(getReceiverRoleText(itemData.getReceiver()));
            }
            else if(mode == SchoolNoticeListFragment.TYPE_RECEIVE){
                // A null or empty call name becomes an empty string.
                senderView.setText(TextUtils.isEmpty(itemData.getCallname()) ? "" : itemData.getCallname());
            }
        }
    }

    /**
     * The lookups repeat on every bind, because the results go into adapter-wide fields rather
     * than per-row storage.
     */
    private void bindViews(ViewHolder view){
        timeView = ( TextView ) view.findViewById( R.id.ID_TV_TIME );
        contentView = ( TextView ) view.findViewById( R.id.ID_TV_CONTENT );
        titleView = ( TextView ) view.findViewById( R.id.ID_TV_TITLE );
        senderView = ( TextView ) view.findViewById( R.id.ID_TV_NAME );
        statusView = ( TextView ) view.findViewById( R.id.ID_TV_STATUS );
        imageView = ( ImageView ) view.findViewById( R.id.ID_IMAGE );
        hintView = ( TextView ) view.findViewById( R.id.ID_TV_HINT );
        picNumView = ( TextView ) view.findViewById(R.id.tv_pic_num);
        logLayout = (LinearLayout)view.findViewById(R.id.ll_new_notice_log);
    }

    /**
     * Maps the receiver code: 0 is parent, 1 is student, 2 is student and parent joined by "|",
     * and 3 is teacher. Any other code returns null.
     */
    private String getReceiverRoleText(int role){
        String roleName = null;

        switch(role){
            case 0:
                roleName = context.getString(R.string.parent);
                break;
            case 1:
                roleName = context.getString(R.string.student);
                break;
            case 2:
                roleName = context.getString(R.string.student) + "|" + context.getString(R.string.parent);
                break;
            case 3:
                roleName = context.getString(R.string.teacher);
                break;
        }

        return roleName;
    }

}
