/*
 * Shows the shared SingletonCarrito as one inflated row per entry, each with plus and minus
 * buttons, and rebuilds the whole list and total after every change. The shipping button opens
 * EnviosFragment only when the cart has entries. ContinueMP is then called with the chosen
 * shipping type. It posts the items, total, shipping fields and contact data read from SharedPref
 * to store_orders.php through the shared Volley queue. When the reply reports a positive count, it
 * keeps that reply in Global, empties the cart and opens the payment URL. Rejected orders and
 * errors are shown as toasts.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The cart: its entries with their quantities, the total, and the way on to shipping (EnviosFragment)
 * and to payment (ContinueMP).
 */
public class Carrito extends AppCompatActivity {

    LinearLayout listaCarrito;
    TextView totalCarrito;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrito);
        listaCarrito = findViewById(R.id.listaCarrito);
        totalCarrito = findViewById(R.id.totalCarrito);

        findViewById(R.id.goEnvios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart gets a toast instead of the dialog, so shipping is never chosen
                // for zero entries.
                if (SingletonCarrito.getInstance().getCount() == 0) {
                    Toast.makeText(Carrito.this, getResources().getString(R.string.carrito_vacio), Toast.LENGTH_LONG).show();
                } else {
                    // The dialog goes to the platform fragment manager under the tag "envios", so
                    // any lookup of it must use that manager and tag.
                    new EnviosFragment().show(getFragmentManager(), "envios");
                }
            }
        });
        mostrarCarrito();
    }

    /**
     * Lists every entry again, with its buttons, and the total.
     */
    void mostrarCarrito() {
        // All rows are dropped first because the positions captured in the click listeners go
        // stale after a delete. Rebuilding keeps each row's position equal to its index in the
        // cart.
        listaCarrito.removeAllViews();
        SingletonCarrito carrito = SingletonCarrito.getInstance();
        for (int i = 0; i < carrito.getCount(); i++) {
            // position and item are captured per row for the listeners. They hold only until the
            // next rebuild, which every change triggers.
            final int position = i;
            final CarritoItem item = carrito.getItem().get(i);
            View fila = getLayoutInflater().inflate(R.layout.item_carrito, listaCarrito, false);
            ((TextView) fila.findViewById(R.id.itemTitulo)).setText(item.getTitle());
            ((TextView) fila.findViewById(R.id.itemCantidad)).setText(String.valueOf(item.getQty()));
            ((TextView) fila.findViewById(R.id.itemSubtotal)).setText(precio(item.getQty() * item.getPrecio()));
            fila.findViewById(R.id.itemMas).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cambiarCantidad(position, item, 1);
                }
            });
            fila.findViewById(R.id.itemMenos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cambiarCantidad(position, item, -1);
                }
            });
            listaCarrito.addView(fila);
        }
        // The total comes from the cart itself, not from summing the rows shown.
        totalCarrito.setText(precio(carrito.getCartTotal()));
    }

    private String precio(double importe) {
        // Two decimals in the default locale. For example, qty 2 at 800 gives 1600.00 after the
        // currency prefix and a space.
        return Global.MONEDA + " " + String.format("%.2f", importe);
    }

    /**
     * Lowering a quantity of 1 removes the entry.
     */
    private void cambiarCantidad(int position, CarritoItem item, int cambio) {
        // Qty 1 with cambio -1 gives 0, so the entry is removed rather than kept at zero. Qty 2
        // with -1 becomes 1 and is passed to editItem for the same position.
        if (item.getQty() + cambio < 1) {
            SingletonCarrito.getInstance().deleteItem(position);
        } else {
            item.setQty(item.getQty() + cambio);
            SingletonCarrito.getInstance().editItem(item, position);
        }
        // The rebuild also refreshes every captured position and the total.
        mostrarCarrito();
    }

    /**
     * Sends the order with the shipping chosen in EnviosFragment, then opens the payment page.
     */
    public void ContinueMP(View view, final String tipoEnvio) {
        String url = Global.SERVER_URL + "store_orders.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String mensaje;
                try {
                    JSONObject respuesta = new JSONObject(response);
                    // A count above 0 means the order was stored. Any other count falls through,
                    // and the server's data text is shown as the message.
                    if (respuesta.getInt("count") > 0) {
                        // The full reply and its preference object are kept in Global; the
                        // preference's init_point is the payment URL opened below.
                        Global.objJSONStoreOrders = respuesta;
                        Global.objJSONpreferencesMP = respuesta.getJSONObject("preference");
                        // The cart is cleared and redrawn before leaving, so coming back to this
                        // screen shows it empty.
                        SingletonCarrito.getInstance().clearCart();
                        mostrarCarrito();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.objJSONpreferencesMP.getString("init_point"))));
                        // Returning here skips the toast used for rejections and parse errors.
                        return;
                    }
                    mensaje = respuesta.getString("data");
                } catch (JSONException err) {
                    // A reply that is not JSON, or that lacks count, preference, init_point or
                    // data, ends up here. The exception text is appended to the generic message.
                    mensaje = getResources().getString(R.string.error_no_controlado) + " " + err.toString();
                }
                Toast.makeText(Carrito.this, mensaje, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are turned into text by
                // FragmentoRegistro.mensajeDeError.
                Toast.makeText(Carrito.this, FragmentoRegistro.mensajeDeError(getResources(), error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                SingletonCarrito carrito = SingletonCarrito.getInstance();
                JSONArray items = new JSONArray();
                try {
                    for (CarritoItem item : carrito.getItem()) {
                        // Each entry becomes {id, title, qty, precio}. The whole array is sent as
                        // one JSON string in the items form field.
                        items.put(new JSONObject().put("id", item.getId()).put("title", item.getTitle())
                                .put("qty", item.getQty()).put("precio", item.getPrecio()));
                    }
                } catch (JSONException e) {
                    // On a JSON error the array keeps the entries added so far, and the order is
                    // still sent.
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("items", items.toString());
                params.put("total", String.valueOf(carrito.getCartTotal()));
                params.put("tipoEnvio", tipoEnvio);
                // Address fields go only with home delivery, and terminal fields only with
                // terminal pickup; any other type sends just the contact data. Settings never
                // saved are sent as empty strings.
                if (tipoEnvio.equals("ADomicilio")) {
                    params.put("direccion", SharedPref.readString("MI_DIRECCION", ""));
                    params.put("ciudad", SharedPref.readString("MI_CIUDAD", ""));
                    params.put("provincia", SharedPref.readString("MI_PROVINCIA", ""));
                    params.put("zip", SharedPref.readString("MI_ZIP", ""));
                } else if (tipoEnvio.equals("RetiroEnTerminal")) {
                    params.put("ciudad", SharedPref.readString("BUS_CIUDAD", ""));
                    params.put("provincia", SharedPref.readString("BUS_PROVINCIA", ""));
                    params.put("terminal", SharedPref.readString("BUS_NOMBRE_TERMINAL", ""));
                }
                params.put("nombre", SharedPref.read("MI_NOMBRE", ""));
                params.put("email", SharedPref.read("MI_EMAIL", ""));
                params.put("telefono", SharedPref.read("MI_TELEFONO", ""));
                return params;
            }
        };
        // Caching is off so each order POST reaches the server.
        stringRequest.setShouldCache(false);
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
