/*
 * Holds one cart entry: a product's id, title, unit price and image URL, all fixed at creation,
 * plus a quantity that the cart screen changes through setQty.
 */
package com.belvizo.nutrirte;

/**
 * One line of the cart: a product and how many of it.
 */
public class CarritoItem {
    private final int id;
    private final String title;
    /**
     * The only mutable field. Carrito keeps it at 1 or more by deleting the entry instead of
     * lowering it to 0.
     */
    private int qty;
    private final double precio;
    private final String url;

    public CarritoItem(int id, String title, int qty, double precio, String url) {
        this.id = id;
        this.title = title;
        this.qty = qty;
        this.precio = precio;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getPrecio() {
        return precio;
    }

    public String getUrl() {
        return url;
    }
}
