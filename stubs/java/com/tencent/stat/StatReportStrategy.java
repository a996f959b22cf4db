// Stand-in for Tencent MTA analytics (com.tencent.stat.StatReportStrategy): how collected
// statistics are sent.
package com.tencent.stat;

public enum StatReportStrategy {
    /** Send on a fixed period (StatConfig.setSendPeriodMinutes). */
    PERIOD
}
