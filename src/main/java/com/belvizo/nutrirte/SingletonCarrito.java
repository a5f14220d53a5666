/*
 * Keeps the shopping cart as one process-wide instance whose item list any screen can read and
 * change. init must run before getInstance, which otherwise returns null. Counts and totals are
 * not stored; each call recomputes them by walking the current list, so they always match the
 * items present.
 */
package com.belvizo.nutrirte;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

//Clase para manejar variables globales de la aplicacion
public class SingletonCarrito {
    private static SingletonCarrito instance = null;    //global variable
    private final Context context;                      //Context

    //variables
    public ArrayList<CarritoItem> items = new ArrayList<CarritoItem>();  //global items

    /**
     * Only the first call creates the instance, and later calls are ignored. It keeps the
     * application context rather than the caller's, so the cart does not hold on to an activity.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new SingletonCarrito(context.getApplicationContext());
        }
    }

    //get instance
    public static SingletonCarrito getInstance() {
        // Returns null until init has been called.
        return instance;
    }

    //return context
    public Context getContext() {
        return context;
    }

    //cart
    public int getCount(){
        return items.size();
    }

    //total items in cart
    public int getTotalItems(){
        // Sums quantities rather than counting entries: two lines with qty 2 and 3 give 5 here,
        // while getCount gives 2.
        int total = 0;
        for(int i = 0; i < items.size(); i++){
            total = total + items.get(i).getQty();
        }

        return total;
    }

    public double getCartTotal() {
        double total = 0.00;
        for (int i = 0, l = items.size(); i < l; i++) {
            CarritoItem item = items.get(i);
            // Each line adds quantity times unit price, so qty 3 at precio 1.50 adds 4.50.
            total = total + (item.getQty() * item.getPrecio());
        }

        return total;
    }

    public void clearCart(){
        items.clear();
    }

    // Constructor
    private SingletonCarrito(Context context){
        this.context = context;
    }

    /**
     * Returns the live list itself, so changes made through it change the cart.
     */
    public ArrayList<CarritoItem> getItem() {
        return items;
    }

    public void addItem(CarritoItem newItem){
        items.add(newItem);
    }

    public void editItem(CarritoItem newItem, int position){
        // position must be 0 to size minus 1, otherwise set throws.
        items.set(position, newItem);
    }

    public void deleteItem(int position){
        try {
            // An out-of-range position makes remove throw, and that is caught and logged, so the
            // cart stays unchanged.
            items.remove(position);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }
}
