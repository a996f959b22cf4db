/*
 * Carries a list of teacher groups; each SchoolGroup holds a nodeId, a label text, a hasPeople
 * value and its member list of SchoolTeacher entries.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

public class SchoolTeachersGroupModel extends BaseModel {

    private List<SchoolGroup> datainfo;

    public List<SchoolGroup> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SchoolGroup> datainfo) {
        this.datainfo = datainfo;
    }

    public static class SchoolGroup implements Serializable {

        /**
         * Fixed explicitly, so serialized groups stay readable while the class shape stays
         * compatible; changing it makes data written earlier fail to deserialize.
         */
        private static final long serialVersionUID = -706021054460046434L;
        /**
         * Stored separately from member; nothing here ties it to member.size().
         */
        private int hasPeople;
        private int nodeId;
        private String text;
        /**
         * Written along with the group when serialized, so its elements must be serializable too,
         * or writing throws NotSerializableException.
         */
        private List<SchoolTeacher> member;

        public int getHasPeople() {
            return hasPeople;
        }

        public void setHasPeople(int hasPeople) {
            this.hasPeople = hasPeople;
        }

        public int getNodeId() {
            return nodeId;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<SchoolTeacher> getMember() {
            return member;
        }

        public void setMember(List<SchoolTeacher> member) {
            this.member = member;
        }
    }
}
