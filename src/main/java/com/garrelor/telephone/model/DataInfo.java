/*
 * Location response model: BaseModel plus one nested DatainfoEntity holding a single fix with
 * coordinates, time, power, precision, status and address, all read and written through plain
 * getters and setters.
 */
package com.garrelor.telephone.model;

import com.config.BaseModel;

/** 位置数据 */
public class DataInfo extends BaseModel {

  /**
   * Stays null until set, so callers reading getDatainfo must handle a response without location
   * data.
   */
  private DatainfoEntity datainfo = null;

  public DatainfoEntity getDatainfo() {
    return this.datainfo;
  }

  public void setDatainfo(DatainfoEntity datainfo) {
    this.datainfo = datainfo;
  }

  /**
   * One location record; create_time is an int here, while RarefyingPoiModel keeps create_time as
   * a long.
   */
  public static class DatainfoEntity {
    /**
     * Primitive fields default to 0 and address to null when never set.
     */
    private int create_time;
    private double lon;
    private double lat;
    private int power;
    private double precision;
    private int status;
    private String address;

    /**
     * 精度
     *
     * @return
     */
    public double getPrecision() {
      return precision;
    }

    /**
     * 精度
     *
     * @param precision
     */
    public void setPrecision(double precision) {
      this.precision = precision;
    }

    public void setCreate_time(int create_time) {
      this.create_time = create_time;
    }

    public void setLon(double lon) {
      this.lon = lon;
    }

    public void setLat(double lat) {
      this.lat = lat;
    }

    public void setPower(int power) {
      this.power = power;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    public int getCreate_time() {
      return create_time;
    }

    public double getLon() {
      return lon;
    }

    public double getLat() {
      return lat;
    }

    public int getPower() {
      return power;
    }

    public int getStatus() {
      return status;
    }

    public String getAddress() {
      return address;
    }
  }


}
