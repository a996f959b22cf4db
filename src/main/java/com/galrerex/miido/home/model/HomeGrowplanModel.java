package com.galrerex.miido.home.model;

/**
 * Growth plan block of the home page.
 */
public class HomeGrowplanModel {
    /**
     * One growth plan entry of the home page block.
     */
    public static class GrowplanModel {
    }
}
