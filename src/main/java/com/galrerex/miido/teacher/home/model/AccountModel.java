package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

/**
 * Account details of the signed-in teacher, shown and cached by the personal info screen.
 */
public class AccountModel extends BaseModel {

   private DatainfoBean datainfo;

   public DatainfoBean getDatainfo() {
      return datainfo;
   }

   public static class DatainfoBean {
      private String nickName;
      private String photo;
      private String sex;
      private String schoolName;
      private String birthday;
      private String isMaster;

      public String getNickName() {
         return nickName;
      }

      public String getPhoto() {
         return photo;
      }

      public String getSex() {
         return sex;
      }

      public String getSchoolName() {
         return schoolName;
      }

      public String getBirthday() {
         return birthday;
      }

      public String getIsMaster() {
         return isMaster;
      }
   }
}
