package com.dalvivan.leave.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a class's leave requests as the teacher sees them: the total, the number still
 * waiting for a decision (wcl) and the rows. A new model already holds an empty page, so the
 * screens can show its counts before the first reply.
 */
public class LeaveTeacherModel extends BaseModel {

    private DatainfoBean datainfo = new DatainfoBean();

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private int total;
        /**
         * 未处理的请假数
         */
        private int wcl;
        private List<RowsBean> rows = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getWcl() {
            return wcl;
        }

        public void setWcl(int wcl) {
            this.wcl = wcl;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * state: 0 pending, 1 approved, 2 and 3 withdrawn; type: 0 illness, 1 personal, 2 other.
         */
        public static class RowsBean {
            private String id;
            private String name;
            private String nickname;
            private String applyer;
            private String phone;
            private String fortime;
            private String addtime;
            private String content;
            private String state;
            private String type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * 显示的名称: the name followed by the class nickname, if any.
             */
            public String getShowName() {
                return name + (TextUtils.isEmpty(nickname) ? "" : nickname);
            }

            public String getApplyer() {
                return applyer;
            }

            public void setApplyer(String applyer) {
                this.applyer = applyer;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getFortime() {
                return fortime;
            }

            public void setFortime(String fortime) {
                this.fortime = fortime;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
