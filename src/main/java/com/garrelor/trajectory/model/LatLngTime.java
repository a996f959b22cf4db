package com.garrelor.trajectory.model;

/**
 * 轨迹数据
 */
public class LatLngTime {
}
