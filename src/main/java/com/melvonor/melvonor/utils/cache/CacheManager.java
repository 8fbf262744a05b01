package com.melvonor.melvonor.utils.cache;

import android.content.Context;

import com.melvonor.melvonor.utils.config.Config;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Named object stores kept as JSON under getFilesDir()/store, one file per key, and access to the
 * OkHttp disk caches under getCacheDir()/name.
 */
public class CacheManager {

    private static final Object LOCK = new Object();

    /**
     * One OkHttp cache per name: the disk cache allows a single instance per directory.
     */
    private static final Map<String, Cache> HTTP_CACHES = new HashMap<>();

    private final File store;

    /**
     * @param create create the store directory when it does not exist yet
     * @throws IOException when the store directory is missing and cannot be created
     */
    public CacheManager(Context context, String store, boolean create) throws IOException {
        this.store = new File(context.getApplicationContext().getFilesDir(), store);
        if (!this.store.isDirectory() && !(create && this.store.mkdirs())) {
            throw new IOException("Cache store unavailable: " + this.store);
        }
    }

    /**
     * Returns the stored value read as type, or null when the key is absent.
     */
    public Object get(String key, Type type) throws IOException {
        synchronized (LOCK) {
            File file = new File(store, key);
            if (!file.exists()) return null;
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, type);
            }
        }
    }

    /**
     * Stores the value, written by its runtime type.
     */
    public void put(String key, Object value) throws IOException {
        put(key, value, value.getClass(), true);
    }

    /**
     * Stores the value written as type.
     *
     * @param overwrite replace a value already stored under key
     */
    public void put(String key, Object value, Type type, boolean overwrite) throws IOException {
        synchronized (LOCK) {
            File file = new File(store, key);
            if (!overwrite && file.exists()) return;
            File tmp = new File(store, key + ".tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
                new Gson().toJson(value, type, writer);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }

    /**
     * Empties the whole store.
     */
    public static void clearAll(Context context, String store) {
        synchronized (LOCK) {
            File[] files = new File(context.getApplicationContext().getFilesDir(), store).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The OkHttp disk cache getCacheDir()/name, sized by Config.getCacheFileSize().
     */
    public static Cache getHttpCache(Context context, String name) {
        synchronized (HTTP_CACHES) {
            Cache cache = HTTP_CACHES.get(name);
            if (cache == null) {
                Context appContext = context.getApplicationContext();
                cache = new Cache(new File(appContext.getCacheDir(), name), ((Config) appContext).getCacheFileSize());
                HTTP_CACHES.put(name, cache);
            }
            return cache;
        }
    }

    /**
     * Body of the response that the cache `name` holds for url, or null when nothing is cached.
     * Reads the disk only, so it can run on any thread.
     */
    public static String getFromCache(Context context, HttpUrl url, String name) {
        if (url == null) return null;
        OkHttpClient client = new OkHttpClient.Builder().cache(getHttpCache(context, name)).build();
        Request request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_CACHE).build();
        // A miss is answered 504 by OkHttp without touching the network
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
