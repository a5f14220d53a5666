/*
 * Robolectric tests of the registration form that abrir opens from the drawer. They run from the
 * field checks, through the send to the stub back end, to the advisor it assigns, and also cover
 * the push service's token and message handling. setUp starts the app afresh for each test. llenar
 * fills the four fields and taps send, and esperar waits for the answer, which arrives on another
 * thread. The stub server appends each registration as a tab-separated line to registros.tsv, and
 * the tests read the last line back. The SharedPref keys PATRO, MI_NOMBRE and the like show what
 * the app saved.
 */
package com.belvizo.nutrirte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {
    MainActivity activity;
    /**
     * The registration fragment's view, taken once in setUp; every test fills this same form.
     */
    View registro;

    @Before
    public void setUp() throws Exception {
        Tienda.preparar();
        activity = Tienda.iniciar();
        registro = MainActivityTest.abrir(activity, R.id.nav_registrarme).getView();
    }

    private void llenar(String nombre, String email, String telefono, String ciudad) {
        ((EditText) registro.findViewById(R.id.inputName)).setText(nombre);
        ((EditText) registro.findViewById(R.id.inputEmail)).setText(email);
        ((EditText) registro.findViewById(R.id.phone)).setText(telefono);
        ((EditText) registro.findViewById(R.id.inputCiudad)).setText(ciudad);
        registro.findViewById(R.id.goData).performClick();
    }

    /**
     * Gives null when the wrapper shows no error, so assertNull means the field passed.
     */
    private String error(int wrapper) {
        CharSequence error = ((TextInputLayout) registro.findViewById(wrapper)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void fieldsAreCheckedBeforeSending() {
        // Each empty field gets its own missing or not-valid error.
        llenar("", "", "", "");
        assertEquals(activity.getString(R.string.error_nombre_no_valido), error(R.id.nameWrapper));
        assertEquals(activity.getString(R.string.error_sin_email), error(R.id.emailWrapper));
        assertEquals(activity.getString(R.string.error_sin_celular), error(R.id.phoneWrapper));
        assertEquals(activity.getString(R.string.error_ciudad_no_valido), error(R.id.ciudadWrapper));

        // "Ana" is refused as a name and "ana@" as an email, and a number starting with 0800 gets
        // the wrong-number error, while the city passes.
        llenar("Ana", "ana@", "0800 333 4444", "Río Cuarto");
        assertEquals(activity.getString(R.string.error_nombre_no_valido), error(R.id.nameWrapper));
        assertEquals(activity.getString(R.string.error_email_no_valido), error(R.id.emailWrapper));
        assertEquals(activity.getString(R.string.error_mal_celular), error(R.id.phoneWrapper));
        assertNull(error(R.id.ciudadWrapper));

        // A lone "+" gets a different phone error than a wrong number. With any field refused
        // nothing is sent, so no toast appears.
        llenar("Ana Pérez", "ana@correo.com.ar", "+", "Río Cuarto");
        assertEquals(activity.getString(R.string.error_celular_no_valido), error(R.id.phoneWrapper));
        assertNull(error(R.id.nameWrapper));
        assertNull(error(R.id.emailWrapper));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationWithNoServerSaysSoAndSavesNothing() throws Exception {
        // The fields all pass, so the send is tried and fails: the toast begins with the
        // no-internet text, and neither the advisor nor the name is saved.
        Tienda.apuntar(Tienda.SIN_SERVIDOR);
        llenar("Ana Pérez", "ana@correo.com.ar", "351 555 1234", "Córdoba");
        assertNull(error(R.id.phoneWrapper));
        Tienda.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_no_internet)));
        assertEquals("", SharedPref.read("PATRO", ""));
        assertEquals("", SharedPref.read("MI_NOMBRE", ""));
    }

    @Test
    public void registrationGetsAnAdvisorWhoIsShownAfterwards() throws Exception {
        llenar("Ana Pérez", "ana@correo.com.ar", "351 555 1234", "Córdoba");
        // PATRO becomes non-empty once the answer is saved, which is the sign that the send has
        // finished.
        Tienda.esperar(() -> !SharedPref.read("PATRO", "").equals(""));
        List<String> registros = Files.readAllLines(Paths.get("stubs/server/registros.tsv"));
        String registro = registros.get(registros.size() - 1);
        // "351 555 1234" is sent as +543515551234 with Pais=AR. The line ends with the advisor the
        // server chose, which the app saves as NOMBRE_PATRO.
        assertTrue(registro, registro.contains("\ttelefono=+543515551234\t") && registro.contains("\tPais=AR\t"));
        String asesor = SharedPref.read("NOMBRE_PATRO", "");
        assertTrue(registro.endsWith("\tasesor=" + asesor));
        assertEquals("Ana Pérez", SharedPref.read("MI_NOMBRE", ""));
        assertEquals("+543515551234", SharedPref.read("MI_TELEFONO", ""));

        // After the answer the drawer swaps its account entries and the container shows
        // FragmentoAccion, whose button starts MainActivity again.
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_mi_asesor).isVisible());
        assertFalse(menu.findItem(R.id.nav_registrarme).isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentoAccion);
        activity.findViewById(R.id.okGoMain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The advisor screen shows the saved name and TEL_PATRO. Its add-contact button starts an
        // insert intent whose name is the advisor's name followed by a fixed suffix.
        View vista = MainActivityTest.abrir(activity, R.id.nav_mi_asesor).getView();
        assertEquals(asesor, ((TextView) vista.findViewById(R.id.asesor)).getText().toString());
        assertEquals(SharedPref.read("TEL_PATRO", "-"), ((TextView) vista.findViewById(R.id.telefono)).getText().toString());
        assertTrue(((TextView) vista.findViewById(R.id.email)).getText().toString().endsWith("@nutrirte.example"));
        vista.findViewById(R.id.goAddContact).performClick();
        Intent contacto = shadowOf(activity).getNextStartedActivity();
        assertEquals(asesor + " " + activity.getString(R.string.contact_add_to_contacts_asesor),
                contacto.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void leavingTheFormCancelsTheRegistrationUnderWay() throws Exception {
        llenar("Ana Pérez", "ana@correo.com.ar", "351 555 1234", "Córdoba");
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_imc, 0);
        // Commits the switch to the BMI screen at once, so the form is gone before the answer can
        // arrive; the answer is then dropped and PATRO stays empty.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Long enough for the stub back end to answer.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals("", SharedPref.read("PATRO", ""));
    }

    @Test
    public void aRegistrationUnderWayEndsWhileTheAppIsInTheBackground() throws Exception {
        llenar("Ana Pérez", "ana@correo.com.ar", "351 555 1234", "Córdoba");
        // The activity goes to the background before the answer arrives. The answer is still
        // saved, and on return the container shows FragmentoAccion.
        Tienda.controlador.pause().stop();
        Tienda.esperar(() -> !SharedPref.read("PATRO", "").equals(""));
        assertFalse(SharedPref.read("PATRO", "").equals(""));
        Tienda.controlador.restart().resume();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentoAccion);
    }

    @Test
    public void aNewPushTokenIsSentWithTheNextRegistration() throws Exception {
        // A token passed to onNewToken is kept and sent as the token field of the next
        // registration.
        Robolectric.buildService(MiServicioDeMensajes.class).create().get().onNewToken("token-nuevo");
        llenar("Ana Pérez", "ana@correo.com.ar", "351 555 1234", "Córdoba");
        Tienda.esperar(() -> !SharedPref.read("PATRO", "").equals(""));
        List<String> registros = Files.readAllLines(Paths.get("stubs/server/registros.tsv"));
        assertTrue(registros.get(registros.size() - 1).contains("\ttoken=token-nuevo\t"));
    }

    @Test
    public void aPushMessageIsShownAndOpensTheShop() {
        // A received message becomes a notification with its title and text, and the
        // notification's tap intent opens MainActivity.
        Robolectric.buildService(MiServicioDeMensajes.class).create().get()
                .onMessageReceived(new RemoteMessage("Nuevo plan", "Conocé el plan de verano"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notificacion = shadowOf(manager).getNotification(1006);
        assertEquals("Nuevo plan", notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Conocé el plan de verano", notificacion.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notificacion.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
