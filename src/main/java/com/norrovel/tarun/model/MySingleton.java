/*
 * Holds one process-wide Volley ImageLoader whose bitmaps are kept in a small in-memory LRU cache
 * keyed by URL. The first getInstance call builds the queue, and later callers share it no matter
 * which context they pass.
 */
package com.norrovel.tarun.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole app, with an in-memory bitmap cache.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private final ImageLoader mImageLoader;

    private MySingleton(Context context) {
        // The application context lets the queue outlive the activity that created it.
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so 20 counts entries rather than bytes, and the least
            // recently used bitmap is evicted when a 21st is put.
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
     * synchronized stops two threads from each building a queue, and tests clear mInstance through
     * reflection to start fresh.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
