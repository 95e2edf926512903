package com.fr.android.utils;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key-value cache kept as files, one file per key, in the app's cache directory under
 * "ACache". Values stay until the files are removed (for example by clearing the app's cache).
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final String CHARSET = "UTF-8";
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The cache of the app that owns the context; the same instance for every call.
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * Stores the value under the key, replacing an earlier one.
     */
    public void put(String key, String value) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        try {
            IFFileUtils.writeBytes(fileOf(key).getPath(), value.getBytes(CHARSET));
        } catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always supported.
        }
    }

    /**
     * The value stored under the key, or null if there is none.
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = IFFileUtils.getBytes(file.getPath());
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Keys may hold any characters, so the file is named by the MD5 of the key.
     */
    private File fileOf(String key) {
        return new File(cacheDir, IFStringUtils.md5(key));
    }
}
