/*
 * Extends PushModel with one extra string field, Paras, exposed through plain accessors.
 */
package com.galrerex.miido.teacher.home.model;

import com.garrelor.service.PushModel;

public class PushModel2 extends PushModel {
   private String Paras;

   public String getParas() {
      return Paras;
   }

   public void setParas(String paras) {
      Paras = paras;
   }
}
