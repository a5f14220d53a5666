/*
 * Compares the user's saved weight with a weight range looked up from sex, frame size and saved
 * height, shows the outcome as HTML text, and offers a button that puts suggested products in the
 * shared cart. Radio button clicks in onClick update sexo and tipo, recompute the result, and
 * record in productoAlCarrito which products the cart button should add. The cart button's
 * listener reads productoAlCarrito, adds items through agregarAlCarrito, which finds them in
 * Global.objJSON via getProductoById, and then opens Carrito.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiPesoIdeal extends Fragment implements View.OnClickListener {

    /**
     * sexo and tipo stay empty until the matching radio button is checked; no result is shown
     * while either is empty.
     */
    String sexo = "";
    String tipo = "";
    /**
     * Holds the HTML that onClick builds; it is rebuilt from scratch on every click once both
     * choices are made.
     */
    String salida = "";
    /**
     * Set only for an out-of-range result. An in-range result does not clear it, but it hides the
     * cart button instead.
     */
    String productoAlCarrito = "";

    /**
     * Twelve tables of 61 kilogram values, one per centimetre of height from 140 to 200, indexed
     * by cmArray in onClick. In each pair the table ending in 1 gives the range minimum and the
     * one ending in 2 the maximum. The f tables serve sexo F and the m tables any other sexo, and
     * the second letter p, m or g goes with tipo small, medium or large.
     */
    int[] fp1 = new int[]{38, 39, 39, 40, 40, 41, 41, 42, 42, 43, 43, 43, 44, 44, 45, 45, 46, 46, 47, 48, 48, 49, 49, 50, 51, 51,
            51, 52, 52, 53, 54, 54, 55, 56, 57, 57, 58, 59, 59, 60, 61, 62, 62, 63, 63, 64, 64, 65, 65, 66, 66, 67, 67,
            68, 68, 69, 69, 70, 70, 71, 71};
    int[] fp2 = new int[]{41, 42, 42, 43, 43, 44, 44, 45, 45, 46, 46, 47, 47, 48, 49, 49, 50, 50, 50, 51, 51, 52, 53, 53, 54, 54,
            55, 55, 56, 57, 58, 59, 60, 60, 61, 61, 62, 63, 64, 65, 66, 66, 67, 67, 68, 68, 69, 69, 70, 71, 71, 72, 72,
            73, 74, 75, 75, 76, 76, 77, 78};
    int[] fm1 = new int[]{40, 40, 41, 41, 42, 42, 43, 44, 44, 45, 45, 45, 46, 46, 47, 47, 48, 49, 49, 50, 50, 51, 51, 52, 52, 53,
            53, 54, 55, 55, 56, 57, 57, 58, 59, 61, 61, 62, 62, 63, 64, 65, 65, 66, 67, 67, 68, 68, 69, 69, 70, 70, 70,
            71, 71, 72, 72, 73, 73, 74, 74};
    int[] fm2 = new int[]{44, 45, 46, 47, 48, 48, 49, 49, 49, 50, 50, 51, 51, 52, 52, 53, 53, 54, 54, 55, 56, 56, 57, 57, 58, 59,
            59, 60, 61, 62, 63, 64, 65, 65, 66, 67, 67, 68, 69, 70, 71, 71, 72, 72, 73, 73, 74, 74, 75, 75, 76, 76, 77,
            77, 78, 78, 79, 79, 80, 80, 81};
    int[] fg1 = new int[]{42, 42, 43, 43, 44, 45, 46, 47, 47, 48, 48, 49, 50, 50, 51, 51, 52, 52, 53, 53, 54, 54, 55, 55, 56, 57,
            57, 58, 58, 59, 60, 61, 61, 62, 63, 64, 64, 65, 66, 66, 67, 68, 69, 70, 70, 71, 71, 72, 72, 73, 73, 73, 74,
            74, 74, 75, 75, 76, 76, 77, 77};
    int[] fg2 = new int[]{49, 50, 50, 51, 52, 52, 53, 54, 55, 56, 56, 57, 58, 58, 59, 59, 59, 60, 60, 61, 61, 62, 63, 63, 64, 65,
            65, 66, 66, 67, 68, 68, 69, 70, 71, 72, 72, 73, 74, 75, 76, 77, 78, 79, 79, 80, 80, 81, 81, 82, 82, 82, 83,
            83, 84, 84, 85, 85, 86, 86, 86};
    int[] mp1 = new int[]{45, 45, 46, 46, 46, 47, 47, 47, 48, 48, 48, 49, 49, 49, 50, 50, 50, 51, 51, 52, 52, 53, 54, 54, 55, 55,
            55, 56, 56, 57, 58, 59, 59, 60, 61, 62, 62, 63, 64, 65, 66, 66, 67, 67, 68, 69, 69, 70, 71, 72, 73, 73, 74,
            75, 76, 77, 78, 79, 80, 81, 82};
    int[] mp2 = new int[]{50, 50, 51, 51, 51, 52, 52, 52, 53, 53, 53, 54, 54, 54, 54, 54, 55, 55, 55, 56, 56, 57, 57, 58, 58, 59,
            59, 60, 60, 61, 62, 62, 63, 64, 65, 66, 66, 67, 68, 69, 70, 70, 71, 72, 73, 74, 74, 75, 76, 77, 78, 78, 79,
            80, 81, 82, 83, 84, 85, 86, 87};
    int[] mm1 = new int[]{48, 48, 48, 49, 49, 50, 50, 51, 51, 51, 52, 52, 52, 53, 53, 53, 54, 54, 54, 55, 55, 56, 56, 57, 57, 58,
            58, 59, 59, 60, 61, 61, 62, 63, 64, 65, 65, 66, 66, 67, 68, 68, 69, 70, 71, 72, 72, 73, 74, 75, 76, 76, 77,
            78, 79, 80, 81, 82, 83, 84, 84};
    int[] mm2 = new int[]{53, 53, 53, 54, 54, 55, 55, 56, 56, 56, 57, 57, 57, 58, 58, 58, 59, 59, 59, 60, 60, 61, 62, 62, 63, 63,
            64, 64, 65, 66, 67, 67, 68, 69, 70, 71, 71, 72, 73, 74, 75, 75, 76, 77, 78, 80, 80, 81, 82, 83, 84, 84, 85,
            86, 86, 87, 87, 88, 88, 89, 89};
    int[] mg1 = new int[]{51, 51, 51, 52, 52, 52, 53, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57, 57, 57, 58, 59, 60, 60, 60, 61, 61,
            61, 62, 63, 64, 65, 65, 66, 67, 68, 69, 69, 70, 71, 71, 72, 73, 74, 75, 75, 76, 77, 78, 79, 79, 80, 81, 82,
            83, 83, 84, 85, 85, 86, 86, 87};
    int[] mg2 = new int[]{56, 56, 56, 57, 57, 58, 58, 59, 59, 60, 60, 61, 61, 62, 62, 63, 63, 64, 64, 65, 66, 66, 67, 67, 68, 69,
            69, 70, 71, 72, 73, 73, 74, 75, 76, 77, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 86, 87, 88, 89, 91, 91, 92,
            93, 93, 94, 94, 95, 95, 96, 97};

    public MiPesoIdeal() {
        // Required empty public constructor
    }


    /**
     * Rounds half away from zero. The fractional part of the absolute value decides, then the sign
     * is restored, so 2.5 gives 3, 2.49 gives 2 and -2.5 gives -3. Each step is logged at debug
     * level.
     */
    private int redondeo(double d) {
        Log.d("d", String.valueOf(d));
        double dAbs = Math.abs(d);
        Log.d("dAbs", String.valueOf(dAbs));
        int i = (int) dAbs;
        Log.d("i", String.valueOf(i));
        double result = dAbs - i;
        Log.d("result", String.valueOf(result));
        if (result < 0.5) {
            return d < 0 ? -i : i;
        } else {
            return d < 0 ? -(i + 1) : i + 1;
        }
    }

    /**
     * Adds one unit of the product with this id to the SingletonCarrito cart. If getProductoById
     * finds no such product, nothing changes. If the cart already holds an item with this id, its
     * quantity goes up by one; otherwise a new item with quantity 1 is appended, using the
     * catalog's title, price and image URL.
     */
    static void agregarAlCarrito(int _id) {
        CarritoItem productoAdd = getProductoById(_id);
        if (productoAdd != null) {
            ArrayList<CarritoItem> lista = SingletonCarrito.getInstance().getItem();
            boolean encontro = false;
            for (int i = 0; i < SingletonCarrito.getInstance().getCount(); i++) {
                CarritoItem itemLista = lista.get(i);
                if (itemLista.getId() == _id) {
                    int QTY = itemLista.getQty();
                    QTY++;
                    itemLista.setQty(QTY);
                    encontro = true;
                    Log.d("Encontro Item ", itemLista.getTitle() + ", QTY: " + QTY);
                }
            }
            // Appending only when no entry matched means repeated calls raise the quantity rather
            // than adding duplicate entries.
            if (!encontro) {
                CarritoItem item = new CarritoItem(_id, productoAdd.getTitle(), 1, productoAdd.getPrecio(), productoAdd.getUrl());
                SingletonCarrito.getInstance().addItem(item);
                Log.d("Con carro sin el item ", String.valueOf(SingletonCarrito.getInstance().getItem()));
            }
            // Crash-report breadcrumb, written on both the increment path and the new-item path.
            FirebaseCrashlytics.getInstance().log("Add to cart: "+productoAdd.getTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_mi_peso_ideal, container, false);
        FirebaseCrashlytics.getInstance().log("Mi Peso Ideal");

        // All five radio buttons share this fragment's onClick, which casts the clicked view to
        // RadioButton.
        root.findViewById(R.id.Mujer).setOnClickListener(this);
        root.findViewById(R.id.Hombre).setOnClickListener(this);
        root.findViewById(R.id.small).setOnClickListener(this);
        root.findViewById(R.id.medium).setOnClickListener(this);
        root.findViewById(R.id.large).setOnClickListener(this);

        Button goCart = root.findViewById(R.id.goCartFromPeso);
        goCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // productoAlCarrito holds whatever the last out-of-range result set; while it is
                // empty nothing is added, but the cart still opens. For example, being 5 kg short
                // leaves recuperarMore, which adds products 25 and 39.
                switch (productoAlCarrito) {
                    case "planBasico":
                        agregarAlCarrito(31);
                        break;
                    case "recuperar":
                        agregarAlCarrito(25);
                        agregarAlCarrito(40);
                        break;
                    case "recuperarMore":
                        agregarAlCarrito(25);
                        agregarAlCarrito(39);
                        break;
                }

                // Opens the cart screen in every case, after any items have been added.
                Intent myIntent = new Intent(view.getContext(), Carrito.class);
                view.getContext().startActivity(myIntent);
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Records the choice from the clicked radio button, then recomputes the result from SharedPref
     * and the tables. Nothing is shown until both a sex and a frame have been picked, and a click
     * that leaves the button unchecked keeps sexo and tipo but still recomputes.
     */
    @Override
    public void onClick(View v) {
        // Is the button now checked?
        boolean checked = ((RadioButton) v).isChecked();
        // Check which radio button was clicked
        switch (v.getId()) {
            case R.id.Mujer:
                if (checked)
                    sexo = "F";
                break;
            case R.id.Hombre:
                if (checked)
                    sexo = "M";
                break;
            case R.id.small:
                if (checked)
                    tipo = "small";
                break;
            case R.id.medium:
                if (checked)
                    tipo = "medium";
                break;
            case R.id.large:
                if (checked)
                    tipo = "large";
                break;
        }

        // Weight is stored as whole kilos plus grams, and a missing key reads as 0. For example,
        // 70 kg and 600 g give 70.6, which redondeo turns into 71 for the range comparison, while
        // the text shows 70.6.
        double gramos = SharedPref.readInt("PESO_GRAMOS", 0) / 1000.0;
        double pesoActual = SharedPref.readInt("PESO_KILOS", 0) + gramos;
        int peso_actual = redondeo(pesoActual);
        // With no weight saved, the value is 0 and is raised to 30 here.
        if (peso_actual < 30) peso_actual = 30;
        if (peso_actual > 200) peso_actual = 200;

        // Height 165 cm gives index 25. Heights outside 140..200 cm, or none saved yet (0), use
        // the nearest end of the tables.
        int cmArray = SharedPref.readInt("ALTO", 0) - 140;
        if (cmArray < 0) cmArray = 0;
        if (cmArray > 60) cmArray = 60;

        int pesoMinimo;
        int pesoMaximo;

        // Any sexo other than F, including M, falls to the else branch and the m tables.
        if ((!sexo.equals("")) && (!tipo.equals(""))) {
            if (sexo.equals("F")) {
                switch (tipo) {
                    case "small":
                        pesoMinimo = fp1[cmArray];
                        pesoMaximo = fp2[cmArray];
                        break;
                    case "medium":
                        pesoMinimo = fm1[cmArray];
                        pesoMaximo = fm2[cmArray];
                        break;
                    case "large":
                        pesoMinimo = fg1[cmArray];
                        pesoMaximo = fg2[cmArray];
                        break;
                    default:
                        pesoMinimo = 0;
                        pesoMaximo = 0;
                        break;
                }
            } else {
                switch (tipo) {
                    case "small":
                        pesoMinimo = mp1[cmArray];
                        pesoMaximo = mp2[cmArray];
                        break;
                    case "medium":
                        pesoMinimo = mm1[cmArray];
                        pesoMaximo = mm2[cmArray];
                        break;
                    case "large":
                        pesoMinimo = mg1[cmArray];
                        pesoMaximo = mg2[cmArray];
                        break;
                    default:
                        pesoMinimo = 0;
                        pesoMaximo = 0;
                        break;
                }
            }

            // getView() is available here because clicks only come from views inside the inflated
            // layout.
            TextView pesoIdeal = getView().findViewById(R.id.resultadoPesoIdeal);
            Button goCart = getView().findViewById(R.id.goCartFromPeso);
            salida = getResources().getString(R.string.ideal_peso_actual) + " <b>" + pesoActual + " Kg</b>.<br><br>" +
                    getResources().getString(R.string.ideal_peso_ideal) + " " + pesoMinimo + " Kg " + getResources().getString(R.string.ideal_y) + " " + pesoMaximo + " Kg<br><br>";

            // Both bounds are inclusive. At 165 cm (index 25), a woman with a small frame gets
            // 51..54 from fp1 and fp2, so 54 kg counts as ideal and 55 kg is 1 kg over.
            if ((peso_actual >= pesoMinimo) && (peso_actual <= pesoMaximo)) {
                salida = salida + "<b>" + getResources().getString(R.string.ideal_congrats) + "</b>";
                goCart.setVisibility(View.INVISIBLE);
            } else if (peso_actual > pesoMaximo) {
                // peso_sobrante / 5 is integer division, so the month count is one plus one for
                // each full 5 kg over. For example, 4 kg over gives 1 month and 12 kg gives 3;
                // because the excess is at least 1, meses is at least 1 here.
                int peso_sobrante = peso_actual - pesoMaximo;
                salida = salida + getResources().getString(R.string.ideal_must_control) + " <b>" + peso_sobrante + "</b> Kg";
                int meses = redondeo(peso_sobrante / 5 + 1.0);
                if (meses < 1) meses = 1;
                salida += "<br><br>" + getResources().getString(R.string.ideal_sugest)
                        + " <b>" + meses + "</b> " + getResources().getString(R.string.ideal_mes);
                // The plural suffix is added only for more than one month; the control phrase and
                // the maintenance phrase use the same month count.
                if (meses > 1) salida += getResources().getString(R.string.ideal_plural);
                salida += " " + getResources().getString(R.string.ideal_para_controlar) + " <b>" + meses + "</b> " + getResources().getString(R.string.ideal_mes);
                if (meses > 1) salida += getResources().getString(R.string.ideal_plural);
                salida += " " + getResources().getString(R.string.ideal_para_mantenimiento);

                productoAlCarrito = "planBasico";
                goCart.setVisibility(View.VISIBLE);
            } else {
                int peso_faltante = pesoMinimo - peso_actual;
                salida = salida + getResources().getString(R.string.ideal_must_recover) + " <b>" + peso_faltante + "</b> Kg";
                // Integer division again: 7 kg short gives 7/3 = 2 months, while anything under 3
                // kg gives 0, which the next line raises to 1.
                int meses = redondeo(peso_faltante / 3);
                if (meses < 1) meses = 1;
                // For 1 to 3 kg short, meses is always 1, so this branch adds no plural suffix and
                // picks the smaller recovery set.
                if (peso_faltante <= 3) {
                    salida += "<br><br>" + getResources().getString(R.string.ideal_sugest_recuperar)
                            + " <b>" + meses + "</b> " + getResources().getString(R.string.ideal_mes);
                    salida += " " + getResources().getString(R.string.ideal_para_recuperar);
                    salida += ".";
                    productoAlCarrito = "recuperar";
                } else {
                    salida += "<br><br>" + getResources().getString(R.string.ideal_sugest_recuperar_more)
                            + " <b>" + meses + "</b> " + getResources().getString(R.string.ideal_mes);
                    if (meses > 1) salida += getResources().getString(R.string.ideal_plural);
                    salida += " " + getResources().getString(R.string.ideal_para_recuperar);
                    salida += ".";
                    productoAlCarrito = "recuperarMore";
                }
                goCart.setVisibility(View.VISIBLE);
            }

            // Html.fromHtml with a flags argument exists from API 24 (N); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pesoIdeal.setText(Html.fromHtml("" + salida, Html.FROM_HTML_MODE_LEGACY));
            } else {
                pesoIdeal.setText(Html.fromHtml("" + salida));
            }

        }
    }

    /**
     * Scans the data array of Global.objJSON for the first object whose prodId equals _id. It
     * returns that product as a CarritoItem with quantity 1 and an image URL made of
     * Global.SERVER_URL_IMAGES plus prodURL. It returns null if the array is missing or nothing
     * matches, and an element that fails to parse is logged and skipped so the search goes on.
     */
    private static CarritoItem getProductoById(int _id) {
        JSONArray jArray = null;
        CarritoItem salida = null;
        try {
            jArray = Global.objJSON.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject producto = (JSONObject) jArray.get(i);
                    if (producto.getInt("prodId") == _id) {
                        return new CarritoItem(producto.getInt("prodId"),
                                producto.get("prodTitle").toString(),
                                1,
                                producto.getDouble("prodPrecio"),
                                Global.SERVER_URL_IMAGES + producto.getString("prodURL"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return salida;
    }
}
