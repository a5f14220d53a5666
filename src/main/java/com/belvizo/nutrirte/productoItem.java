/*
 * Holds one catalogue product as fields set once in the constructor and only read afterwards
 * through getters. The fields are an id, title, caption, unit price, category number, image URL
 * and five extra texts. Their names match the main, description, use, nutritional and video extras
 * that ProductoDetalle reads for its five tabs.
 */
package com.belvizo.nutrirte;

/**
 * One product of the catalogue, as listed by catProductos.
 */
public class productoItem {
    private final int id;
    private final String title;
    private final String caption;
    /**
     * Unit price as a double, the same type the cart uses for prices and totals.
     */
    private final double precio;
    private final int categoria;
    private final String url;
    private final String prod_extra_main;
    private final String prod_extra_description;
    private final String prod_extra_use;
    private final String prod_extra_nutritional;
    private final String prod_extra_video;

    /**
     * The last five parameters are all Strings in a row, so swapped arguments still compile; keep
     * them in the order main, description, use, nutritional, video.
     */
    public productoItem(int id, String title, String caption, double precio, int categoria, String url,
                        String prod_extra_main, String prod_extra_description, String prod_extra_use,
                        String prod_extra_nutritional, String prod_extra_video) {
        this.id = id;
        this.title = title;
        this.caption = caption;
        this.precio = precio;
        this.categoria = categoria;
        this.url = url;
        this.prod_extra_main = prod_extra_main;
        this.prod_extra_description = prod_extra_description;
        this.prod_extra_use = prod_extra_use;
        this.prod_extra_nutritional = prod_extra_nutritional;
        this.prod_extra_video = prod_extra_video;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public double getPrecio() {
        return precio;
    }

    public int getCategoria() {
        return categoria;
    }

    public String getUrl() {
        return url;
    }

    public String getProd_extra_main() {
        return prod_extra_main;
    }

    public String getProd_extra_description() {
        return prod_extra_description;
    }

    public String getProd_extra_use() {
        return prod_extra_use;
    }

    public String getProd_extra_nutritional() {
        return prod_extra_nutritional;
    }

    public String getProd_extra_video() {
        return prod_extra_video;
    }
}
