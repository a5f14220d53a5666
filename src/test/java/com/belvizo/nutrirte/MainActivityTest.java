package com.belvizo.nutrirte;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.LayerDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
