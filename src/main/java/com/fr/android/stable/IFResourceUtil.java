package com.fr.android.stable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.fr.android.ifbase.IFContextHelper;

/**
 * Resource lookups. The id based methods read the resources of the device context registered
 * in IFContextHelper. The name based methods look the name up in the package of the given
 * context, first as written and then with the "fr_" prefix that the bundled resources carry,
 * so "icon_leftblue_normal" finds fr_icon_leftblue_normal. An unknown name gives 0.
 */
public class IFResourceUtil {

    private static final String PREFIX = "fr_";

    private static Resources getResources() {
        return IFContextHelper.getDeviceContext().getResources();
    }

    public static String getStringById(int id) {
        return getResources().getString(id);
    }

    /**
     * Returns defaultValue when the id does not name a string.
     */
    public static String getStringById(int id, String defaultValue) {
        try {
            return getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }

    public static Drawable getDrawableById(int id) {
        return getResources().getDrawable(id);
    }

    public static Drawable getDrawableByColorId(int colorId) {
        return new ColorDrawable(getResources().getColor(colorId));
    }

    /**
     * A dimension converted to whole pixels.
     */
    public static int getDimen(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static Drawable getDrawableById(Context context, String name) {
        return context.getResources().getDrawable(getDrawableId(context, name));
    }

    public static Drawable getDrawableByColorId(Context context, String name) {
        return new ColorDrawable(context.getResources().getColor(getIdentifier(context, name, "color")));
    }

    private static int getIdentifier(Context context, String name, String type) {
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        int id = res.getIdentifier(name, type, packageName);
        if (id == 0) {
            id = res.getIdentifier(PREFIX + name, type, packageName);
        }
        return id;
    }
}
