/*
 * Asynchronous cache of bitmaps decoded from assets, shared across the app. load returns a hit at
 * once; otherwise it decodes the asset on a single background thread and hands the bitmap to the
 * main thread. There it is wrapped, cached and passed to the ThumbnailLoader. The LruCache is only
 * read and written on the main thread, because both get and put run there. getInstance replaces
 * the instance, with an empty cache and a new thread, when it sees a different application
 * context.
 */
package com.mivorio.dev623845.app681135;

import android.content.Context;
import android.graphics.Bitmap;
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
 * The app's thumbnail cache: decodes assets off the main thread and keeps the most recent ones,
 * up to an eighth of the heap.
 */
final class ImageCache {
    private static ImageCache instance;
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Entries are weighed by bitmap bytes against an eighth of the maximum heap: with a 256 MB
     * heap the limit is 32 MB, and least recently used entries are evicted beyond it.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private ImageCache(Context appContext) {
        this.appContext = appContext;
    }

    static synchronized ImageCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing application contexts gives a new Application a fresh cache, instead of one
        // built on the old context's resources.
        if (instance == null || instance.appContext != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting a decode whose result reaches the
     * callback on the main thread.
     */
    BitmapDrawable load(final String assetPath, final ThumbnailLoader callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(assetPath);
                // A failed decode ends quietly: the callback never runs and nothing is cached, so
                // a later load of the path tries again.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(appContext.getResources(), bitmap);
                        // Storing the drawable before the callback runs lets a repeated load of
                        // the same path return this very drawable, which GalleryTest checks with
                        // assertSame.
                        cache.put(assetPath, drawable);
                        callback.onThumbnailLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap decode(String assetPath) {
        // Try-with-resources closes the asset stream on every path; a missing or unreadable asset
        // prints its stack trace and yields null.
        try (InputStream input = appContext.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
