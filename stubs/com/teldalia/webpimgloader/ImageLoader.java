// Stand-in for the image loader library's ImageLoader, written for this project from the module's
// calls (not the library's code). displayImage fetches the URL on a small pool of background threads,
// decodes it with BitmapFactory and sets the bitmap on the ImageView on the main thread, unless the
// view has been given another URL meanwhile. A null or empty URL, or a failed fetch, leaves whatever
// the view shows (its placeholder).
package com.teldalia.webpimgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int TIMEOUT_MS = 15000;
    private static ImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The URL each view is waiting for; read and written on the main thread only.
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            wanted.remove(imageView);
            return;
        }
        wanted.put(imageView, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(wanted.get(imageView))) {
                            wanted.remove(imageView);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    Log.w(TAG, "not an image: " + url);
                }
                return bitmap;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "load failed: " + url + " (" + e + ")");
            return null;
        }
    }
}
