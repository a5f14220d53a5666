/*
 * Fragment that shows one category's products in a two-column grid, taken from the JSON reply
 * stored in Global at startup. onCreateView reads the category id from the "Categoria" argument
 * before onViewCreated builds the list, which depends on it. getTestListItems walks the "data"
 * array and keeps only the products whose prodCat equals that id. When Global.versionCode is still
 * 0, the fragment treats the startup data as not loaded and goes back through the restart path or
 * MainActivity.
 */
package com.belvizo.nutrirte;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class catProductos extends Fragment {
    public Context context = getActivity();

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLinearLayoutManager;
    TestAdapter mTestAdapter;
    /**
     * Category id, compared against each product's prodCat.
     */
    int currentView;

    JSONArray arr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // versionCode stays 0 until the splash screen has parsed the server reply.
        if(Global.versionCode == 0){
            Global.doRestart(getContext());
        }

        Bundle extras = getArguments();
        // Needs an arguments Bundle from whoever creates the fragment. If the key is absent,
        // getInt returns 0.
        currentView = extras.getInt("Categoria");

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cat_productos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(Global.versionCode == 0){
            Intent i = new Intent(getContext(), MainActivity.class);
            getContext().startActivity(i);
        }

        mRecyclerView = getView().findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Grid with two columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity().getBaseContext(), 2));
        // The list is built once, when the view is created.
        mTestAdapter = new TestAdapter(getTestListItems(), getContext());
        mRecyclerView.setAdapter(mTestAdapter);
    }


    private ArrayList<productoItem> getTestListItems() {
        ArrayList<productoItem> list = new ArrayList<productoItem>();
        JSONArray productos = null;
        JSONObject producto = null;

        try {
            // If "data" is missing, the exception is printed and productos stays null, so an empty
            // list is returned.
            productos = Global.objJSON.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (productos != null) {
            for (int i = 0; i < productos.length(); i++) {
                try {
                    producto = (JSONObject) productos.get(i);
                    // With currentView 3, only products whose prodCat is 3 are kept.
                    if (currentView == producto.getInt("prodCat")) {
                        // The image address is SERVER_URL_IMAGES with the product's prodURL
                        // appended.
                        list.add(new productoItem(
                                producto.getInt("prodId"),
                                producto.get("prodTitle").toString(),
                                producto.get("prodCaption").toString(),
                                producto.getDouble("prodPrecio"),
                                producto.getInt("prodCat"),
                                Global.SERVER_URL_IMAGES + producto.getString("prodURL"),
                                producto.get("prod_extra_main").toString(),
                                producto.get("prod_extra_description").toString(),
                                producto.get("prod_extra_use").toString(),
                                producto.get("prod_extra_nutritional").toString(),
                                producto.get("prod_extra_video").toString()
                        ));
                    }
                } catch (JSONException e) {
                    // A product with a missing or mistyped field is skipped, and the loop goes on
                    // with the rest.
                    e.printStackTrace();
                }
            }
        }

        return list;
    }
}
