package com.dalvivan.questions.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.List;

/**
 * Students' answers to one published question, split into those who answered right (rList) and
 * wrong (wList); each entry has the student's name, class nickname and chosen option.
 */
public class AnswerStuModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private List<ListBean> rList;
        private List<ListBean> wList;

        public List<ListBean> getrList() {
            return rList;
        }

        public void setrList(List<ListBean> rList) {
            this.rList = rList;
        }

        public List<ListBean> getwList() {
            return wList;
        }

        public void setwList(List<ListBean> wList) {
            this.wList = wList;
        }

        public static class ListBean {
            private String name;
            private String nickname;
            private String choose;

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

            public String getChoose() {
                return choose;
            }

            public void setChoose(String choose) {
                this.choose = choose;
            }
        }
    }
}
