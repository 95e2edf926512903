package com.fr.android.utils;

import com.fr.android.stable.IFLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files as bytes.
 */
public class IFFileUtils {

    private static final int BUFFER_SIZE = 8192;

    private IFFileUtils() {
    }

    /**
     * The whole content of the file, or null when it cannot be read (the error is logged).
     */
    public static byte[] getBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            IFLogger.error("Error in reading file " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the content of the file with the bytes. A failure is logged.
     */
    public static void writeBytes(String path, byte[] bytes) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(bytes);
        } catch (IOException e) {
            IFLogger.error("Error in writing file " + path, e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }
}
