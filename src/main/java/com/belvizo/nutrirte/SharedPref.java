/*
 * Wraps one private SharedPreferences file, named after the package, in static methods. init
 * stores that file and must run before any read or write; MainActivity and the messaging service
 * both call it when they start. read and readString do the same lookup, as do write and
 * writeString. Writes use apply, so they return before the data reaches disk.
 */
package com.belvizo.nutrirte;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one preferences file, read and written from any screen once init has run.
 */
public class SharedPref {
    private static SharedPreferences mSharedPref;

    public static void init(Context context) {
        mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public static String readString(String key, String defValue) {
        return read(key, defValue);
    }

    public static void write(String key, String value) {
        mSharedPref.edit().putString(key, value).apply();
    }

    public static void writeString(String key, String value) {
        write(key, value);
    }

    public static int readInt(String key, int defValue) {
        return mSharedPref.getInt(key, defValue);
    }

    public static void writeInt(String key, int value) {
        mSharedPref.edit().putInt(key, value).apply();
    }
}
