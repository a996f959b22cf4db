/*
 * Fills a ListView with one card per school record, showing the student name, the head-teacher
 * text, the miido count and four sections: notice, leave, sport and question. Rows are recycled
 * through a SchoolHomeHolder stored as the view's tag. Click handlers are attached once per
 * inflated row, find their row through a position tag refreshed on every getView, and pass the
 * matching record to the SchoolItemClickListener. Alert badges come from the record's unread count
 * for notices, and from ParentHintStore lookups by miidoid for the other three sections.
 */
package com.garrelor.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manage.ParentHintStore;
import com.garrelor.home.model.HomeSchoolModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校首页Item适配器
 */
public class SchoolHomeAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is kept by reference, so the caller's changes to
     * it are seen by later getCount and getView calls.
     */
    private List<HomeSchoolModel.DatainfoBean> data = new ArrayList<>();
    private Context context;
    private SchoolItemClickListener listener;

    public SchoolHomeAdapter(List<HomeSchoolModel.DatainfoBean> data, Context context
            , SchoolItemClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just the row positions.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SchoolHomeHolder holder = null;
        final HomeSchoolModel.DatainfoBean schoolHome = data.get(i);
        // Child views and click handlers are set up only for a newly inflated row; a recycled row
        // reuses the holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_home_school, viewGroup, false);
            holder = new SchoolHomeHolder();
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rlContent);
            holder.studentNameView = (TextView) view.findViewById(R.id.tvStudentName);
            holder.teacherNameView = (TextView) view.findViewById(R.id.tvTeacherName);
            holder.miidoNumView = (TextView) view.findViewById(R.id.tvMiidoNum);
            holder.miidoStateView = (TextView) view.findViewById(R.id.tvMiidoState);
            holder.honorView = (TextView) view.findViewById(R.id.tvHonor);
            holder.honorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position tag set during the most recent bind, so a recycled row
                    // reports the record it now shows, not the one it was created for.
                    int position = (int) v.getTag();
                    if (listener != null) {
                        listener.onHonorClick(data.get(position), position);
                    }
                }
            });
            holder.noticeLayout = (RelativeLayout) view.findViewById(R.id.rlNotice);
            holder.noticeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (listener != null) {
                        listener.onNoticeClick(data.get(position), position);
                    }
                }
            });
            holder.noticeNameView = (TextView) view.findViewById(R.id.tvNoticeName);
            holder.noticeTotalView = (TextView) view.findViewById(R.id.tvNoticeTotal);
            holder.noticeAlertView = (TextView) view.findViewById(R.id.tvNoticeAlertNum);
            holder.leaveLayout = (RelativeLayout) view.findViewById(R.id.rlLeave);
            holder.leaveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (listener != null) {
                        listener.onLeaveClick(data.get(position), position);
                    }
                }
            });
            holder.leaveNameView = (TextView) view.findViewById(R.id.tvLeaveName);
            holder.leaveTotalView = (TextView) view.findViewById(R.id.tvLeaveTotal);
            holder.leaveAlertView = (TextView) view.findViewById(R.id.tvLeaveAlertNum);
            holder.sportLayout = (RelativeLayout) view.findViewById(R.id.rlSport);
            holder.sportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (listener != null) {
                        listener.onSportClick(data.get(position), position);
                    }
                }
            });
            holder.sportNameView = (TextView) view.findViewById(R.id.tvSportName);
            holder.sportTotalView = (TextView) view.findViewById(R.id.tvSportTotal);
            holder.sportAlertView = (TextView) view.findViewById(R.id.tvSportAlertNum);
            holder.questionLayout = (RelativeLayout) view.findViewById(R.id.rlQuestion);
            holder.questionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (listener != null) {
                        listener.onQuestionClick(data.get(position), position);
                    }
                }
            });
            holder.questionNameView = (TextView) view.findViewById(R.id.tvQuestionName);
            holder.questionTotalView = (TextView) view.findViewById(R.id.tvQuestionTotal);
            holder.questionAlertView = (TextView) view.findViewById(R.id.tvQuestionAlertNum);
            view.setTag(holder);
        } else {
            holder = (SchoolHomeHolder) view.getTag();
        }
        // These tags must be refreshed on every call, recycled rows included, because the click
        // handlers above read their position from them. For example, a row first built for
        // position 0 and reused for position 7 reports 7 after this.
        holder.honorView.setTag(i);
        holder.noticeLayout.setTag(i);
        holder.leaveLayout.setTag(i);
        holder.sportLayout.setTag(i);
        holder.questionLayout.setTag(i);

        bindItem(schoolHome, holder);
        return view;
    }

    /**
     * Each badge is set to visible or gone on both branches, so a recycled row never keeps the
     * badge state of its previous record.
     */
    private void bindItem(HomeSchoolModel.DatainfoBean datainfoBean, SchoolHomeHolder holder) {
        holder.studentNameView.setText(datainfoBean.getName());
        // Formats the string resource with the head-teacher value from the record; the miido count
        // below is formatted the same way.
        holder.teacherNameView.setText(context.getResources().getString(R.string.home_school_teacher_name
                , datainfoBean.getBzr()));
        holder.miidoNumView.setText(context.getResources().getString(R.string.home_school_miido_school_total
                , datainfoBean.getMiidocount()));
        // A count of zero or below hides the unread notice badge; for example, 0 hides it and 3
        // shows it.
        if (datainfoBean.getNoreadcount() <= 0) {
            holder.noticeAlertView.setVisibility(View.GONE);
        } else {
            holder.noticeAlertView.setVisibility(View.VISIBLE);
        }

        // The leave, sport and question badges depend on ParentHintStore keyed by the record's
        // miidoid, not on fields of the record.
        if (ParentHintStore.hasLeaveApplyHint(datainfoBean.getMiidoid())) {
            holder.leaveAlertView.setVisibility(View.VISIBLE);
        } else {
            holder.leaveAlertView.setVisibility(View.GONE);
        }

        if (ParentHintStore.hasSportDealHint(datainfoBean.getMiidoid())) {
            holder.sportAlertView.setVisibility(View.VISIBLE);
        } else {
            holder.sportAlertView.setVisibility(View.GONE);
        }

        if (ParentHintStore.hasQuestionDealHint(datainfoBean.getMiidoid())) {
            holder.questionAlertView.setVisibility(View.VISIBLE);
        } else {
            holder.questionAlertView.setVisibility(View.GONE);
        }

    }

    /**
     * Plain holder of a row's child views, kept in the row view's tag between getView calls.
     */
    public static class SchoolHomeHolder {
        private RelativeLayout contentLayout;//内容
        private TextView studentNameView;//学生姓名
        private TextView teacherNameView;//老师姓名
        private TextView miidoNumView;
        private TextView miidoStateView;
        private TextView honorView;//荣誉

        private RelativeLayout noticeLayout;//通知
        private TextView noticeNameView;
        private TextView noticeTotalView;
        private TextView noticeAlertView;//未读通知提示

        private RelativeLayout leaveLayout;//请假
        private TextView leaveNameView;
        private TextView leaveTotalView;
        private TextView leaveAlertView;

        private RelativeLayout sportLayout;//体能
        private TextView sportNameView;
        private TextView sportTotalView;
        private TextView sportAlertView;

        private RelativeLayout questionLayout;//问卷
        private TextView questionNameView;
        private TextView questionTotalView;
        private TextView questionAlertView;


    }

    /**
     * Receives the tapped record and its position; each call comes from a handler that has already
     * checked that the listener is not null.
     */
    public interface SchoolItemClickListener {
        /**
         * 荣誉点击
         */
        void onHonorClick(HomeSchoolModel.DatainfoBean data, int position);

        /**
         * 通知点击
         */
        void onNoticeClick(HomeSchoolModel.DatainfoBean data, int position);

        /**
         * 请假
         */
        void onLeaveClick(HomeSchoolModel.DatainfoBean data, int position);

        /**
         * 体能
         */
        void onSportClick(HomeSchoolModel.DatainfoBean data, int position);

        /**
         * 问卷
         */
        void onQuestionClick(HomeSchoolModel.DatainfoBean data, int position);

    }
}
