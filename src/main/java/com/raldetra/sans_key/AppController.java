/*
 * Holds app-wide state and network setup. onCreate stores the instance, reloads the saved update
 * time and key from the "indigo" preferences, and registers a Glide loader for GlideUrl images.
 * Volley's queue and image loader are built lazily on first use. The queue's HurlStack and the
 * Glide loader both pass each URL through serverUrl, so both libraries follow one host-rewriting
 * rule. getInstance returns null until onCreate has run.
 */
package com.raldetra.sans_key;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * The application: one Volley request queue and the state the screens share.
 */
public class AppController extends Application {

    /**
     * System property naming a server (for example http://127.0.0.1:8080) that answers for the
     * app's server hosts; without it, URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "sans_key.server";
    /**
     * Each entry is matched as a prefix followed by "/". A URL that equals a host with no path, or
     * uses the other scheme of a listed host, is left unchanged.
     */
    private static final String[] SERVER_HOSTS = {"https://api.example", "https://app-server.example", "http://app-server.example", "https://indigo.example"};

    public static String app_string = "com.raldetra.sans_key.";
    public static String app_id = "1";
    /**
     * These statics reset to their initial values whenever the process restarts. Only
     * last_update_time and gcm_key are reloaded from preferences in onCreate.
     */
    public static String phoneNumber1, phoneNumber2;
    public static String gcm_key;
    public static boolean gcm_reg;
    public static String last_update_time;
    public static String validationCode;
    public static int first_time = 1;
    public static int normal_search;

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance works for code that runs later in this
        // process.
        mInstance = this;
        // PrefetchData and GCMIntentService keep these in the "indigo" preferences
        SharedPreferences prefs = getSharedPreferences("indigo", Context.MODE_PRIVATE);
        // A missing key gives null rather than an empty string, so readers must check for null.
        last_update_time = prefs.getString("updatetime", null);
        gcm_key = prefs.getString("gcmkey", null);
        // Registering a GlideUrl-to-InputStream factory sends those loads through a fetcher that
        // rewrites the URL first. The requested width and height are not used.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                        // The URL is rewritten on every fetch, so a change to the system property
                        // takes effect for later loads.
                        return new HttpUrlFetcher(new GlideUrl(serverUrl(model.toStringUrl())));
                    }
                };
            }

            // Nothing to release, because the factory holds no resources.
            @Override
            public void teardown() {
            }
        });
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /** The url with a server host replaced by the one SERVER_PROPERTY names. */
    public static String serverUrl(String url) {
        // Read on every call and not cached.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && url != null) {
            for (String host : SERVER_HOSTS) {
                if (url.startsWith(host + "/")) {
                    return server + url.substring(host.length());
                }
            }
        }
        // A null url, an unset property or no matching host all return the input unchanged.
        return url;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built once and reused afterwards. It takes the application context, so it holds no
            // screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return serverUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // LruCache counts entries, not bytes, because sizeOf is not overridden. At most 20
            // bitmaps of any size stay cached.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    // A null result makes ImageLoader fetch the image through the queue.
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets callers cancel queued requests as a group with the queue's cancelAll.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /** Sends a message to the screen that listens for it (Flash). */
    public static void displayMessage(Context context, String message) {
        // The action is the package name plus ".DISPLAY_MESSAGE", so a receiver must register for
        // that exact string. The text travels as the "message" extra.
        Intent intent = new Intent(context.getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
