/*
 * Shows a list of chosen files and reports taps back through OnFileActionListener. Each row has a
 * type icon, the file name and a delete button. The click targets of each row carry the row
 * position in their view tag, and the tag is reset on every bind, so a recycled row reports the
 * position it now shows. The caller owns the list. The adapter only reads it, so after a delete
 * the caller must change the list and call notifyDataSetChanged before the change appears.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.FileModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件
 */

public class ChooseFileAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the one it is given. That list may be null,
     * and then getCount reports zero rows.
     */
    private List<FileModel> items = new ArrayList<>();
    private Context context;
    private OnFileActionListener listener;

    public ChooseFileAdapter(List<FileModel> items, Context context, OnFileActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        // Listeners are attached once per inflated row, not on every bind. They read the position
        // from the clicked view's tag instead of capturing it, so a recycled row needs no new
        // listeners.
        if (convertView == null) {
            holder = new FileViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_file, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.id_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.id_text);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.item_iv_delete);
            holder.contentView = convertView.findViewById(R.id.id_view_item);
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The tag is the Integer set in the bind step below, and unboxing it gives
                        // the row position currently shown.
                        int index = (int) v.getTag();
                        listener.onItemClick(index);
                    }
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        int index = (int) v.getTag();
                        listener.onDelete(index);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        FileModel model = items.get(position);
        holder.nameText.setText(model.getName());
        int resId = getFileIcon(model.getFileType());
        holder.iconView.setImageResource(resId);
        // These tags must be refreshed on every bind, because a recycled row may now show a
        // different position than the one it had when its listeners were created.
        holder.contentView.setTag(position);
        holder.deleteView.setTag(position);
        return convertView;
    }

    /**
     * 获取文件在列表中的图标
     *
     * @param fileType    文件类型
     * @return 文件图标在android资源的id
     */
    public int getFileIcon(FileModel.FileType fileType) {
        // Maps the file type to a drawable. For example, FILE_PDF gives the pdf icon, and any type
        // without its own case falls to the unknown icon. A null type throws NullPointerException
        // at the switch, so getFileType must not return null.
        int resId;
        switch (fileType) {
            case FILE_DOC:
                resId = R.drawable.icon_notice_file_w;
                break;

            case FILE_XLS:
                resId = R.drawable.icon_notice_file_x;
                break;

            case FILE_PPT:
                resId = R.drawable.icon_notice_file_p;
                break;

            case FILE_TXT:
                resId = R.drawable.icon_notice_file_t;
                break;

            case FILE_PDF:
                resId = R.drawable.icon_notice_file_pdf;
                break;

            default:
                resId = R.drawable.icon_notice_file_unknown;
        }

        return resId;
    }

    /**
     * 回调监听
     */
    public interface OnFileActionListener {
        /**
         * Both callbacks receive the adapter position of the tapped row.
         */
        void onItemClick(int position);

        void onDelete(int position);
    }

    public static class FileViewHolder {
        public View contentView;
        public ImageView iconView;
        public TextView nameText;
        public ImageView deleteView;
    }
}
