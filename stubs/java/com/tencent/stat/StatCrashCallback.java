// Stand-in for Tencent MTA analytics (com.tencent.stat.StatCrashCallback): told of a crash that
// StatCrashReporter catches.
package com.tencent.stat;

public interface StatCrashCallback {

    void onJavaCrash(Thread thread, Throwable throwable);

    void onJniNativeCrash(String tombstoneMessage);
}
