/*
 * Holds a reply that carries location points: it extends BaseModel and wraps a DatainfoEntity with
 * a total, a size and a list of PoisEntity points. Each point has create_time, lon, lat and power.
 * All members are plain getters and setters with no validation or conversion.
 */
package com.garrelor.honor.model;

import com.config.BaseModel;

import java.util.List;

public class TrajReturnModel extends BaseModel {

    /**
     * Null until setDatainfo is called, so callers must check getDatainfo before using it.
     */
    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {
        /**
         * total and size are set independently; nothing here ties either one to the length of
         * pois.
         */
        private int total;
        private int size;

        /**
         * Null until setPois is called, so getPois can return null.
         */
        private List<PoisEntity> pois;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setPois(List<PoisEntity> pois) {
            this.pois = pois;
        }

        public int getTotal() {
            return total;
        }

        public int getSize() {
            return size;
        }

        public List<PoisEntity> getPois() {
            return pois;
        }

        public static class PoisEntity {
            /**
             * Held as an int; this class does no conversion to the long createTime used by
             * TrajectoryEntity.
             */
            private int create_time;
            private double lon;
            private double lat;
            private int power;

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
        }
    }
}
