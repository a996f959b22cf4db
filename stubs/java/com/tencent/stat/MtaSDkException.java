// Stand-in for Tencent MTA analytics (com.tencent.stat.MtaSDkException): the error that
// StatService.startStatService raises when the statistics service cannot be started.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
