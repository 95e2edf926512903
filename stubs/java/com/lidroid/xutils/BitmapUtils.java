// Stand-in for the xUtils SDK, which no package registry serves: only the members this app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a bitmap for a view off the main thread and hands it to a callback on the main thread.
 * A uri is an http(s) address, a file path ("/..." or "file://..."), or an asset ("assets/..." or
 * "file:///android_asset/..."). Bitmaps are decoded no larger than the maximum size, halving by
 * powers of two. Decoded bitmaps are kept in a memory cache, and downloaded bytes in a disk cache
 * under the app's cache folder; both caches are shared by all instances. When a view is given a
 * new request, the answer of its older one is dropped.
 */
public class BitmapUtils {
    private static final String DISK_CACHE_DIR = "xBitmapCache";
    private static final int TIMEOUT = 15 * 1000;
    private static final String ASSET_URI_PREFIX = "file:///android_asset/";
    private static final String ASSET_PREFIX = "assets/";
    private static final String FILE_PREFIX = "file://";

    // An eighth of the heap, counted in bytes.
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    // The request each view waits for. Touched on the main thread only.
    private static final Map<View, Object> CURRENT_REQUESTS = new WeakHashMap<View, Object>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    /**
     * The maximum bitmap size starts as the screen size.
     */
    public BitmapUtils(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        defaultDisplayConfig.setBitmapMaxSize(metrics.widthPixels, metrics.heightPixels);
    }

    public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        defaultDisplayConfig.setBitmapMaxSize(maxWidth, maxHeight);
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }

    /**
     * Call on the main thread. A bitmap in the memory cache is handed over at once; otherwise the
     * uri is loaded in the background and callBack is told later. An empty uri fails at once.
     */
    public <T extends View> void display(T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultDisplayConfig;
        final int maxWidth = config.getBitmapMaxWidth();
        final int maxHeight = config.getBitmapMaxHeight();
        CURRENT_REQUESTS.remove(container);
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, null);
            return;
        }
        final String memoryKey = uri + "#" + maxWidth + "x" + maxHeight;
        final boolean useMemoryCache = memoryCacheEnabled;
        if (useMemoryCache) {
            Bitmap cached = MEMORY_CACHE.get(memoryKey);
            if (cached != null && !cached.isRecycled()) {
                callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
                return;
            }
        }
        final Object request = new Object();
        CURRENT_REQUESTS.put(container, request);
        final WeakReference<T> containerRef = new WeakReference<T>(container);
        // Only downloads go to the disk cache; files and assets are at hand anyway.
        final File diskCacheFile = diskCacheEnabled && isHttp(uri)
                ? new File(new File(context.getCacheDir(), DISK_CACHE_DIR), md5(uri)) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                Bitmap bitmap = null;
                try {
                    byte[] data = null;
                    if (diskCacheFile != null && diskCacheFile.isFile()) {
                        data = readAll(new FileInputStream(diskCacheFile));
                        from = BitmapLoadFrom.DISK_CACHE;
                    }
                    if (data == null) {
                        data = load(uri);
                        if (diskCacheFile != null) {
                            writeDiskCache(diskCacheFile, data);
                        }
                    }
                    bitmap = decode(data, maxWidth, maxHeight);
                } catch (IOException e) {
                    bitmap = null;
                }
                if (bitmap != null && useMemoryCache) {
                    MEMORY_CACHE.put(memoryKey, bitmap);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom resultFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        T target = containerRef.get();
                        if (target == null || CURRENT_REQUESTS.get(target) != request) {
                            return;
                        }
                        CURRENT_REQUESTS.remove(target);
                        if (result != null) {
                            callBack.onLoadCompleted(target, uri, result, config, resultFrom);
                        } else {
                            callBack.onLoadFailed(target, uri, null);
                        }
                    }
                });
            }
        }, "BitmapUtils").start();
    }

    private byte[] load(String uri) throws IOException {
        if (uri.startsWith(ASSET_URI_PREFIX)) {
            return readAll(context.getAssets().open(uri.substring(ASSET_URI_PREFIX.length())));
        }
        if (uri.startsWith(ASSET_PREFIX)) {
            return readAll(context.getAssets().open(uri.substring(ASSET_PREFIX.length())));
        }
        if (uri.startsWith(FILE_PREFIX)) {
            return readAll(new FileInputStream(uri.substring(FILE_PREFIX.length())));
        }
        if (uri.startsWith("/")) {
            return readAll(new FileInputStream(uri));
        }
        URLConnection connection = new URL(uri).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
            }
            return readAll(connection.getInputStream());
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * Decodes at the largest power-of-two reduction that fits both maxima; null for data that is
     * not an image.
     */
    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static boolean isHttp(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // Written to a temporary file first, so a broken write never leaves a half file in the cache.
    private static void writeDiskCache(File file, byte[] data) {
        File dir = file.getParentFile();
        File temp = new File(dir, file.getName() + ".tmp");
        try {
            dir.mkdirs();
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (IOException e) {
            temp.delete();
        }
    }

    // The cache file name: the uri's MD5 in hex.
    private static String md5(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(uri.hashCode());
        } catch (IOException e) {
            return String.valueOf(uri.hashCode());
        }
    }
}
