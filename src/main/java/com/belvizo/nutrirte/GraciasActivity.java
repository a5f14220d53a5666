/*
 * Shows a thank-you screen locked to portrait and logs a Crashlytics breadcrumb. Its goMain method
 * opens MainActivity.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GraciasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gracias);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FirebaseCrashlytics.getInstance().log("Gracias");
    }

    /**
     * Takes a View so it can serve as a click handler; it starts MainActivity without calling
     * finish, so this activity stays on the back stack.
     */
    public void goMain(View view) {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

}
