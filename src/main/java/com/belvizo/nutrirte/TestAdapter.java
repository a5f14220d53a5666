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
        public NetworkImageView VollyImageView;

        public TestViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            vText = v.findViewById(R.id.text);
            vCaption = v.findViewById(R.id.url);
            vPrecio = v.findViewById(R.id.precio);
            VollyImageView = v.findViewById(R.id.VolleyImageView);
        }

        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + myList.get(getAdapterPosition()).getUrl() + " " + getLayoutPosition() + " " + vText.getText());

            Intent i = new Intent(view.getContext(), ProductoDetalle.class);
            String datos = vText.getText().toString();
            Bundle con = new Bundle();
            con.putInt("vId", myList.get(getAdapterPosition()).getId());
            con.putInt("vCategoria", myList.get(getAdapterPosition()).getCategoria());
            con.putString("vTitulo", datos);
            con.putString("vCaption", myList.get(getAdapterPosition()).getCaption());
            con.putDouble("vPrecio", myList.get(getAdapterPosition()).getPrecio());
            con.putString("vURL", myList.get(getAdapterPosition()).getUrl());
            con.putString("vprod_extra_main", myList.get(getAdapterPosition()).getProd_extra_main());
            con.putString("vprod_extra_description", myList.get(getAdapterPosition()).getProd_extra_description());
            con.putString("vprod_extra_use", myList.get(getAdapterPosition()).getProd_extra_use());
            con.putString("vprod_extra_nutritional", myList.get(getAdapterPosition()).getProd_extra_nutritional());
            con.putString("vprod_extra_video", myList.get(getAdapterPosition()).getProd_extra_video());
            i.putExtras(con);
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
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_holder, parent, false);
        return new TestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {
        String text = myList.get(position).getTitle();
        holder.vText.setText(text);

        String url = myList.get(position).getUrl();
        String caption = myList.get(position).getCaption();
        holder.vCaption.setText(caption);

        double priceInt = myList.get(position).getPrecio();
        String price = Global.MONEDA + " " + String.format("%.2f", priceInt);
        holder.vPrecio.setText(price);

        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        mImageLoader.get(url, ImageLoader.getImageListener(holder.VollyImageView, R.mipmap.ic_launcher,
                android.R.drawable.ic_dialog_alert));
        holder.VollyImageView.setImageUrl(url, mImageLoader);
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }
}
