package com.fr.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fr.android.stable.IFLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own image files, kept under its files directory:
 * <ul>
 * <li>fr/launch/launch.png, the launch image downloaded from the server;</li>
 * <li>fr/cover/&lt;name&gt;.png, the covers of entries;</li>
 * <li>fr/view/&lt;name&gt;.png, full-size images shown by the image viewer;</li>
 * <li>any other fr/&lt;dir&gt;/&lt;name&gt; through getFile.</li>
 * </ul>
 */
public class IFFileDealer {

    private static final String ROOT_DIR = "fr";
    private static final String LAUNCH_DIR = "launch";
    private static final String COVER_DIR = "cover";
    private static final String VIEW_DIR = "view";
    private static final String LAUNCH_IMAGE = "launch.png";
    private static final String IMAGE_SUFFIX = ".png";
    private static final int PNG_QUALITY = 100;

    private IFFileDealer() {
    }

    /**
     * Creates the folders of the launch image, covers and viewed images if they are missing.
     */
    public static void createDir(Context context) {
        getDir(context, LAUNCH_DIR).mkdirs();
        getDir(context, COVER_DIR).mkdirs();
        getDir(context, VIEW_DIR).mkdirs();
    }

    public static File getLaunchImageFile(Context context) {
        return new File(getDir(context, LAUNCH_DIR), LAUNCH_IMAGE);
    }

    /**
     * Replaces the launch image with the given image bytes.
     */
    public static void createLaunchImageFile(Context context, byte[] bytes) {
        File file = getLaunchImageFile(context);
        file.getParentFile().mkdirs();
        IFFileUtils.writeBytes(file.getPath(), bytes);
    }

    /**
     * The cover file of the entry with this name; it may not exist yet.
     */
    public static File getCover(Context context, String name) {
        return new File(getDir(context, COVER_DIR), fileName(name) + IMAGE_SUFFIX);
    }

    public static void createCoverFile(Context context, Bitmap bitmap, String name) {
        writeBitmap(getCover(context, name), bitmap);
    }

    /**
     * The file that the image viewer reads for the image with this name; it may not exist yet.
     */
    public static File getViewImage(Context context, String name) {
        return new File(getDir(context, VIEW_DIR), fileName(name) + IMAGE_SUFFIX);
    }

    public static void createViewImage(Context context, Bitmap bitmap, String name) {
        writeBitmap(getViewImage(context, name), bitmap);
    }

    /**
     * The file fr/&lt;dir&gt;/&lt;name&gt; of the app; its folder is created if missing.
     */
    public static File getFile(Context context, String dir, String name) {
        File folder = getDir(context, dir);
        folder.mkdirs();
        return new File(folder, fileName(name));
    }

    private static File getDir(Context context, String dir) {
        return new File(new File(context.getFilesDir(), ROOT_DIR), dir);
    }

    /**
     * Names are built from server ids, entry ids and titles, so a path separator in them is
     * replaced to keep the file inside its folder.
     */
    private static String fileName(String name) {
        return String.valueOf(name).replace(File.separatorChar, '_');
    }

    /**
     * Writes the bitmap as PNG; a null bitmap or a write error only logs.
     */
    private static void writeBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            IFLogger.error("No bitmap for " + file.getName());
            return;
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, out);
        } catch (IOException e) {
            IFLogger.error("Error in writing image " + file.getPath(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }
}
