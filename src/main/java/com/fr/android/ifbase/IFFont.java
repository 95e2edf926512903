/*
 * Holds a typeface, an ARGB colour and a text size. Constructors that take a point size or JSON
 * convert points to pixels with IFDeviceUtils.point2MobilePix, using whatever context
 * IFContextHelper has stored. The three-argument constructor and setSize take the size as already
 * converted. clone copies every field. deepCopy copies only size, colour and typeface, which
 * leaves style at NORMAL, and both copies share the same Typeface object.
 */
package com.fr.android.ifbase;

import android.graphics.Typeface;

import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFDeviceUtils;

import org.json.JSONObject;

public class IFFont implements Cloneable {

    public final static int DEFAULT_SIZE = 11;
    /**
     * 字体
     */
    private Typeface font = Typeface.create("SimSun", Typeface.NORMAL);
    /**
     * 颜色
     */
    private int color = 0xff000000;
    /**
     * 字体大小
     */
    private float size = DEFAULT_SIZE;

    private int style = Typeface.NORMAL;

    public IFFont() {
        this.font = Typeface.create("SimSun", Typeface.NORMAL);
        this.color = 0xff000000;
        this.size = IFDeviceUtils.point2MobilePix(IFContextHelper.getDeviceContext(),
                DEFAULT_SIZE);
    }


    public IFFont(float size, int color, Typeface font) {
        this.size = size;
        this.color = color;
        this.font = font;
    }

    /**
     * 移动BI的字号是磅,先转成像素
     *
     * @param size
     */
    public IFFont(int size, String fontName) {
        // Colour keeps its field default of opaque black, and style stays NORMAL.
        this.size = IFDeviceUtils.point2MobilePix(IFContextHelper.getDeviceContext(), size);
        this.font = Typeface.create(fontName, Typeface.NORMAL);
    }

    /**
     * A null JSON leaves every field at its default, including size 11 left unconverted as pixels.
     * Missing keys fall back to the default font name, black and 11 points.
     */
    public IFFont(JSONObject fontJSON) {
        if (fontJSON != null) {
            this.style = getFontStyle(fontJSON.optString("style"));
            this.font = Typeface.create(fontJSON.optString("fontName", "SimSun"), this.style);
            this.color = IFColorUtils.rgb2Color(fontJSON.optString("color", "rgb(0, 0, 0)"));
            this.size = IFDeviceUtils.point2MobilePix(IFContextHelper.getDeviceContext(),
                    fontJSON.optInt("size", DEFAULT_SIZE));
        }
    }

    /**
     * The JSON size is computed first and then replaced by the converted size argument.
     */
    public IFFont(JSONObject fontJSON, int size) {
        this(fontJSON);
        this.size = IFDeviceUtils.point2MobilePix(IFContextHelper.getDeviceContext(), size);
    }

    /**
     * Only the exact lowercase strings are recognised; anything else, including an empty string,
     * gives NORMAL.
     */
    private int getFontStyle(String styleString) {
        if ("bold".equals(styleString)) {
            return Typeface.BOLD;
        } else if ("italic".equals(styleString)) {
            return Typeface.ITALIC;
        } else if ("bold italic".equals(styleString)) {
            return Typeface.BOLD_ITALIC;
        } else {
            return Typeface.NORMAL;
        }
    }

    /**
     * Keeps the current style, whereas setTypeface(String) always creates a NORMAL face and leaves
     * the style field unchanged.
     */
    public void setFontName(String fontName) {
        this.font = Typeface.create(fontName, this.style);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }


    public void setTypeface(String fontName) {
        this.font = Typeface.create(fontName, Typeface.NORMAL);
    }

    public void setTypeface(Typeface fontName){
        this.font = fontName;
    }

    public Typeface getFont() {
        return this.font;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean canDisplay() {
        return true;
    }

    /**
     * 实现字体的深拷贝方法
     *
     * @param font 字体
     * @return 深度拷贝的字体
     */
    public static IFFont deepCopy(IFFont font) {
        return font == null ? null : new IFFont(
                font.size, font.color, font.font);
    }

}
