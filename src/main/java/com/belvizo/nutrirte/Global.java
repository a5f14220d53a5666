/*
 * Process-wide static values and helpers: server base paths, JSON replies that screens store for
 * later use, version numbers, currency settings, a connectivity check, and a restart helper that
 * schedules the launcher activity and then ends the process.
 */
package com.belvizo.nutrirte;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONObject;

public class Global {

    public static String SERVER_URL = "https://www.tienda.example/app-data-src/";
    public static String SERVER_URL_IMAGES = "https://www.tienda.example/products/";
    public static JSONObject objJSON;
    public static JSONObject objJSONStoreOrders;
    public static JSONObject objJSONpreferencesMP;
    /**
     * Holds the last registration reply, set by FragmentoRegistro.
     */
    public static JSONObject objJSONRegistro;
    public static String versionName = "0";
    public static String latestVersionName = "0";
    public static int versionCode = 0;
    public static int latestVersionCode = 0;
    public static String MONEDA_CODE = "ARS";
    public static String MONEDA = "$";

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void doRestart(Context context) {
        try {
            //check if the context is given
            if (context != null) {
                //fetch the packagemanager so we can get the default launch activity
                PackageManager pm = context.getPackageManager();
                //check if we got the PackageManager
                if (pm != null) {
                    //create the intent with the default start activity for your application
                    Intent mStartActivity = pm.getLaunchIntentForPackage(
                            context.getPackageName()
                    );
                    // Without a launch intent nothing is scheduled and the process keeps running.
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // PendingIntent that will start your application's main activity
                        PendingIntent mPendingIntent = PendingIntent.getActivity(
                                context, 223344, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT
                        );
                        //set a schedule to start the intent after 100 ms
                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // RTC alarms go by wall-clock time and do not wake the device; the alarm
                        // must be set before exit because the process can do nothing afterwards.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        //kill this application process
                        System.exit(0);
                    } else {
                        Log.e("GlobalRestart", "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e("GlobalRestart", "Was not able to restart application, PM null");
                }
            } else {
                Log.e("GlobalRestart", "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            // Any exception along the way is only logged, and the app keeps running.
            Log.e("GlobalRestart", "Was not able to restart application");
        }
    }

}
