/*
 * Holds a sport-index reply: a datainfo block with an all-days total and one day's figures, plus a
 * massage string. The day carries time figures, a ranking, a state flag, a date string and a list
 * of timed points that the activity draws as its line chart. Every member is a plain getter or
 * setter with no checks, so any nested object or the list may be null when the reply omits it.
 */
package com.garrelor.sport.model;

import com.config.BaseModel;

import java.util.List;

public class SportIndexModel extends BaseModel {

    /**
     * Callers treat a null datainfo, or a null todaydata inside it, as a day without data rather
     * than as an error.
     */
    private DatainfoBean datainfo;
    private String massage;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    public static class DatainfoBean {

        private int motionbeanstotal;
        /**
         * Holds the single day the reply covers; when a date was requested, this is that day
         * rather than today.
         */
        private TodaydataBean todaydata;

        public int getMotionbeanstotal() {
            return motionbeanstotal;
        }

        public void setMotionbeanstotal(int motionbeanstotal) {
            this.motionbeanstotal = motionbeanstotal;
        }

        public TodaydataBean getTodaydata() {
            return todaydata;
        }

        public void setTodaydata(TodaydataBean todaydata) {
            this.todaydata = todaydata;
        }

        public static class TodaydataBean {

            private int avgtime;
            /**
             * Compared as text with AppUtils.formatDate of now and of one day earlier to choose a
             * today or yesterday label, so it must use that same format.
             */
            private String date;
            private int insidetime;
            private int motionbeans;
            private int outsidetime;
            /**
             * Read as a percentage: 50 or more enables sharing, and 80 or more picks the stronger
             * highlight image.
             */
            private int ranking;
            /**
             * 0 selects the first of two fixed labels; any other value selects the second.
             */
            private int state;
            private List<MotiondataBean> motiondata;

            public int getAvgtime() {
                return avgtime;
            }

            public void setAvgtime(int avgtime) {
                this.avgtime = avgtime;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getInsidetime() {
                return insidetime;
            }

            public void setInsidetime(int insidetime) {
                this.insidetime = insidetime;
            }

            public int getMotionbeans() {
                return motionbeans;
            }

            public void setMotionbeans(int motionbeans) {
                this.motionbeans = motionbeans;
            }

            public int getOutsidetime() {
                return outsidetime;
            }

            public void setOutsidetime(int outsidetime) {
                this.outsidetime = outsidetime;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public List<MotiondataBean> getMotiondata() {
                return motiondata;
            }

            public void setMotiondata(List<MotiondataBean> motiondata) {
                this.motiondata = motiondata;
            }

            public static class MotiondataBean {

                /**
                 * Cast to float and plotted as the y value, while time becomes the x-axis label at
                 * the same list index.
                 */
                private double ei;
                private String time;

                public double getEi() {
                    return ei;
                }

                public void setEi(double ei) {
                    this.ei = ei;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }
            }
        }
    }
}
