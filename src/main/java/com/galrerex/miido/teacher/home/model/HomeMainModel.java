/*
 * Bundles the blocks of one home-screen reply into a single model. datainfo nests an icon list,
 * banner items, a question block, a motto block, a score-shop link, a test block and two education
 * blocks. Several nested types come from other model classes, so their shape follows those
 * classes. Every member is a plain field with accessors, and any block left unset stays null, so
 * callers must null-check each block before using it.
 */
package com.galrerex.miido.teacher.home.model;

import com.config.BaseModel;
import com.galrerex.miido.answer.model.QuestionModel;
import com.galrerex.miido.home.model.HomeItemModel;
import com.galrerex.miido.home.model.HomeNewAdModel;
import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.home.model.HomeNewTestModel;

import java.util.List;

/**
 * 描述：老师的
 */
public class HomeMainModel extends BaseModel {
   private DatainfoBean datainfo;
   public DatainfoBean getDatainfo() {
      return datainfo;
   }
   /**
    * 首页
    */
   public static class DatainfoBean {
      /**
       * 首页icon
       */
      private List<HomeItemModel> items;
      /**
       * Has the same type as schoolinfo below, so both hold a bean of the HomeNewEducationModel
       * shape.
       */
      private HomeNewEducationModel.DatainfoBean education2;
      /**
       * 问一问
       */
      private QuestionModel.DatainfoBean question;
      /**
       * 首页Banner
       */
      private Banners banners;
      /**
       * 所属学校的勋章
       */
      private HomeMedalModel.DatainfoBean motto;
      /**
       * 积分商城
       */
      private ScoreShop score;
      /**
       * Returns the stored list reference, so changes a caller makes to it show in this model.
       */
      public List<HomeItemModel> getItems() {
         return items;
      }

      public void setItems(List<HomeItemModel> items) {
         this.items = items;
      }

      public HomeNewEducationModel.DatainfoBean getEducation2() {
         return education2;
      }

      public void setEducation2(HomeNewEducationModel.DatainfoBean education2) {
         this.education2 = education2;
      }

      public QuestionModel.DatainfoBean getQuestion() {
         return question;
      }

      public void setQuestion(QuestionModel.DatainfoBean question) {
         this.question = question;
      }

      public Banners getBanners() {
         return banners;
      }

      public void setBanners(Banners banners) {
         this.banners = banners;
      }

      public HomeMedalModel.DatainfoBean getMotto() {
         return motto;
      }

      public void setMotto(HomeMedalModel.DatainfoBean motto) {
         this.motto = motto;
      }

      public ScoreShop getScore() {
         return score;
      }

      public void setScore(ScoreShop score) {
         this.score = score;
      }
      /**
       * Reached through getMiidoTest and setMiidoTest; the accessor names differ from the field
       * name miidoT.
       */
      private HomeNewTestModel miidoT;
      public HomeNewTestModel getMiidoTest() {
         return miidoT;
      }

      public void setMiidoTest(HomeNewTestModel miidoT) {
         this.miidoT = miidoT;
      }
      /**
       * 在读学校信息
       */
      private HomeNewEducationModel.DatainfoBean schoolinfo;

      public HomeNewEducationModel.DatainfoBean getSchoolinfo() {
         return schoolinfo;
      }

      public void setSchoolinfo(HomeNewEducationModel.DatainfoBean schoolinfo) {
         this.schoolinfo = schoolinfo;
      }
   }
   /**
    * Wraps the banner list one level deep, so banner entries are read as banners.items rather than
    * directly from DatainfoBean.
    */
   public static class  Banners{
      private List<HomeNewAdModel.DatainfoBean.ItemsBean> items;

      public List<HomeNewAdModel.DatainfoBean.ItemsBean> getItems() {
         return items;
      }

      public void setItems(List<HomeNewAdModel.DatainfoBean.ItemsBean> items) {
         this.items = items;
      }
   }
   /**
    * name and url are plain strings with no checking, and both are null until set.
    */
   public static class ScoreShop{
      private String name;
      private String url;

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public String getUrl() {
         return url;
      }

      public void setUrl(String url) {
         this.url = url;
      }
   }
}
