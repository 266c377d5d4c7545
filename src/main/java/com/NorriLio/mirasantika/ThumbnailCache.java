/*
 * Process-wide thumbnail loader. getThumbnail answers from an in-memory cache, or queues a decode
 * of the asset on one background thread. That thread stores the drawable and posts the callback to
 * the main looper, so a later call for the same path hits the cache.
 */
package com.NorriLio.mirasantika;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset photos off the main thread and keeps the drawables for the grid.
 */
public final class ThumbnailCache {
    private static ThumbnailCache instance;

    private final Context context;
    /**
     * sizeOf is not overridden, so the limit is 32 drawables, not bytes, and the least recently
     * used one is evicted first.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(32);
    /**
     * A single thread, so decodes run one at a time in submission order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context context) {
        // Keeps the application context, so the static instance holds no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null while the asset is decoded; the callback then gets the
     * drawable on the main thread.
     */
    public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // A second request for a path that is still uncached queues another decode.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                AssetManager assets = context.getAssets();
                try (InputStream inputStream = assets.open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(inputStream));
                    drawables.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onThumbnailLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Null means the decode is pending; on IOException no callback ever arrives.
        return null;
    }
}
