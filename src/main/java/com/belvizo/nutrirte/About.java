package com.belvizo.nutrirte;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

public class About extends AppCompatActivity{
    String versionNameCurrent = BuildConfig.VERSION_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView versionTxt = findViewById(R.id.version);
        // The label is built from the about_version string resource followed by the field above.
        versionTxt.setText(getResources().getString(R.string.about_version) + " " + versionNameCurrent);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        TextView copy = findViewById(R.id.copy);
        // The end year comes from the device clock at creation time, so the range can differ
        // between devices.
        copy.setText("\u00a9 2017 - " + year + " " + getResources().getString(R.string.app_name));
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("About");
        Log.d("latestVersionCode", String.valueOf(Global.latestVersionCode));
        Log.d("latestVersionName", Global.latestVersionName);
        // The check is strictly less-than. With VERSION_CODE 13210, a latest code of 13300 shows
        // the upgrade message and button, while 13210 or lower leaves both as the layout defines
        // them.
        if (BuildConfig.VERSION_CODE < Global.latestVersionCode) {
            Log.d("latestVersionCode", String.valueOf(Global.latestVersionCode) + " Current: " + String.valueOf(BuildConfig.VERSION_CODE));
            Log.d("latestVersionName", Global.latestVersionName+ " Current: " + BuildConfig.VERSION_NAME);
            TextView desc = findViewById(R.id.razonUpgrade);
            desc.setText(getResources().getString(R.string.warn_app_outdated) + " " + BuildConfig.VERSION_NAME + " " + getResources().getString(R.string.warn_app_outdated2) + " " + Global.latestVersionName+ " " + getResources().getString(R.string.warn_app_outdated3));
            Button buttonUpgrade = findViewById(R.id.goUpgradeButton);
            buttonUpgrade.setVisibility(View.VISIBLE);
            buttonUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appPackageName = getPackageName(); // Nombre de paquete de la app
                    try {
                        // Tries the market: scheme first, and if no activity handles it, the catch
                        // opens the same package's listing as a web URL instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
        }
    }
}
