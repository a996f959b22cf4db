/*
 * Holds a list of QuestionDetailModel.DatainfoBean entries named datainfo, alongside BaseModel's
 * fields, exposed through a plain getter and setter.
 */
package com.dalvivan.questions.model;

import com.config.BaseModel;

import java.util.List;

public class QuestionClassModel extends BaseModel {

    private List<QuestionDetailModel.DatainfoBean> datainfo;

    public List<QuestionDetailModel.DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<QuestionDetailModel.DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }
}
