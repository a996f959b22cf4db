/*
 * Plain data holder for a server reply. BaseModel carries the shared reply fields and datainfo
 * carries the payload. No logic runs here: every member is a getter or setter, and datainfo stays
 * null until something sets it.
 */
package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

public class BindWeixinModel extends BaseModel {

   private DatainfoBean datainfo;

   public DatainfoBean getDatainfo() {
      return datainfo;
   }

   public void setDatainfo(DatainfoBean datainfo) {
      this.datainfo = datainfo;
   }

   public static  class DatainfoBean{
      /**
       * Both flags are false until set.
       */
      private boolean service;
      private boolean weiXin;
      private String weiXinName;

      public boolean isService() {
         return service;
      }

      public void setService(boolean service) {
         this.service = service;
      }

      public boolean isWeiXin() {
         return weiXin;
      }

      public void setWeiXin(boolean weiXin) {
         this.weiXin = weiXin;
      }

      public String getWeiXinName() {
         return weiXinName;
      }

      public void setWeiXinName(String weiXinName) {
         this.weiXinName = weiXinName;
      }
   }
}
