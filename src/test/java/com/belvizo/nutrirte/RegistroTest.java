package com.belvizo.nutrirte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {
    MainActivity activity;
    View registro;

    @Before
    public void setUp() throws Exception {
        Tienda.preparar();
        activity = Tienda.main("Response is: 4");
        registro = MainActivityTest.abrir(activity, R.id.nav_registrarme).getView();
    }

    private void llenar(String nombre, String email, String telefono, String ciudad) {
        ((EditText) registro.findViewById(R.id.inputName)).setText(nombre);
        ((EditText) registro.findViewById(R.id.inputEmail)).setText(email);
        ((EditText) registro.findViewById(R.id.phone)).setText(telefono);
        ((EditText) registro.findViewById(R.id.inputCiudad)).setText(ciudad);
        registro.findViewById(R.id.goData).performClick();
    }

    private String error(int wrapper) {
        CharSequence error = ((TextInputLayout) registro.findViewById(wrapper)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void fieldsAreCheckedBeforeSending() {
        llenar("", "", "", "");
        assertEquals(activity.getString(R.string.error_nombre_no_valido), error(R.id.nameWrapper));
        assertEquals(activity.getString(R.string.error_sin_email), error(R.id.emailWrapper));
        assertEquals(activity.getString(R.string.error_sin_celular), error(R.id.phoneWrapper));
        assertEquals(activity.getString(R.string.error_ciudad_no_valido), error(R.id.ciudadWrapper));

        llenar("Ana", "ana@", "0800 333 4444", "Río Cuarto");
        assertEquals(activity.getString(R.string.error_nombre_no_valido), error(R.id.nameWrapper));
        assertEquals(activity.getString(R.string.error_email_no_valido), error(R.id.emailWrapper));
        assertEquals(activity.getString(R.string.error_mal_celular), error(R.id.phoneWrapper));
        assertNull(error(R.id.ciudadWrapper));

        llenar("Ana Pérez", "ana@correo.com.ar", "+", "Río Cuarto");
        assertEquals(activity.getString(R.string.error_celular_no_valido), error(R.id.phoneWrapper));
        assertNull(error(R.id.nameWrapper));
        assertNull(error(R.id.emailWrapper));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationWithNoServerSaysSoAndSavesNothing() throws Exception {
        llenar("Ana Pérez", "ana@correo.com.ar", "351 555 1234", "Córdoba");
        assertNull(error(R.id.phoneWrapper));
        Tienda.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_no_internet)));
        assertEquals("", SharedPref.read("PATRO", ""));
        assertEquals("", SharedPref.read("MI_NOMBRE", ""));
    }
}
