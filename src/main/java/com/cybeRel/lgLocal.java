package com.cybeRel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the user chose on the start screen, kept as a Locale language code ("zh", "en",
 * "ja", "ko", "fr", "pl"). With nothing saved the app shows English (ActBasic.loadAppLanguage),
 * so isEn is then true.
 */
public class lgLocal {
    private static final String PrefsName = "lgLocal";
    private static final String keyLanguage = "Language";

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
    }

    /**
     * The saved language code, or null when none has been saved.
     */
    public static String getLanguage(Context ctx) {
        return getPrefs(ctx).getString(keyLanguage, null);
    }

    public static void setLanguage(Context ctx, String lang) {
        // apply writes to disk in the background, but a read in this process sees the new value at
        // once.
        getPrefs(ctx).edit().putString(keyLanguage, lang).apply();
    }

    public static Locale getPl() {
        // Locale has no constant for Polish, so one is built from its code "pl".
        return new Locale("pl");
    }

    public static boolean isZh(Context ctx) {
        return isLanguage(ctx, Locale.CHINESE.getLanguage());
    }

    public static boolean isEn(Context ctx) {
        // Nothing saved counts as English, matching what ActBasic shows then; an empty string is
        // treated the same as null.
        return TextUtils.isEmpty(getLanguage(ctx)) || isLanguage(ctx, Locale.ENGLISH.getLanguage());
    }

    public static boolean isKo(Context ctx) {
        return isLanguage(ctx, Locale.KOREAN.getLanguage());
    }

    public static boolean isJa(Context ctx) {
        return isLanguage(ctx, Locale.JAPANESE.getLanguage());
    }

    public static boolean isFr(Context ctx) {
        return isLanguage(ctx, Locale.FRENCH.getLanguage());
    }

    public static boolean isPl(Context ctx) {
        return isLanguage(ctx, getPl().getLanguage());
    }

    private static boolean isLanguage(Context ctx, String lang) {
        // equals is called on the fixed code, so a null saved value gives false instead of
        // throwing.
        return lang.equals(getLanguage(ctx));
    }
}
