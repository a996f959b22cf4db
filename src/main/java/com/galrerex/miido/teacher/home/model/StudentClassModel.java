package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * The students of one class.
 */
public class StudentClassModel extends BaseModel {

   private List<DatainfoBean> datainfo;

   public List<DatainfoBean> getDatainfo() {
      return datainfo;
   }

   public static class DatainfoBean {
      private String miidoid;
      private String name;
      /** Pinyin sort key set on the device; never part of the reply. */
      private transient String shortName;

      public String getMiidoid() {
         return miidoid;
      }

      public String getName() {
         return name;
      }

      public String getShortName() {
         return shortName;
      }

      public void setShortName(String shortName) {
         this.shortName = shortName;
      }
   }
}
