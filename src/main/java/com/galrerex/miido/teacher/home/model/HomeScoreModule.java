package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

/**
 * The teacher's current score and the score state shown on the home page.
 */
public class HomeScoreModule extends BaseModel {

   private DatainfoBean datainfo;

   public DatainfoBean getDatainfo() {
      return datainfo;
   }

   public static class DatainfoBean {
      private int score;
      /** 1: nothing new; any other value shows the new-points icon. */
      private int type;

      public int getScore() {
         return score;
      }

      public int getType() {
         return type;
      }
   }
}
