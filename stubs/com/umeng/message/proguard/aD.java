// Stand-in for the Umeng push SDK, written from the app's calls: holds the exception addAlias declares.
package com.umeng.message.proguard;

public class aD {

    public static class e extends Exception {
    }
}
