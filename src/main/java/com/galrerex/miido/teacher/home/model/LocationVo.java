package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

/**
 * Reply to a location report: the position text the server resolved for the coordinates.
 */
public class LocationVo extends BaseModel {

   private DatainfoBean datainfo;

   public DatainfoBean getDatainfo() {
      return datainfo;
   }

   public static class DatainfoBean {
      private String position;

      public String getPosition() {
         return position;
      }
   }
}
