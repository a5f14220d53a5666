/*
 * Shows the user's advisor, read from SharedPref under NOMBRE_PATRO, TEL_PATRO and EMAIL_PATRO, in
 * the fragment_accion layout. A button opens the system new-contact screen filled in with that
 * name, phone and email. A Crashlytics breadcrumb is logged when the view is inflated.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FragmentoAccionASESOR extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("Mi Asesor");
        // Reuses fragment_accion, so that layout must hold the asesor, telefono, email and
        // goAddContact views or the lookups below return null.
        return inflater.inflate(R.layout.fragment_accion,container,false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView asesor = getView().findViewById(R.id.asesor);
        TextView telefono = getView().findViewById(R.id.telefono);
        TextView email = getView().findViewById(R.id.email);
        // Declared final so the click listener can capture them. The empty defaults leave the
        // labels and contact fields blank when nothing is stored.
        final String txAsesor = SharedPref.read("NOMBRE_PATRO", "");
        final String txTelAsesor = SharedPref.read("TEL_PATRO", "");
        final String txEmailAsesor = SharedPref.read("EMAIL_PATRO", "");

        asesor.setText(txAsesor);
        telefono.setText(txTelAsesor);
        email.setText(txEmailAsesor);

        Button btnAddContacto = getView().findViewById(R.id.goAddContact);
        btnAddContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Insert.ACTION with the RawContacts content type opens the contacts app's editor
                // instead of saving directly, so the user confirms the new contact there.
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                // A localized suffix is added after a space, so the saved contact name marks the
                // person as the advisor.
                intent.putExtra(ContactsContract.Intents.Insert.NAME, txAsesor +" "+getResources().getString(R.string.contact_add_to_contacts_asesor))
                        .putExtra(ContactsContract.Intents.Insert.PHONE, txTelAsesor)
                        .putExtra(ContactsContract.Intents.Insert.EMAIL, txEmailAsesor);

                // Request code 1 identifies this launch if a result comes back to the fragment.
                startActivityForResult(intent, 1);
            }
        });
    }
}
