/*
 * Carries a flat list of SchoolTeacher entries, without the grouping that SchoolTeachersGroupModel
 * adds.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.List;

public class SchoolTeachersOnlyModel extends BaseModel {

    private List<SchoolTeacher> datainfo;
    public List<SchoolTeacher> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SchoolTeacher> datainfo) {
        this.datainfo = datainfo;
    }

}
