/*
 * Location response wrapper holding code, message and a DataInfo payload as public fields.
 */
package com.garrelor.telephone.model;

import com.config.BaseModel;

public class DevicesLocationInfo extends BaseModel {

  public String code;
  public String message;
  public DataInfo datainfo;
}
