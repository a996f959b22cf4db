/*
 * Wraps two lists of people, those who read and those who confirmed a notice or homework, under
 * datainfo. Both lists reuse NoticeReplyModel's ReplyListBean as the element type.
 */
package com.garrelor.notice.model;

import com.config.BaseModel;
import com.dalvivan.grade.model.NoticeReplyModel;

import java.util.List;

/**
 * 作业和通知已读、已确认人员列表(对老师) Model
 */
public class ReadReplyModel extends BaseModel {

    private DatainfoBean datainfo;

    /**
     * 获取人员列表数据
     */
    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    /**
     * 设置人员列表数据
     */
    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Static nested, unlike NoticeModel's inner classes, so it can be created without an enclosing
     * ReadReplyModel.
     */
    public static class DatainfoBean {
        /**
         * Each list stays null until set. The two are filled independently, and nothing here keeps
         * them disjoint.
         */
        private List<NoticeReplyModel.DatainfoBean.ReplyListBean> ydList;

        /**
         * 获取已读人员列表数据
         */
        public List<NoticeReplyModel.DatainfoBean.ReplyListBean> getYdList() {
            return ydList;
        }

        /**
         * 设置已读人员列表数据
         */
        public void setYdList(List<NoticeReplyModel.DatainfoBean.ReplyListBean> ydList) {
            this.ydList = ydList;
        }

        private List<NoticeReplyModel.DatainfoBean.ReplyListBean> yqrList;

        /**
         * 获取已确认人员列表数据
         */
        public List<NoticeReplyModel.DatainfoBean.ReplyListBean> getYqrList() {
            return yqrList;
        }

        /**
         * 设置已确认人员列表数据
         */
        public void setYqrList(List<NoticeReplyModel.DatainfoBean.ReplyListBean> yqrList) {
            this.yqrList = yqrList;
        }


    }
}
