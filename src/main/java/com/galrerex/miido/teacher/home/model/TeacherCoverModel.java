package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

/**
 * One page of a teacher channel: article rows with a cover image and the page they open.
 */
public class TeacherCoverModel extends BaseModel {

   /**
    * The page itself is parsed with TeacherCoverListModel, which lists these rows.
    */
   public static class DatainfoBean {

      public static class RowsBean {
         private String title;
         private String content;
         private String img;
         private String url;

         public String getTitle() {
            return title;
         }

         public String getContent() {
            return content;
         }

         public String getImg() {
            return img;
         }

         public String getUrl() {
            return url;
         }
      }
   }
}
