package com.fr.android.platform.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.fr.android.platform.share.IFShareActivity;
import com.fr.android.platform.share.IFShareActivityHorizontal;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFFileDealer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * UI helpers of the platform: screen capture for sharing and caching, share sizes, and small
 * text helpers for validation messages and widgets.
 */
public class IFUIHelper {

    private static final String SHARE_DIR = "share";
    private static final String SHARE_FILE = "share";
    private static final int DEFAULT_FONT_SIZE = 17;

    private IFUIHelper() {
    }

    /**
     * Captures the whole view and opens the share (annotation) screen with it.
     */
    public static void sharePicture(View view) {
        doShareScreen(view.getWidth(), view.getHeight(), view.getContext(), view);
    }

    /**
     * Captures the top-left width x height of the view at its own scale and opens the share
     * screen with it.
     */
    public static void doShareScreen(int width, int height, Context context, View view) {
        if (saveShareCapture(width, height, context, view)) {
            context.startActivity(new Intent(context, IFShareActivity.class));
        }
    }

    /**
     * As doShareScreen, with the landscape share screen.
     */
    public static void doShareScreenHorizontal(int width, int height, Context context, View view) {
        if (saveShareCapture(width, height, context, view)) {
            context.startActivity(new Intent(context, IFShareActivityHorizontal.class));
        }
    }

    /**
     * @return the screen width less the given pixels
     */
    public static int getShareWidth(Context context, int offset) {
        return IFDeviceUtils.getScreenWidth(context) - offset;
    }

    /**
     * @return the screen height less the status bar and the given pixels
     */
    public static int getShareHeight(Context context, int offset) {
        return IFDeviceUtils.getScreenHeight(context) - IFDeviceUtils.getStatusBarHeight(context) - offset;
    }

    /**
     * Draws the whole view, scaled to fit, on a white width x height bitmap.
     */
    public static Bitmap capturePicture(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Appends one line "name:message" to the message so far; the text starts with a line break,
     * which callers cut off at the end.
     */
    public static String makeWrapStr(String errMsg, String name, String message) {
        return errMsg + "\n" + name + ":" + message;
    }

    /**
     * Reads a JSON array, e.g. the ids of updated entries, as a list of strings.
     *
     * @return the items, empty when the text is no JSON array
     */
    public static ArrayList<String> makeListFromString(String data) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            IFLogger.error("Error in makeListFromString: " + data);
        }
        return list;
    }

    /**
     * The number of lines the widget's value takes at its font size ("fontsize") within its
     * width ("width", or the screen width when unset), counting each line break. At least 1.
     */
    public static int getLineCount(Context context, JSONObject options) {
        String value = options.optString("value");
        int widgetWidth = options.optInt("width");
        double width = widgetWidth > 0 ? IFHelper.pcPix2MobilePix(context, widgetWidth) : IFDeviceUtils.getScreenWidth(context);
        Paint paint = new Paint();
        paint.setTextSize(IFHelper.pcPix2MobilePix(context, options.optInt("fontsize", DEFAULT_FONT_SIZE)));
        int lines = 0;
        for (String line : value.split("\n", -1)) {
            lines += Math.max(1, (int) Math.ceil(paint.measureText(line) / width));
        }
        return Math.max(1, lines);
    }

    /**
     * Draws the view on a white bitmap and writes it where IFShareActivity reads it.
     *
     * @return false when there is nothing to capture or the file could not be written
     */
    private static boolean saveShareCapture(int width, int height, Context context, View view) {
        if (width <= 0 || height <= 0) {
            IFLogger.error("Nothing to share: " + width + "x" + height);
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = IFFileDealer.getFile(context, SHARE_DIR, SHARE_FILE);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch (IOException e) {
            IFLogger.error("Error in saving the share picture: " + e.getMessage());
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                    // nothing more to do
                }
            }
        }
    }
}
