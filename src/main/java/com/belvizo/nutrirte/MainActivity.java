/*
 * Starts the app's shared state, SharedPref and SingletonCarrito, before anything reads it, then
 * wires the navigation drawer, the menu with the cart badge and the fragment area. A drawer pick
 * either opens About as an activity or replaces the fragment in fragment_container and pushes that
 * change on the back stack. Only the trend entry is pushed with a name, so a back stack listener
 * can show the floating button for that screen alone. On first creation the first category is
 * shown, unless the launching intent reports a connection error; then a toast tells whether the
 * network or the server failed.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * The shop's main screen: a drawer with the product categories and the health tools, the screen
 * chosen in fragment_container, and the cart with its badge in the action bar.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final String FRAGMENT_TENDENCIA = "FRAGMENT_TENDENCIA";
    /**
     * The drawer's category entries; the entry at index i lists category i + 1.
     */
    static final int[] CATEGORIAS = {R.id.nav_categoria_1, R.id.nav_categoria_2, R.id.nav_categoria_3};

    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // SharedPref must be ready before PATRO is read below and before any fragment uses it; the
        // cart is set up next for the same reason.
        SharedPref.init(getApplicationContext());
        SingletonCarrito.init(this);

        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState runs after the listener is added so the toggle icon matches the drawer's
        // current state.
        toggle.syncState();

        fab = findViewById(R.id.fab);
        // The floating button belongs to the trend screen only.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // Only the top entry counts. The button shows while the last pushed transaction
                // carries the trend name, and hides when the stack is empty or topped by any other
                // screen.
                boolean tendencia = count > 0 && FRAGMENT_TENDENCIA.equals(fm.getBackStackEntryAt(count - 1).getName());
                fab.setVisibility(tendencia ? View.VISIBLE : View.GONE);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A non-empty PATRO setting counts as registered: the adviser entry shows and the register
        // entry hides, or the other way round.
        boolean registrado = !SharedPref.read("PATRO", "").equals("");
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_mi_asesor).setVisible(registrado);
        nav_Menu.findItem(R.id.nav_registrarme).setVisible(!registrado);

        // Skipped on recreation, since the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            if ("InternetError".equals(getIntent().getStringExtra("TextoRecibido"))) {
                // Tells no network at all apart from a reachable network with a failing server.
                int mensaje = Global.isNetworkAvailable(this) ? R.string.error_server : R.string.error_no_internet;
                Toast.makeText(this, getResources().getString(mensaje), Toast.LENGTH_LONG).show();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, categoria(1)).commit();
                // Index 0 of CATEGORIAS is category 1, matching the fragment just placed.
                navigationView.setCheckedItem(CATEGORIAS[0]);
            }
        }
    }

    /**
     * Builds a catProductos fragment carrying the category number in its Categoria argument;
     * numbers start at 1.
     */
    private Fragment categoria(int numero) {
        Bundle args = new Bundle();
        args.putInt("Categoria", numero);
        catProductos fragment = new catProductos();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The drawer closes on every pick, About included.
        drawer.closeDrawer(GravityCompat.START);
        if (id == R.id.nav_about) {
            startActivity(new Intent(this, About.class));
            return true;
        }
        Fragment fragment = null;
        // Null leaves the back stack entry unnamed; the listener in onCreate looks for the trend
        // name only.
        String nombre = null;
        if (id == R.id.nav_imc) {
            fragment = new IMC();
        } else if (id == R.id.nav_peso_ideal) {
            fragment = new MiPesoIdeal();
        } else if (id == R.id.nav_tendencia) {
            fragment = new MiTendencia();
            nombre = FRAGMENT_TENDENCIA;
        } else if (id == R.id.nav_registrarme) {
            fragment = new FragmentoRegistro();
        } else if (id == R.id.nav_mi_asesor) {
            fragment = new FragmentoAccionASESOR();
        } else {
            // Matches the id against CATEGORIAS; the entry at index 1, for example, opens category
            // 2.
            for (int i = 0; i < CATEGORIAS.length; i++) {
                if (CATEGORIAS[i] == id) {
                    fragment = categoria(i + 1);
                }
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // Every screen change is pushed, so back returns to the previous screen and fires the
        // listener that sets the floating button.
        transaction.addToBackStack(nombre);
        transaction.commit();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart icon must be a LayerDrawable; Utils.setBadgeCount gets it together with the
        // cart's total item count.
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_carrito).getIcon();
        Utils.setBadgeCount(this, icon, SingletonCarrito.getInstance().getTotalItems());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen, so the badge is drawn again.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first, so that button opens and closes the drawer.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_carrito) {
            startActivity(new Intent(this, Carrito.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
