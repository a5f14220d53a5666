/*
 * Plots a straight-line weight trend from the age, current weight and weight ten years earlier
 * chosen on three NumberPickers, and lets the user sketch over the chart on a PaintView. Every
 * picker change calls getValues, which rebuilds the whole chart data. This fragment takes over the
 * activity's shared floating button: setButtonDraw flips the drawing flag and swaps the button's
 * icon and tint along with the PaintView's visibility. onStart resets that state when this
 * fragment is on top of the back stack.
 */
package com.belvizo.nutrirte;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class MiTendencia extends Fragment {

    NumberPicker pickEdad;
    NumberPicker pickPeso;
    NumberPicker pickPesoAnterior;
    private PaintView paintView;
    FloatingActionButton fab;
    boolean drawing = false;

    public MiTendencia() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("Mi Tendencia");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mi_tendencia, container, false);
    }

    /**
     * Setup uses getView(), so it runs after onCreateView has inflated the layout. The age picker
     * spans 14 to 86, the same span as the chart's x axis in getValues.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pickEdad = getView().findViewById(R.id.pickEdad);
        pickEdad.setMinValue(14);
        pickEdad.setMaxValue(86);
        pickEdad.setValue(30);

        pickPeso = getView().findViewById(R.id.pickPeso);
        pickPeso.setMinValue(24);
        pickPeso.setMaxValue(170);
        pickPeso.setValue(70);

        pickPesoAnterior = getView().findViewById(R.id.pickPesoAnterior);
        pickPesoAnterior.setMinValue(24);
        pickPesoAnterior.setMaxValue(170);
        pickPesoAnterior.setValue(70);


        pickEdad.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                getValues();
            }
        });
        pickPeso.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                getValues();
            }
        });
        pickPesoAnterior.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                getValues();
            }
        });

        // Draws the chart once with the defaults of 30 years, 70 kg and 70 kg, a flat line, before
        // any picker is touched.
        getValues();

        paintView = getView().findViewById(R.id.paintView);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        paintView.init(metrics);

        // The button lives in the activity layout, so this screen replaces its icon, tint and
        // listener.
        fab = getActivity().findViewById(R.id.fab);
        fab.setImageResource(android.R.drawable.ic_menu_edit);
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.drawInTrend)));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setButtonDraw();
            }
        });
    }

    /**
     * Toggles drawing mode. Turning it off restores the edit icon, clears the strokes and hides
     * the PaintView. Turning it on shows the PaintView with the delete icon, so the next press
     * erases everything.
     */
    private void setButtonDraw() {
        if (drawing) {
            drawing = false;
            fab.setImageResource(android.R.drawable.ic_menu_edit);
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.drawInTrend)));
            paintView = getView().findViewById(R.id.paintView);
            paintView.clear();
            paintView.setVisibility(View.GONE);
        } else {
            drawing = true;
            fab.setImageResource(android.R.drawable.ic_menu_delete);
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.deleteInTrend)));
            paintView = getView().findViewById(R.id.paintView);
            paintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Acts only when the top back stack entry is named FRAGMENT_TENDENCIA; an entry with a
        // null name counts as Other.
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (count - 1 >= 0) {
            String name;
            if(getActivity().getSupportFragmentManager().getBackStackEntryAt(count - 1).getName() == null){
                name = "Other";
            }else{
                name = getActivity().getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
            }
            String method = (name.equals("FRAGMENT_TENDENCIA")) ? "FRAGMENT_TENDENCIA" : "Other";
            if (method.equals("FRAGMENT_TENDENCIA")) {
                // drawing is forced to true so that the setButtonDraw call below flips it to
                // false, leaving the edit icon with the PaintView cleared and hidden.
                drawing = true;
                fab = getActivity().findViewById(R.id.fab);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setButtonDraw();
                    }
                });
                setButtonDraw();
            }
        }
    }

    private void getValues() {
        LineChart mChart = getView().findViewById(R.id.chart);
        mChart.getDescription().setEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        ArrayList<Entry> values = new ArrayList<>();

        float edad = pickEdad.getValue();
        float peso = pickPeso.getValue();
        float pesoAnterior = pickPesoAnterior.getValue();

        // Yearly change, treating pesoAnterior as the weight ten years before edad. For example,
        // age 30 at 80 kg with 70 kg before gives slope 1 and the points (20, 70), (30, 80), (40,
        // 90) and (86, 136).
        float slope = (peso - pesoAnterior) / 10;

        values.add(new Entry(edad - 10, pesoAnterior));
        values.add(new Entry(edad, peso));
        // Entries must stay in x order, so past age 75 the point ten years ahead, which would lie
        // beyond the end point at 86, is left out.
        if (edad + 10 < 86) values.add(new Entry(edad + 10, peso + slope * 10));
        // The last point extends the line to age 86 at the same slope.
        values.add(new Entry(86, slope * (86 - edad) + peso));

        LineDataSet set1 = new LineDataSet(values, getResources().getString(R.string.trend_my_trend));
        dataSets.add(set1); // add the datasets

        set1.setColor(Color.RED);
        set1.setCircleColor(Color.RED);
        set1.setLineWidth(3f);


        // Each call sets a new LineData that replaces the previous one, so the chart holds only
        // the single set built here.
        LineData data = new LineData(dataSets);
        mChart.setData(data);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(14);
        xAxis.setAxisMaximum(86);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMinimum(25);
        leftAxis.setAxisMaximum(170);

        // Redraws the chart with the new data and axis limits.
        mChart.invalidate();
    }

}
