/*
 * Fills a RecyclerView with product cards showing title, caption, formatted price and an image
 * fetched through Volley. The holder is an inner class, so its click handler can read the
 * adapter's list. A tap sends every field of the tapped product to ProductoDetalle in one Bundle.
 * The adapter holds the caller's list as passed, so changes to that list appear after the usual
 * RecyclerView notify calls.
 */
package com.belvizo.nutrirte;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * This is used to populate the RecyclerView with the product list.
 */
public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {

    /**
     * A simple container class
     */
    public class TestViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView vText;
        public TextView vCaption;
        public TextView vPrecio;
        public NetworkImageView VolleyImageView;

        public TestViewHolder(View v) {
            super(v);
            // The whole card is the click target.
            v.setOnClickListener(this);
            vText = v.findViewById(R.id.text);
            vCaption = v.findViewById(R.id.url);
            vPrecio = v.findViewById(R.id.precio);
            VolleyImageView = v.findViewById(R.id.VolleyImageView);
        }

        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + myList.get(getAdapterPosition()).getUrl() + " " + getLayoutPosition() + " " + vText.getText());

            Intent i = new Intent(view.getContext(), ProductoDetalle.class);
            // The title comes from the displayed text, and every other field from the list item at
            // the tapped position.
            String datos = vText.getText().toString();
            Bundle extras = new Bundle();
            // These extra keys must match the ones the receiving activity reads.
            extras.putInt("vId", myList.get(getAdapterPosition()).getId());
            extras.putInt("vCategoria", myList.get(getAdapterPosition()).getCategoria());
            extras.putString("vTitulo", datos);
            extras.putString("vCaption", myList.get(getAdapterPosition()).getCaption());
            extras.putDouble("vPrecio", myList.get(getAdapterPosition()).getPrecio());
            extras.putString("vURL", myList.get(getAdapterPosition()).getUrl());
            extras.putString("vprod_extra_main", myList.get(getAdapterPosition()).getProd_extra_main());
            extras.putString("vprod_extra_description", myList.get(getAdapterPosition()).getProd_extra_description());
            extras.putString("vprod_extra_use", myList.get(getAdapterPosition()).getProd_extra_use());
            extras.putString("vprod_extra_nutritional", myList.get(getAdapterPosition()).getProd_extra_nutritional());
            extras.putString("vprod_extra_video", myList.get(getAdapterPosition()).getProd_extra_video());
            i.putExtras(extras);
            view.getContext().startActivity(i);
        }
    }

    //Se instancia el contexto
    Context context;

    //el array
    private ArrayList<productoItem> myList;
    private ImageLoader mImageLoader;


    public TestAdapter(ArrayList<productoItem> list, Context context) {
        this.myList = list;
        this.context=context;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_holder, parent, false);
        return new TestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {
        holder.vText.setText(myList.get(position).getTitle());

        String url = myList.get(position).getUrl();
        holder.vCaption.setText(myList.get(position).getCaption());

        // A precio of 12.5 gives MONEDA followed by " 12.50". String.format uses the default
        // locale, so the decimal separator can be a comma.
        String price = Global.MONEDA + " " + String.format("%.2f", myList.get(position).getPrecio());
        holder.vPrecio.setText(price);

        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        // Shows the launcher icon while the image loads and the alert icon if the load fails.
        mImageLoader.get(url, ImageLoader.getImageListener(holder.VolleyImageView, R.mipmap.ic_launcher,
                android.R.drawable.ic_dialog_alert));
        // Binding the URL to the view makes a recycled holder switch to the new product's image.
        holder.VolleyImageView.setImageUrl(url, mImageLoader);
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }
}
