/*
 * Models a payment-history reply whose datainfo holds an int total and a list of rows. Each row
 * records paytime, totalamount, mons, communicationpayname and communicationpaytype. datainfo and
 * rows are null until set.
 */
package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

import java.util.List;

public class ServiceHistoryModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * total is stored on its own, and nothing ties it to rows.size(). A caller paging through
         * results should therefore not assume that the two are equal.
         */
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            /**
             * paytime is kept as a String, so sorting or comparing rows by time needs parsing
             * first. totalamount is a double, unlike the long amounts in BuyOrderModel, and
             * communicationpaytype is a bare int whose values are not checked here.
             */
            private String paytime;
            private double totalamount;
            private String mons;
            private String communicationpayname;
            private int communicationpaytype;

            public String getPaytime() {
                return paytime;
            }

            public void setPaytime(String paytime) {
                this.paytime = paytime;
            }

            public double getTotalamount() {
                return totalamount;
            }

            public void setTotalamount(double totalamount) {
                this.totalamount = totalamount;
            }

            public String getMons() {
                return mons;
            }

            public void setMons(String mons) {
                this.mons = mons;
            }

            public String getCommunicationpayname() {
                return communicationpayname;
            }

            public void setCommunicationpayname(String communicationpayname) {
                this.communicationpayname = communicationpayname;
            }

            public int getCommunicationpaytype() {
                return communicationpaytype;
            }

            public void setCommunicationpaytype(int communicationpaytype) {
                this.communicationpaytype = communicationpaytype;
            }
        }

    }
}
