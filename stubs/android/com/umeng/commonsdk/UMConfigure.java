// Stand-in for Umeng common's UMConfigure. com.umeng.umsdk:common 9.8.9 is served, but its classes
// are version 51 without stack maps, which Android accepts and a JVM's verifier refuses, so the
// WeChat sign-in could not start here. Only what the app calls: the SDK's log switch.
package com.umeng.commonsdk;

public class UMConfigure {
    static boolean log;

    public static void setLogEnabled(boolean enabled) {
        log = enabled;
    }
}
