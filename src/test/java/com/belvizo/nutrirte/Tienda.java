package com.belvizo.nutrirte;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: a small catalogue as the start loads it, a cleared cart, and MainActivity.
 */
class Tienda {
    static final String CATALOGO = "{count:3, versionCode:13210, versionName:'1.3.2.10', latestVersionCode:13210, "
            + "latestVersionName:'1.3.2.10', data:["
            + producto(25, "Batido proteico", 1, 1500) + "," + producto(31, "Plan básico", 2, 4200.5) + ","
            + producto(39, "Vitaminas", 1, 800) + "," + producto(40, "Fibra", 2, 650) + "]}";

    static String producto(int id, String titulo, int categoria, double precio) {
        return "{prodId:" + id + ", prodTitle:'" + titulo + "', prodCaption:'" + titulo + " 500 g', prodPrecio:" + precio
                + ", prodCat:" + categoria + ", prodURL:'p" + id + ".png', prod_extra_main:'<p>Principal " + id
                + "</p>', prod_extra_description:'<p>Descripción</p>', prod_extra_use:'<p>Uso</p>', "
                + "prod_extra_nutritional:'<p>Tabla</p>', prod_extra_video:'<p>Video</p>'}";
    }

    /** Points the app at a closed port of this machine and loads the catalogue as the start does. */
    static void preparar() throws JSONException {
        Global.SERVER_URL = "http://127.0.0.1:9/app-data-src/";
        Global.SERVER_URL_IMAGES = "http://127.0.0.1:9/products/";
        Global.objJSON = new JSONObject(CATALOGO);
        Global.versionCode = Global.objJSON.getInt("versionCode");
        Global.latestVersionCode = Global.objJSON.getInt("latestVersionCode");
        Global.latestVersionName = Global.objJSON.getString("latestVersionName");
        SharedPref.init(RuntimeEnvironment.getApplication());
        SingletonCarrito.init(RuntimeEnvironment.getApplication());
        SingletonCarrito.getInstance().clearCart();
    }

    static MainActivity main(String textoRecibido) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TextoRecibido", textoRecibido);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }
}
