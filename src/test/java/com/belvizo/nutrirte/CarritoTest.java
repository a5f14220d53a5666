/*
 * Robolectric tests that drive the cart screen through its views: changing quantities, checking
 * the shipping dialog, and placing orders against a stub back end. Each test calls Tienda.preparar
 * and fills the cart with two entries, 1 × 1500 and 2 × 800, before building Carrito, so the total
 * starts at 3100. The order test reads the stub's order log to check the posted fields and follows
 * the payment return into GraciasActivity. The no-server test expects an error toast and the cart
 * left as it was.
 */
package com.belvizo.nutrirte;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class CarritoTest {
    Carrito carrito;

    @Before
    public void setUp() throws Exception {
        Tienda.preparar();
        SingletonCarrito.getInstance().addItem(new CarritoItem(25, "Batido proteico", 1, 1500, ""));
        SingletonCarrito.getInstance().addItem(new CarritoItem(39, "Vitaminas", 2, 800, ""));
        // The entries are added before the activity is built, so its first mostrarCarrito lists
        // both.
        carrito = Robolectric.buildActivity(Carrito.class).setup().get();
    }

    private String texto(int id) {
        return ((TextView) carrito.findViewById(id)).getText().toString();
    }

    /**
     * Rows are fetched again after each click, because mostrarCarrito rebuilds the list and
     * earlier row views are detached.
     */
    private View fila(int posicion) {
        return ((LinearLayout) carrito.findViewById(R.id.listaCarrito)).getChildAt(posicion);
    }

    @Test
    public void quantitiesChangeAndTheTotalFollows() {
        // 1 × 1500 + 2 × 800 = 3100; the second row's subtotal is 2 × 800 = 1600.
        assertEquals("$ 3100.00", texto(R.id.totalCarrito));
        assertEquals("$ 1600.00", ((TextView) fila(1).findViewById(R.id.itemSubtotal)).getText().toString());
        fila(0).findViewById(R.id.itemMas).performClick();
        assertEquals("2", ((TextView) fila(0).findViewById(R.id.itemCantidad)).getText().toString());
        // Plus on row 0 makes it 2 × 1500 = 3000, so the total is 3000 + 1600 = 4600.
        assertEquals("$ 4600.00", texto(R.id.totalCarrito));
        fila(1).findViewById(R.id.itemMenos).performClick();
        fila(1).findViewById(R.id.itemMenos).performClick();
        // Two minus clicks on row 1: 2 becomes 1, then 0 would be below 1, so the entry is deleted
        // and only the 3000 row remains.
        assertEquals(1, SingletonCarrito.getInstance().getCount());
        assertEquals(1, ((LinearLayout) carrito.findViewById(R.id.listaCarrito)).getChildCount());
        assertEquals("$ 3000.00", texto(R.id.totalCarrito));
        fila(0).findViewById(R.id.itemMenos).performClick();
        fila(0).findViewById(R.id.itemMenos).performClick();
        // Row 0 goes 2 → 1 → removed, leaving the cart empty and the total at 0.00.
        assertEquals("$ 0.00", texto(R.id.totalCarrito));
        carrito.findViewById(R.id.goEnvios).performClick();
        assertEquals(carrito.getString(R.string.carrito_vacio), ShadowToast.getTextOfLatestToast());
        // With an empty cart the button only shows a toast, and the dialog is never added.
        assertNull(carrito.getFragmentManager().findFragmentByTag("envios"));
    }

    private View envios() {
        carrito.findViewById(R.id.goEnvios).performClick();
        // Running pending transactions and idling the main looper lets the dialog show and build
        // its view before that view is returned.
        carrito.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return ((DialogFragment) carrito.getFragmentManager().findFragmentByTag("envios")).getView();
    }

    private static CharSequence error(View dialogo, int wrapper) {
        return ((TextInputLayout) dialogo.findViewById(wrapper)).getError();
    }

    @Test
    public void shippingFormsAreCheckedThenTheOrderGoesToPayment() throws Exception {
        View dialogo = envios();
        dialogo.findViewById(R.id.radioDomicilio).performClick();
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.grupoDomicilio).getVisibility());
        assertEquals(View.GONE, dialogo.findViewById(R.id.grupoRetira).getVisibility());
        ((EditText) dialogo.findViewById(R.id.inputDireccion)).setText("San Martín 123");
        ((EditText) dialogo.findViewById(R.id.inputCP)).setText("500");
        // Only an address and postcode 500 are filled, so city, province and zip are flagged. The
        // test still expects 500 to be saved under MI_ZIP.
        dialogo.findViewById(R.id.goDomicilio).performClick();
        assertNull(error(dialogo, R.id.dirWrapper));
        assertEquals(carrito.getString(R.string.ship_error_ciudad), error(dialogo, R.id.ciudadWrapper));
        assertEquals(carrito.getString(R.string.ship_error_provincia), error(dialogo, R.id.provinciaWrapper));
        assertEquals(carrito.getString(R.string.ship_error_zip), error(dialogo, R.id.cpWrapper));
        assertEquals("500", SharedPref.readString("MI_ZIP", ""));

        dialogo.findViewById(R.id.radioTerminal).performClick();
        // Terminal pickup with nothing filled flags the terminal field, and the dialog stays open.
        dialogo.findViewById(R.id.goTerminal).performClick();
        assertEquals(carrito.getString(R.string.ship_error_terminal), error(dialogo, R.id.TerminalWrapper));
        assertTrue(carrito.getFragmentManager().findFragmentByTag("envios").isAdded());

        dialogo.findViewById(R.id.radioDomicilio).performClick();
        ((EditText) dialogo.findViewById(R.id.inputCiudad)).setText("Córdoba");
        ((EditText) dialogo.findViewById(R.id.inputProvincia)).setText("Córdoba");
        ((EditText) dialogo.findViewById(R.id.inputCP)).setText("5000");
        // With city, province and zip 5000 filled, the form passes and the dialog is dismissed,
        // which leads on to ContinueMP.
        dialogo.findViewById(R.id.goDomicilio).performClick();
        assertNull(error(dialogo, R.id.cpWrapper));
        carrito.getFragmentManager().executePendingTransactions();
        assertNull(carrito.getFragmentManager().findFragmentByTag("envios"));
        // ContinueMP posts the order to the stub back end, then opens its payment page.
        Tienda.esperar(() -> SingletonCarrito.getInstance().getCount() == 0);
        // The stub writes one tab-separated line per order, and the last line is this one. A tab
        // is appended so every field check can end on one.
        List<String> pedidos = Files.readAllLines(Paths.get("stubs/server/pedidos.tsv"));
        String pedido = pedidos.get(pedidos.size() - 1) + "\t";
        // Each expected field is matched between tabs, so total=3100.0 cannot match a longer
        // value; items is checked only up to the first entry's id.
        for (String campo : new String[]{"items=[{\"id\":25,", "total=3100.0\t", "tipoEnvio=ADomicilio\t",
                "direccion=San Martín 123\t", "ciudad=Córdoba\t", "zip=5000\t"}) {
            assertTrue(pedido, pedido.contains("\t" + campo));
        }
        // The stub numbers each order by its line in the log, and the payment URL it returns
        // carries the same number.
        assertEquals(pedidos.size(), Global.objJSONStoreOrders.getJSONObject("data").getInt("pedido"));
        assertEquals(Tienda.servidor.getUrl() + "checkout?pedido=" + pedidos.size(), shadowOf(carrito).getNextStartedActivity().getDataString());
        // The total reads 0.00 because a successful reply clears the cart and redraws it.
        assertEquals("$ 0.00", texto(R.id.totalCarrito));

        // The payment service sends a paid order back to nutrirte://gracias.
        Intent gracias = new Intent(Intent.ACTION_VIEW, Uri.parse("nutrirte://gracias"));
        assertEquals(GraciasActivity.class.getName(), carrito.getPackageManager().resolveActivity(gracias, 0).activityInfo.name);
        GraciasActivity pantalla = Robolectric.buildActivity(GraciasActivity.class, gracias).setup().get();
        pantalla.findViewById(R.id.goMain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderWithNoServerSaysSoAndKeepsTheCart() throws Exception {
        // SIN_SERVIDOR makes the order request fail, so the Volley error listener produces the
        // toast.
        Tienda.apuntar(Tienda.SIN_SERVIDOR);
        // Office pickup needs no fields and dismisses the dialog at once.
        envios().findViewById(R.id.goRetiraOficinas).performClick();
        carrito.getFragmentManager().executePendingTransactions();
        assertNull(carrito.getFragmentManager().findFragmentByTag("envios"));
        Tienda.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        // startsWith, so any text after the no-internet message does not affect the check.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(carrito.getString(R.string.error_no_internet)));
        // Both entries remain, because the cart is cleared only on a successful reply.
        assertEquals(2, SingletonCarrito.getInstance().getCount());
    }
}
