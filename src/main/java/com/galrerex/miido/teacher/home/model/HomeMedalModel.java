/*
 * Reply model whose datainfo pairs an integer medalCount with a motto string, read and written
 * only through plain accessors. HomeMainModel reuses DatainfoBean as its motto block.
 */
package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

/**
 * 描述：校训model
 */
public class HomeMedalModel extends BaseModel {

   private DatainfoBean datainfo;
   public DatainfoBean getDatainfo() {
      return datainfo;
   }

   public void setDatainfo(DatainfoBean datainfo) {
      this.datainfo = datainfo;
   }
   public static class DatainfoBean {
      /**
       * Defaults to 0 when never set.
       */
      private int medalCount;
      private String motto;

      public int getMedalCount() {
         return medalCount;
      }

      public void setMedalCount(int medalCount) {
         this.medalCount = medalCount;
      }

      public String getMotto() {
         return motto;
      }

      public void setMotto(String motto) {
         this.motto = motto;
      }
   }
}
