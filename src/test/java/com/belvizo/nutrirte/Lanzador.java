package com.belvizo.nutrirte;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host, Robolectric, for the README's start command (mvn test -Dtest=Lanzador);
 * the test command leaves it out. It starts the stub back end, points the app at it, launches
 * SplashActivity, and prints what MainActivity's first category lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

    @Test
    public void iniciar() throws Exception {
        Tienda.preparar();
        try {
            System.out.println("Nutrirte: " + Global.SERVER_URL);
            MainActivity activity = Tienda.iniciar();
            RecyclerView lista = activity.findViewById(R.id.recycler_view);
            if (lista == null) {
                System.out.println(ShadowToast.getTextOfLatestToast());
                return;
            }
            lista.measure(0, 0);
            lista.layout(0, 0, 1080, 10000);
            for (int i = 0; i < lista.getChildCount(); i++) {
                View producto = lista.getChildAt(i);
                System.out.println(((TextView) producto.findViewById(R.id.text)).getText() + "  "
                        + ((TextView) producto.findViewById(R.id.precio)).getText());
            }
        } finally {
            Tienda.servidor.stop();
        }
    }
}
