/*
 * Robolectric tests of MainActivity as Tienda starts it against the stub back end. They cover the
 * product list and a product's detail screen, the drawer entries, the account entries that
 * registration switches, the cart badge, a start with no server or no network, and the About
 * screen's upgrade offer. setUp calls Tienda.preparar, so each test begins with an empty cart and
 * the app pointed at the stub server. abrir is shared with RegistroTest and SaludTest. Most
 * activities that a click starts are read back from the shadow's next started intent, not run.
 */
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
import com.google.android.material.tabs.TabLayout;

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
    public void theStartListsTheFirstCategoryAndAProductGoesIntoTheCart() throws Exception {
        MainActivity activity = Tienda.iniciar();
        RecyclerView lista = activity.findViewById(R.id.recycler_view);
        // The list has no size until it is measured and laid out, so without these two calls the
        // layout manager holds no child views and findViewByPosition gives null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 3000);
        // The stub catalogue's first category holds three products. The price is shown as "$ "
        // followed by the amount with two decimals.
        assertEquals(3, lista.getAdapter().getItemCount());
        View primero = lista.getLayoutManager().findViewByPosition(0);
        assertEquals("Batido nutricional", ((TextView) primero.findViewById(R.id.text)).getText().toString());
        assertEquals("$ 18500.00", ((TextView) primero.findViewById(R.id.precio)).getText().toString());

        primero.performClick();
        // The click only records an intent, so the detail activity is built here from that same
        // intent.
        ProductoDetalle detalle = Robolectric.buildActivity(ProductoDetalle.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The tab page's HTML is loaded through the main looper, so it must be idled before
        // contenido can read it.
        shadowOf(getMainLooper()).idle();
        assertEquals("$ 18500.00", ((TextView) detalle.findViewById(R.id.detallePrecio)).getText().toString());
        TabLayout tabs = detalle.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertTrue(contenido(detalle).contains("Una comida completa"));
        // Tab 3 of the five is the one whose page holds the calorie figure.
        tabs.getTabAt(3).select();
        shadowOf(getMainLooper()).idle();
        assertTrue(contenido(detalle).contains("220 kcal"));
        // Two adds of the same product make one cart line with quantity 2, not two lines, and an
        // add starts Carrito.
        detalle.findViewById(R.id.goAgregar).performClick();
        detalle.findViewById(R.id.goAgregar).performClick();
        assertEquals(1, SingletonCarrito.getInstance().getCount());
        assertEquals(2, SingletonCarrito.getInstance().getTotalItems());
        assertEquals(25, SingletonCarrito.getInstance().getItem().get(0).getId());
        assertEquals(Carrito.class.getName(), shadowOf(detalle).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the HTML that the current tab fragment last loaded into its WebView, so the assertions
     * check the page's text.
     */
    static String contenido(ProductoDetalle detalle) {
        Fragment tab = detalle.getSupportFragmentManager().findFragmentById(R.id.contenidoTab);
        return shadowOf(((prodItemTabFragment) tab).mWebView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Selects a drawer entry as a tap would, then idles the main looper so the fragment
     * transaction commits before the container's fragment is read.
     */
    static Fragment abrir(MainActivity activity, int entrada) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(entrada, 0);
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void drawerOpensEachScreenAndShowsTheFabOnlyOnTheTrend() throws Exception {
        MainActivity activity = Tienda.iniciar();
        View fab = activity.findViewById(R.id.fab);
        Fragment categoria = abrir(activity, R.id.nav_categoria_2);
        // A category entry passes its number to the fragment under the "Categoria" argument.
        assertEquals(2, categoria.getArguments().getInt("Categoria"));
        assertTrue(abrir(activity, R.id.nav_imc) instanceof IMC);
        assertTrue(abrir(activity, R.id.nav_peso_ideal) instanceof MiPesoIdeal);
        assertEquals(View.GONE, fab.getVisibility());
        assertTrue(abrir(activity, R.id.nav_tendencia) instanceof MiTendencia);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(abrir(activity, R.id.nav_registrarme) instanceof FragmentoRegistro);
        assertEquals(View.GONE, fab.getVisibility());
        // Back pops the registration screen and returns to the trend screen, so the fab shows
        // again.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(abrir(activity, R.id.nav_mi_asesor) instanceof FragmentoAccionASESOR);
        abrir(activity, R.id.nav_about);
        assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationDecidesWhichAccountEntryShows() throws Exception {
        Menu menu = ((NavigationView) Tienda.iniciar().findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_registrarme).isVisible());
        assertFalse(menu.findItem(R.id.nav_mi_asesor).isVisible());
        // Any non-empty value under PATRO counts as registered on the next start: the registration
        // entry hides and the advisor entry shows.
        SharedPref.write("PATRO", "XXXX");
        menu = ((NavigationView) Tienda.iniciar().findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_registrarme).isVisible());
        assertTrue(menu.findItem(R.id.nav_mi_asesor).isVisible());
    }

    static BadgeDrawable badge(Menu menu) {
        // The cart icon is a layer list whose badge layer is a BadgeDrawable; mCount is the
        // badge's text.
        return (BadgeDrawable) ((LayerDrawable) menu.findItem(R.id.action_carrito).getIcon()).findDrawableByLayerId(R.id.ic_badge);
    }

    @Test
    public void badgeCountsTheCartItemsAndTheIconOpensTheCart() throws Exception {
        MainActivity activity = Tienda.iniciar();
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        // An empty cart gives an empty string rather than "0". The badge counts quantities, not
        // lines: 2 + 1 gives "3", and here the new count only appears after onResume.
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
    public void aStartWithNoServerSaysSoAndOpensNoList() throws Exception {
        // Nothing answers on port 9 of localhost, so the splash load fails: MainActivity opens no
        // fragment and shows the server error.
        Tienda.apuntar(Tienda.SIN_SERVIDOR);
        MainActivity activity = Tienda.iniciar();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(activity.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the latest toast is the no-internet one, even though the URL is
        // still unreachable.
        shadowOf(cm).setActiveNetworkInfo(null);
        Tienda.iniciar();
        assertEquals(activity.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOffersTheUpgradeOnlyWhenANewerVersionIsOut() throws Exception {
        // Zero as the latest known version, before any start has loaded one, keeps the upgrade
        // button hidden.
        Global.latestVersionCode = 0;
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.goUpgradeButton).getVisibility());
        assertEquals("Versión 1.3.2.10", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // A start loads the stub back end's data, which reports 1.3.3.0. After that, About names
        // both versions and its button opens the store page for the app's package.
        Tienda.iniciar();
        about = Robolectric.buildActivity(About.class).setup().get();
        String razon = ((TextView) about.findViewById(R.id.razonUpgrade)).getText().toString();
        assertTrue(razon, razon.contains("versión 1.3.2.10 y") && razon.contains("versión 1.3.3.0 ."));
        about.findViewById(R.id.goUpgradeButton).performClick();
        assertEquals("market://details?id=com.belvizo.nutrirte", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
