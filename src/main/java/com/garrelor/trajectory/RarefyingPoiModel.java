/*
 * Mutable point record for trajectory thinning: time, coordinates, power, interval order and a
 * count.
 */
package com.garrelor.trajectory;

public class RarefyingPoiModel {

    /**
     * Sets every field except count, which stays 0 until assigned directly.
     */
    public RarefyingPoiModel(long create_time,double lon,double lat,int power,int order){
        this.create_time=create_time;
        this.lon=lon;
        this.lat=lat;
        this.power=power;
        this.order=order;

    }

    /**
     *抽稀 间隔
     */
    public int order;
    /**
     *数量
     */
    public int   count;
    public long create_time;

    public double lon;

    public double lat;

    public int power;

}
