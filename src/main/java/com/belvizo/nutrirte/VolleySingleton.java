/*
 * Creates a single instance per process on first request, from the application context, so all
 * screens share one request queue and one image loader. The queue is made on first use. The loader
 * is built in the constructor and keeps up to 20 decoded bitmaps in memory, keyed by the string
 * the loader passes.
 */
package com.belvizo.nutrirte;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and one image loader for the whole app.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private final Context mCtx;
    private RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        mCtx = context;
        mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so two threads cannot both build an instance.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            // Storing the application context rather than the caller's keeps the instance from
            // holding a screen alive.
            mInstance = new VolleySingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
