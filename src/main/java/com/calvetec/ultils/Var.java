/*
 * Shared storage path and a date helper.
 */
package com.calvetec.ultils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Var {

    // the file under external storage in which FileOperations keeps "iosetting"
    public static final String file = "/repairbattery/iosetting";

    public static String getFormattedDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        // Adds days to today (negative goes back) and formats as day/month/year; Locale.US keeps
        // the digits Western.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }
}
