package com.alvenor.mlfapiao.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Values handed between screens, and the app's stored switches.
 */
public class DataUtil {
    private static final String SP_NAME = "DataUtil";

    /**
     * The import source (an ImportEnum name) that recognition stores with the invoice.
     */
    public static String codeSrcType;
    /**
     * A PDF's pages, handed to ChoseImgActivity.
     */
    public static List<Bitmap> mBitmapList;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the first open has been recorded.
     */
    public static boolean getFirstData(Context context) {
        return sp(context).getBoolean("first", true);
    }

    public static void setFirstData(Context context, boolean first) {
        sp(context).edit().putBoolean("first", first).apply();
    }

    /**
     * Whether the invoice list shows its search bar; shown unless switched off.
     */
    public static boolean getShowSearch(Context context) {
        return sp(context).getBoolean("showSearch", true);
    }

    public static void setShowSearch(Context context, boolean show) {
        sp(context).edit().putBoolean("showSearch", show).apply();
    }
}
