/*
 * Computes and shows body mass index from weight and height chosen on three number pickers, and
 * restores and saves those choices through SharedPref. onCreateView seeds the pickers from stored
 * values, wires each picker's change listener to getValues, and calls getValues once. getValues
 * turns the pickers into kilos and metres, calls calculateBMI, gets an HTML template from
 * interpretBMI and loads the filled result into the WebView. The save button set up in
 * onViewCreated writes the current values back under the same keys that onCreateView reads.
 */
package com.belvizo.nutrirte;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;

public class IMC extends Fragment {

    NumberPicker pickerKilos, pickerGramos, pickerAltura;
    /**
     * Labels for the grams picker in 50 g steps, 20 entries in all; the picker's value is an index
     * into this array, so index 3 means "150".
     */
    String[] data;
    WebView webViewResultados;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imc, container, false);
        FirebaseCrashlytics.getInstance().log("IMC");

        webViewResultados = view.findViewById(R.id.resultados);

        // A stored 0 is treated as not saved yet, so each picker falls back to its default below.
        int intPrefPesoKilos = SharedPref.readInt("PESO_KILOS", 0);
        int intPrefPesoGramos = SharedPref.readInt("PESO_GRAMOS", 0);
        int intPrefAltura = SharedPref.readInt("ALTO", 0);

        pickerKilos = view.findViewById(R.id.kilos);
        pickerKilos.setOnLongPressUpdateInterval(500);
        pickerKilos.setMinValue(30);
        pickerKilos.setMaxValue(200);
        if (intPrefPesoKilos != 0) {
            pickerKilos.setValue(intPrefPesoKilos);
        } else {
            pickerKilos.setValue(80);
        }

        data = new String[] {"0", "50", "100", "150", "200", "250", "300", "350", "400", "450", "500", "550", "600",
                "650", "700", "750", "800", "850", "900", "950"};
        pickerGramos = view.findViewById(R.id.gramos);
        pickerGramos.setOnLongPressUpdateInterval(500);
        pickerGramos.setDisplayedValues(data);
        pickerGramos.setMinValue(0);
        pickerGramos.setMaxValue(data.length - 1);
        if (intPrefPesoGramos != 0) {
            // Turns stored grams back into an index, e.g. 350 becomes index 7; a value not in data
            // gives -1 from indexOf.
            int newValue = Arrays.asList(data).indexOf(String.valueOf(intPrefPesoGramos));
            pickerGramos.setValue(newValue);
        } else {
            pickerGramos.setValue(0);
        }

        pickerAltura = view.findViewById(R.id.centimetros);
        pickerAltura.setOnLongPressUpdateInterval(500);
        pickerAltura.setMinValue(140);
        pickerAltura.setMaxValue(200);
        pickerAltura.setValue(165);
        if (intPrefAltura != 0) {
            pickerAltura.setValue(intPrefAltura);
        } else {
            pickerAltura.setValue(165);
        }

        pickerKilos.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                getValues();
            }
        });

        pickerGramos.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                getValues();
            }
        });

        pickerAltura.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                getValues();
            }
        });

        // Computes once so a result is shown before any picker is moved.
        getValues();
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        Button saveBMI = getView().findViewById(R.id.saveBMI);
        saveBMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saves grams rather than the picker index, e.g. index 7 saves 350, which matches
                // the indexOf lookup in onCreateView.
                int intPesoGramos = Integer.parseInt( data[pickerGramos.getValue()] );

                SharedPref.writeInt("PESO_KILOS", pickerKilos.getValue());
                SharedPref.writeInt("PESO_GRAMOS", intPesoGramos);
                SharedPref.writeInt("ALTO", pickerAltura.getValue());

                Toast.makeText(getView().getContext(), getResources().getString(R.string.imc_saved), Toast.LENGTH_LONG).show();

            }
        });
    }

    // Get values
    private void getValues() {

        String weight;
        String height;
        String bmiText;
        String info;

        // Maps the selected index to its gram label and parses it, e.g. index 10 gives 500.
        int intGramos = Integer.parseInt( data[pickerGramos.getValue()] );

        // Grams are added as a fraction of a kilo
        weight = String.valueOf(pickerKilos.getValue() + intGramos / 1000.0F);
        height = String.valueOf(pickerAltura.getValue());

        // Height is divided by 100 to get metres; e.g. 80 kg, 500 g and 165 cm give 80.5 / (1.65 *
        // 1.65) ≈ 29.57.
        float bmi = calculateBMI(Float.parseFloat(weight), Float.parseFloat(height)/100);
        // String.format without a Locale uses the default locale, so the decimal separator may be
        // a comma.
        bmiText = String.format("%.2f", bmi);

        info = interpretBMI(bmi);

        // info is a format string whose %1$s slot receives bmiText, so the formatted number
        // appears inside the heading.
        webViewResultados.loadDataWithBaseURL("", String.format(info,bmiText), "text/html", "UTF-8", "");

    }

    // Interpret result from formula
    private String interpretBMI(float bmi) {

        String respuesta;
        Resources resource = getResources();

        // The %1$s placeholder is left unfilled here and is filled by getValues with the formatted
        // BMI.
        String primera_parte = "<h4>" + resource.getString(R.string.imc_result) + " <span style=\"font-size: 20px; color: #A62518\">%1$s</span> - ";

        // Thresholds are tested in ascending order and the first match wins; e.g. 29.57 fails
        // every test up to bmi < 29.9 and gets the sobrepesot and sobrepeso strings. Anything at
        // 39.9 or above reaches the final else.
        if( bmi < 16 ) {
            respuesta = primera_parte + resource.getString(R.string.delgadez_3t) + "</h4><p>" + resource.getString(R.string.delgadez_3) + "</p>";
        } else if( bmi < 17 ) {
            respuesta = primera_parte + resource.getString(R.string.delgadez_2t) + "</h4><p>" + resource.getString(R.string.delgadez_2) + "</p>";
        } else if( bmi < 18.5 ) {
            respuesta = primera_parte + resource.getString(R.string.delgadez_1t) + "</h4><p>" + resource.getString(R.string.delgadez_1) + "</p>";
        } else if( bmi < 24.9 ) {
            respuesta = primera_parte + resource.getString(R.string.peso_normalt) + "</h4><p>" + resource.getString(R.string.peso_normal) + "</p>";
        } else if( bmi < 29.9 ) {
            respuesta = primera_parte + resource.getString(R.string.sobrepesot) + "</h4><p>" + resource.getString(R.string.sobrepeso) + "</p>";
        } else if( bmi < 34.9 ) {
            respuesta = primera_parte + resource.getString(R.string.obesidad_1t) + "</h4><p>" + resource.getString(R.string.obesidad_1) + "</p>";
        } else if( bmi < 39.9 ) {
            respuesta = primera_parte + resource.getString(R.string.obesidad_2t) + "</h4><p>" + resource.getString(R.string.obesidad_2) + "</p>";
        } else {
            respuesta = primera_parte + resource.getString(R.string.obesidad_3t) + "</h4><p>" + resource.getString(R.string.obesidad_3) + "</p>";
        }

        return respuesta;

    }

    // Calculate formula
    private float calculateBMI(float weight, float height) {
        // Weight in kilos divided by height in metres squared. Height cannot be 0 here because the
        // height picker's minimum is 140 cm.
        return (weight/(height*height));
    }

}
