package com.galrerex.miido.teacher.home.model;

import android.graphics.Bitmap;

import com.config.BaseModel;

import java.util.List;

/**
 * The classes of the signed-in teacher.
 */
public class GradeClassModel extends BaseModel {

   private List<DatainfoBean> datainfo;

   public List<DatainfoBean> getDatainfo() {
      return datainfo;
   }

   public static class DatainfoBean {
      private String classid;
      private String name;
      /** "1" when the teacher teaches this class. */
      private String isteacher;
      /** "1" when the teacher is the head teacher of this class. */
      private String isThis;
      /** Invite QR code made on the device; never part of the reply. */
      private transient Bitmap bitmap;

      public String getClassid() {
         return classid;
      }

      public String getName() {
         return name;
      }

      public String getIsteacher() {
         return isteacher;
      }

      public String getIsThis() {
         return isThis;
      }

      public Bitmap getBitmap() {
         return bitmap;
      }

      public void setBitmap(Bitmap bitmap) {
         this.bitmap = bitmap;
      }
   }
}
