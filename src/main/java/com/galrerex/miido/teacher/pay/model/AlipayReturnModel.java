/*
 * Holds a reply whose datainfo carries an orderStr and an out_trade_no. That second field uses the
 * same key name that queryOrderStatus sends its outTradeId under. datainfo stays null until it is
 * set.
 */
package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

public class AlipayReturnModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String orderStr;
        private String out_trade_no;

        public String getOrderStr() {
            return orderStr;
        }

        public void setOrderStr(String orderStr) {
            this.orderStr = orderStr;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
