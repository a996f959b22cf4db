/*
 * Binds a list of IntentPageByTypeModel entries into RecyclerView cards, each showing a cover
 * image and a title. onCreateViewHolder hands off to createItemHolder, which inflates the item
 * layout and keeps the two child views on a CourseViewHolder. onBindViewHolder casts the holder
 * and hands off to bindItem. bindItem loads the cover through the shared ImageLoader and makes a
 * tap on the cover open that entry's page through PageJumpHelper, using the stored Activity.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.PageJumpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.teacher.R;
import com.util.ImageOptions;

import java.util.ArrayList;

public class CoursePageAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the one it receives, which may be null;
     * getItemCount treats a null list as empty.
     */
    private ArrayList<IntentPageByTypeModel> items = new ArrayList<>();
    private CourseClickListener listener;

    public CoursePageAdapter(Activity activity, ArrayList<IntentPageByTypeModel> items, CourseClickListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CourseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without adding it to the RecyclerView here.
        View view = inflater.inflate(R.layout.seed_course_viewpage_item, parent, false);
        CourseViewHolder viewHolder = new CourseViewHolder(view);
        viewHolder.coverImage = (ImageView) view.findViewById(R.id.ivCourseOneImage);
        viewHolder.titleText = (TextView) view.findViewById(R.id.tvCourseOneName);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place where this adapter creates
        // holders.
        bindItem((CourseViewHolder) holder, position);
    }

    public void bindItem(CourseViewHolder holder, int position) {
        IntentPageByTypeModel model = items.get(position);

        ImageLoader.getInstance().displayImage(model.getCover(), holder.coverImage, ImageOptions.getCourseCoverOptions());
        holder.titleText.setText(model.getTitle());

        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is looked up in items again when the tap
                // happens, so the current list contents decide which page opens.
                PageJumpHelper.openPageByType(activity, items.get(position));
            }
        });
    }

    /**
     * 课程跳转监听
     */
    public interface CourseClickListener {

    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;

        public CourseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
