/*
 * Shows a product from intent extras: title, caption, formatted price, and a network image loaded
 * through the shared ImageLoader. Below them are five tabs whose texts come from the extras in a
 * fixed order. Selecting a tab replaces contenidoTab with a prodItemTabFragment holding that tab's
 * text. The add button passes the product id to MiPesoIdeal.agregarAlCarrito and opens the cart
 * screen.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.tabs.TabLayout;

/**
 * One product, from the extras that TestAdapter puts: its texts in tabs, and the button that puts
 * it in the cart.
 */
public class ProductoDetalle extends AppCompatActivity {

    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto_detalle);
        // Kept in a field because the add button reads vId from it later.
        extras = getIntent().getExtras();
        setTitle(extras.getString("vTitulo"));

        ((TextView) findViewById(R.id.detalleTitulo)).setText(extras.getString("vTitulo"));
        ((TextView) findViewById(R.id.detalleCaption)).setText(extras.getString("vCaption"));
        ((TextView) findViewById(R.id.detallePrecio)).setText(Global.MONEDA + " " + String.format("%.2f", extras.getDouble("vPrecio")));
        NetworkImageView imagen = findViewById(R.id.detalleImagen);
        imagen.setImageUrl(extras.getString("vURL"), VolleySingleton.getInstance(this).getImageLoader());

        // contenidos and titulos are parallel arrays: the tab at position i shows contenidos[i],
        // so both must keep the same order and length.
        final String[] contenidos = {extras.getString("vprod_extra_main"), extras.getString("vprod_extra_description"),
                extras.getString("vprod_extra_use"), extras.getString("vprod_extra_nutritional"), extras.getString("vprod_extra_video")};
        int[] titulos = {R.string.tab_main, R.string.tab_description, R.string.tab_use, R.string.tab_nutritional, R.string.tab_video};
        TabLayout tabs = findViewById(R.id.tabs);
        // The listener is attached before any tab is added, so the automatic selection of the
        // first tab reaches it.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Bundle args = new Bundle();
                args.putString("Contenido", contenidos[tab.getPosition()]);
                prodItemTabFragment fragment = new prodItemTabFragment();
                fragment.setArguments(args);
                // Replace means only the selected tab's fragment is present at any time.
                getSupportFragmentManager().beginTransaction().replace(R.id.contenidoTab, fragment).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab added is selected, which shows its content.
        for (int titulo : titulos) {
            tabs.addTab(tabs.newTab().setText(titulo));
        }

        findViewById(R.id.goAgregar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiPesoIdeal.agregarAlCarrito(extras.getInt("vId"));
                startActivity(new Intent(ProductoDetalle.this, Carrito.class));
            }
        });
    }
}
