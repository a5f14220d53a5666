package com.belvizo.nutrirte;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stub back end, started once, and the app's start.
 */
class Tienda {
    /** Nothing listens on this port of this machine. */
    static final String SIN_SERVIDOR = "http://127.0.0.1:9/";
    static StubServer servidor;
    /** The last start's MainActivity, to take it through its lifecycle. */
    static ActivityController<MainActivity> controlador;

    /** Points the app at the stub back end and empties the cart. */
    static void preparar() throws IOException {
        if (servidor == null) {
            servidor = new StubServer(Paths.get("stubs/server"), 0);
        }
        apuntar(servidor.getUrl());
        SharedPref.init(RuntimeEnvironment.getApplication());
        SingletonCarrito.init(RuntimeEnvironment.getApplication());
        SingletonCarrito.getInstance().clearCart();
    }

    static void apuntar(String url) {
        Global.SERVER_URL = url + "app-data-src/";
        Global.SERVER_URL_IMAGES = url + "products/";
    }

    /** The start: SplashActivity loads the catalogue, then hands on to MainActivity. */
    static MainActivity iniciar() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
        controlador = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity activity = controlador.get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }
}
