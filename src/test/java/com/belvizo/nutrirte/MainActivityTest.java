package com.belvizo.nutrirte;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Tienda.preparar();
    }

    @Test
    public void listsTheFirstCategory() {
        MainActivity activity = Tienda.main("Response is: 4");
        RecyclerView lista = activity.findViewById(R.id.recycler_view);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals(2, lista.getAdapter().getItemCount());
        View primero = lista.getLayoutManager().findViewByPosition(0);
        assertEquals("Batido proteico", ((TextView) primero.findViewById(R.id.text)).getText().toString());
        assertEquals("$ 1500.00", ((TextView) primero.findViewById(R.id.precio)).getText().toString());
    }

    static Fragment abrir(MainActivity activity, int entrada) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(entrada, 0);
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void drawerOpensEachScreenAndShowsTheFabOnlyOnTheTrend() {
        MainActivity activity = Tienda.main("Response is: 4");
        View fab = activity.findViewById(R.id.fab);
        Fragment categoria = abrir(activity, R.id.nav_categoria_2);
        assertEquals(2, categoria.getArguments().getInt("Categoria"));
        assertTrue(abrir(activity, R.id.nav_imc) instanceof IMC);
        assertTrue(abrir(activity, R.id.nav_peso_ideal) instanceof MiPesoIdeal);
        assertEquals(View.GONE, fab.getVisibility());
        assertTrue(abrir(activity, R.id.nav_tendencia) instanceof MiTendencia);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(abrir(activity, R.id.nav_registrarme) instanceof FragmentoRegistro);
        assertEquals(View.GONE, fab.getVisibility());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(abrir(activity, R.id.nav_mi_asesor) instanceof FragmentoAccionASESOR);
        abrir(activity, R.id.nav_about);
        assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationDecidesWhichAccountEntryShows() {
        Menu menu = ((NavigationView) Tienda.main("Response is: 4").findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_registrarme).isVisible());
        assertFalse(menu.findItem(R.id.nav_mi_asesor).isVisible());
        SharedPref.write("PATRO", "XXXX");
        menu = ((NavigationView) Tienda.main("Response is: 4").findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_registrarme).isVisible());
        assertTrue(menu.findItem(R.id.nav_mi_asesor).isVisible());
    }

    static BadgeDrawable badge(Menu menu) {
        return (BadgeDrawable) ((LayerDrawable) menu.findItem(R.id.action_carrito).getIcon()).findDrawableByLayerId(R.id.ic_badge);
    }

    @Test
    public void badgeCountsTheCartItemsAndTheIconOpensTheCart() {
        MainActivity activity = Tienda.main("Response is: 4");
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        assertEquals("", badge(menu).mCount);
        SingletonCarrito.getInstance().addItem(new CarritoItem(25, "Batido proteico", 2, 1500, ""));
        SingletonCarrito.getInstance().addItem(new CarritoItem(39, "Vitaminas", 1, 800, ""));
        activity.onResume();
        shadowOf(getMainLooper()).idle();
        assertEquals("3", badge(menu).mCount);
        menu.performIdentifierAction(R.id.action_carrito, 0);
        assertEquals(Carrito.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startErrorIsSaidAndNoListOpens() {
        MainActivity activity = Tienda.main("InternetError");
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(activity.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Tienda.main("InternetError");
        assertEquals(activity.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOffersTheUpgradeOnlyWhenANewerVersionIsOut() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.goUpgradeButton).getVisibility());
        assertEquals("Versión 1.3.2.10", ((TextView) about.findViewById(R.id.version)).getText().toString());

        Global.latestVersionCode = 13300;
        Global.latestVersionName = "1.3.3";
        about = Robolectric.buildActivity(About.class).setup().get();
        String razon = ((TextView) about.findViewById(R.id.razonUpgrade)).getText().toString();
        assertTrue(razon, razon.contains("versión 1.3.2.10 y") && razon.contains("versión 1.3.3 ."));
        about.findViewById(R.id.goUpgradeButton).performClick();
        assertEquals("market://details?id=com.belvizo.nutrirte", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
