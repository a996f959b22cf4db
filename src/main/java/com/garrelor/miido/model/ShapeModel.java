/*
 * Describes a center point of Lon and Lat plus an integer Radius; AreaModel's getShapeObj produces
 * it from JSON.
 */
package com.garrelor.miido.model;

import java.io.Serializable;

public class ShapeModel implements Serializable {
        public ShapeModels CenterPoint;
        public int Radius;

        /**
         * Declared void, so it is an ordinary method and not a constructor; it fills both fields
         * on an existing instance.
         */
        public void ShapeModel(ShapeModels p, int R) {
            this.Radius = R;
            this.CenterPoint = p;
        }

        public static class ShapeModels implements Serializable {
            public double Lon;
            public double Lat;

            /**
             * x becomes Lon and y becomes Lat, so new ShapeModels(116.4, 39.9) has Lon 116.4 and
             * Lat 39.9.
             */
            public ShapeModels(double x, double y) {
                this.Lon = x;
                this.Lat = y;
            }
        }
}
