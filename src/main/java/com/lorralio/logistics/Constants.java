/*
 * Holds app-wide constants: a broadcast action string and an integer version.
 */
package com.lorralio.logistics;

public class Constants {


    public static final String INTENT_ACTION_APP_EXIT =
            "com.iiapk.xplusreader.pad.action.APP_EXIT";
    // 版本号
    public static final int Ver = 2;

}
