/*
 * Reply model for one page of list rows. datainfo holds a total count and the rows, whose element
 * type comes from TeacherCoverModel. All fields use plain accessors, and rows is null until set.
 */
package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 描述：老师圈子动态model
 */
public class TeacherCoverListModel extends BaseModel {
   private DatainfoBean datainfo;
   public DatainfoBean getDatainfo() {
      return datainfo;
   }

   public void setDatainfo(DatainfoBean datainfo) {
      this.datainfo = datainfo;
   }

   public static class DatainfoBean {
      /**
       * Nothing here ties this to rows.size(), so the two can differ.
       */
      private int total;
      private List<TeacherCoverModel.DatainfoBean.RowsBean> rows;

      public int getTotal() {
         return total;
      }

      public void setTotal(int total) {
         this.total = total;
      }

      public List<TeacherCoverModel.DatainfoBean.RowsBean> getRows() {
         return rows;
      }

      public void setRows(List<TeacherCoverModel.DatainfoBean.RowsBean> rows) {
         this.rows = rows;
      }
   }
}
