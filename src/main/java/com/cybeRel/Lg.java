package com.cybeRel;

import android.util.Log;

import java.util.Locale;

/**
 * printf-style log through android.util.Log. A message with no arguments is logged as it is, so a
 * '%' in it needs no escaping.
 */
public class Lg {

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return fmt;
        }
        // Locale.ENGLISH keeps numbers in ASCII digits with '.' decimals whatever the device
        // language, so log lines read alike everywhere.
        return String.format(Locale.ENGLISH, fmt, args);
    }
}
