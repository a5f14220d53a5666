/*
 * Confirmation screen that logs a Crashlytics breadcrumb when its view is built and opens
 * MainActivity when the okGoMain view is tapped.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FragmentoAccion extends Fragment {

    LinearLayout vamosHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The breadcrumb is attached to any later crash report and shows that this screen was
        // reached.
        FirebaseCrashlytics.getInstance().log("Registro Completo");
        return inflater.inflate(R.layout.fragment_accion,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up in the activity's view hierarchy, not this fragment's view, so okGoMain must
        // be findable from the activity.
        vamosHome = getActivity().findViewById(R.id.okGoMain);

        vamosHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain(getView());
            }
        });
    }

    /**
     * Starts MainActivity with a plain intent; the current activity is not finished here.
     */
    public void goToMain(View v){

        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
    }
}
