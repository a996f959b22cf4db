package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * The question tags (categories) a question can be filed under.
 */
public class AnswerTagModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
