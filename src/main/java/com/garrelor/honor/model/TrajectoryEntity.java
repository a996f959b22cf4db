/*
 * A mutable point record with public lon, lat, createTime (long) and power fields and no methods.
 */
package com.garrelor.honor.model;

public class TrajectoryEntity {

	public double lon;

	public double lat;

	public long createTime;

	public int power;
}
