/*
 * Static accessors over one private preferences file, opened again on every call; writes use
 * apply, so they reach disk later but the next read sees them at once.
 */
package com.calvetec.ultils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveShare {

    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences("repairbattery", Context.MODE_PRIVATE);
    }

    public static long getTimeCheck(Context context) {
        // 0 means no time has been saved yet.
        return getShare(context).getLong("time_check", 0);
    }

    public static void addTimeCheck(Context context, long time) {
        getShare(context).edit().putLong("time_check", time).apply();
    }

    public static void addFix(Context context, boolean fix) {
        getShare(context).edit().putBoolean("fix", fix).apply();
    }

    public static boolean getRateApp(Context context) {
        return getShare(context).getBoolean("rate_app", false);
    }

    public static void addRateApp(Context context, boolean rate) {
        getShare(context).edit().putBoolean("rate_app", rate).apply();
    }
}
