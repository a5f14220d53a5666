/*
 * Robolectric tests of three health screens opened from the drawer: the BMI calculator, the
 * ideal-weight advisor with its cart suggestions, and the trend chart with the fab that toggles
 * drawing. Results are read from what the screens render: the HTML last loaded into a WebView, a
 * TextView's text, or the data set handed to the chart. Inputs reach the screens in two ways.
 * elegir moves a picker and fires its listener. pesoIdeal writes the SharedPref values a screen
 * reads and then taps the sex and frame buttons so the screen recomputes.
 */
package com.belvizo.nutrirte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SaludTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Tienda.preparar();
        activity = Tienda.iniciar();
    }

    /** Moves a picker as a finger does, so that its listener runs. */
    static void elegir(NumberPicker picker, int valor) {
        // setValue alone does not call the change listener, so the private listener is read by
        // reflection and called with the old and new values.
        int anterior = picker.getValue();
        picker.setValue(valor);
        NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(picker, "mOnValueChangeListener");
        listener.onValueChange(picker, anterior, valor);
    }

    static String resultado(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void bmiIsShownAndSaved() {
        View imc = MainActivityTest.abrir(activity, R.id.nav_imc).getView();
        WebView resultados = imc.findViewById(R.id.resultados);
        // 80 kg at 165 cm, the defaults.
        assertTrue(resultado(resultados).contains(">29.38</span> - " + activity.getString(R.string.sobrepesot)));
        elegir(imc.findViewById(R.id.kilos), 60);
        assertTrue(resultado(resultados).contains(">22.04</span> - " + activity.getString(R.string.peso_normalt)));
        elegir(imc.findViewById(R.id.kilos), 45);
        assertTrue(resultado(resultados).contains(">16.53</span> - " + activity.getString(R.string.delgadez_2t)));
        elegir(imc.findViewById(R.id.kilos), 40);
        assertTrue(resultado(resultados).contains(">14.69</span> - " + activity.getString(R.string.delgadez_3t)));
        elegir(imc.findViewById(R.id.kilos), 60);
        // Five steps of the grams picker are saved as 250 g, so each step is 50 g. Reopening
        // restores 60.25 kg, and 60.25 / 2.7225 = 22.13.
        elegir(imc.findViewById(R.id.gramos), 5);
        imc.findViewById(R.id.saveBMI).performClick();
        assertEquals(60, SharedPref.readInt("PESO_KILOS", 0));
        assertEquals(250, SharedPref.readInt("PESO_GRAMOS", 0));
        assertEquals(165, SharedPref.readInt("ALTO", 0));
        assertEquals(activity.getString(R.string.imc_saved), ShadowToast.getTextOfLatestToast());
        imc = MainActivityTest.abrir(activity, R.id.nav_imc).getView();
        assertEquals(5, ((NumberPicker) imc.findViewById(R.id.gramos)).getValue());
        assertTrue(resultado((WebView) imc.findViewById(R.id.resultados)).contains(">22.13</span>"));
    }

    /** Woman of medium frame at 165 cm, unless told: the ideal range is 53 to 59 kg. */
    private String pesoIdeal(View vista, int kilos, int gramos) {
        return pesoIdeal(vista, kilos, gramos, 165, R.id.medium);
    }

    private String pesoIdeal(View vista, int kilos, int gramos, int alto, int contextura) {
        // The values are written before the taps because the taps make the screen read them and
        // recompute.
        SharedPref.writeInt("PESO_KILOS", kilos);
        SharedPref.writeInt("PESO_GRAMOS", gramos);
        SharedPref.writeInt("ALTO", alto);
        vista.findViewById(R.id.Mujer).performClick();
        vista.findViewById(contextura).performClick();
        return ((TextView) vista.findViewById(R.id.resultadoPesoIdeal)).getText().toString();
    }

    /**
     * Returns the cart as "idxqty" pairs and then empties it, so each check starts from an empty
     * cart.
     */
    private String carrito() {
        StringBuilder contenido = new StringBuilder();
        for (CarritoItem item : SingletonCarrito.getInstance().getItem()) {
            contenido.append(item.getId()).append('x').append(item.getQty()).append(' ');
        }
        SingletonCarrito.getInstance().clearCart();
        return contenido.toString().trim();
    }

    @Test
    public void idealWeightAdvisesByBranchAndFillsTheCart() {
        View vista = MainActivityTest.abrir(activity, R.id.nav_peso_ideal).getView();
        View goCart = vista.findViewById(R.id.goCartFromPeso);

        // 58.5 kg lies within 53 to 59, so the screen congratulates, hides the cart button, and a
        // tap on it adds nothing.
        String salida = pesoIdeal(vista, 58, 500);
        assertTrue(salida, salida.contains("58.5 Kg") && salida.contains("entre 53 Kg y 59 Kg"));
        assertTrue(salida.contains(activity.getString(R.string.ideal_congrats)));
        assertEquals(View.INVISIBLE, goCart.getVisibility());
        goCart.performClick();
        assertEquals("", carrito());

        // 71 − 59 = 12 kg over the top of the range gives the 3-month plan and product 31. A
        // second tap adds to the same line (31x2) and opens the cart.
        salida = pesoIdeal(vista, 71, 0);
        assertTrue(salida, salida.contains("controlar 12 Kg") && salida.contains("plan de 3 meses"));
        assertEquals(View.VISIBLE, goCart.getVisibility());
        goCart.performClick();
        goCart.performClick();
        assertEquals("31x2", carrito());
        assertEquals(Carrito.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 53 − 51 = 2 kg under gives the 1-month recovery, products 25 and 40. 53 − 46 = 7 kg
        // under gives the 2-month intensive plan, products 25 and 39.
        salida = pesoIdeal(vista, 51, 0);
        assertTrue(salida, salida.contains("recuperar 2 Kg") && salida.contains("recuperación de 1 mes para"));
        goCart.performClick();
        assertEquals("25x1 40x1", carrito());

        salida = pesoIdeal(vista, 46, 0);
        assertTrue(salida, salida.contains("recuperar 7 Kg") && salida.contains("intensivo de 2 meses"));
        goCart.performClick();
        assertEquals("25x1 39x1", carrito());

        // At 175 cm and small frame the range is 57 to 61, so 66 kg is 5 over.
        salida = pesoIdeal(vista, 66, 0, 175, R.id.small);
        assertTrue(salida, salida.contains("entre 57 Kg y 61 Kg") && salida.contains("controlar 5 Kg"));

        // No height saved yet: the 140 cm row.
        salida = pesoIdeal(vista, 40, 0, 0, R.id.small);
        assertTrue(salida, salida.contains("entre 38 Kg y 41 Kg") && salida.contains(activity.getString(R.string.ideal_congrats)));
    }

    @Test
    public void trendPlotsTenYearsEachWayAndTheFabTogglesDrawing() {
        View vista = MainActivityTest.abrir(activity, R.id.nav_tendencia).getView();
        // Picking 60 as the earlier weight gives three points ten years apart, at x 20, 30 and 40,
        // and a last one at 86, with each y equal to x + 40.
        elegir(vista.findViewById(R.id.pickPesoAnterior), 60);
        ILineDataSet linea = ((LineChart) vista.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        StringBuilder puntos = new StringBuilder();
        for (int i = 0; i < linea.getEntryCount(); i++) {
            puntos.append(linea.getEntryForIndex(i).getX()).append(',').append(linea.getEntryForIndex(i).getY()).append(' ');
        }
        assertEquals("20.0,60.0 30.0,70.0 40.0,80.0 86.0,126.0 ", puntos.toString());

        FloatingActionButton fab = activity.findViewById(R.id.fab);
        View paintView = vista.findViewById(R.id.paintView);
        assertEquals(View.GONE, paintView.getVisibility());
        // Each fab tap toggles the drawing layer and swaps the fab's tint between the draw and
        // delete colours.
        fab.performClick();
        assertEquals(View.VISIBLE, paintView.getVisibility());
        assertEquals(activity.getColor(R.color.deleteInTrend), fab.getBackgroundTintList().getDefaultColor());
        fab.performClick();
        assertEquals(View.GONE, paintView.getVisibility());
        assertEquals(activity.getColor(R.color.drawInTrend), fab.getBackgroundTintList().getDefaultColor());
    }
}
