/*
 * Shared emoticon counts: the first 100 plus 9 more give 109.
 */
package com.tencent.qcloud.ui;

public class Constants {
    public static final int EmotNum = 100;
    public static final int EmotTotalNum = 109;
    public static final int MiidoEmotNum = 9;
}
