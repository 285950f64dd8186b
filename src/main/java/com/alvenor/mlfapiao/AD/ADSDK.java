package com.alvenor.mlfapiao.AD;

/**
 * App-wide constants.
 */
public class ADSDK {
    /**
     * The app's short tag, carried by the user IDs and WeChat openids it makes.
     */
    public static String appFlag = "mlfp";
}
