package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

/**
 * A parent's bind notice: the student the parent entered and, for bind types 1 and 2, the
 * student the server matched in the class.
 */
public class BindNoticeInfoModel extends BaseModel {

   private DatainfoBean datainfo;

   public DatainfoBean getDatainfo() {
      return datainfo;
   }

   public static class DatainfoBean {
      private String classid;
      private String schoolName;
      private String className;
      private String studentName;
      /** 1 or 2: matched by the server; 3: the teacher picks the student. */
      private int bindType;
      /** 1 when the submitted name is already used by another student of the class. */
      private int hasDouble;
      private String realStudentMiidoid;
      private String realStudentName;

      public String getClassid() {
         return classid;
      }

      public String getSchoolName() {
         return schoolName;
      }

      public String getClassName() {
         return className;
      }

      public String getStudentName() {
         return studentName;
      }

      public int getBindType() {
         return bindType;
      }

      public int getHasDouble() {
         return hasDouble;
      }

      public String getRealStudentMiidoid() {
         return realStudentMiidoid;
      }

      public String getRealStudentName() {
         return realStudentName;
      }
   }
}
