/*
 * Carries a list of student entries, reusing the student element type nested in SchoolClassModel
 * rather than declaring its own.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.List;

public class ClassStudentModel extends BaseModel {
    private List<SchoolClassModel.DatainfoBean.StudentBean> datainfo;

    public List<SchoolClassModel.DatainfoBean.StudentBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SchoolClassModel.DatainfoBean.StudentBean> datainfo) {
        this.datainfo = datainfo;
    }

}
