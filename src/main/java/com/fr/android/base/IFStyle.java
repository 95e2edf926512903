package com.fr.android.base;

import com.fr.android.ifbase.IFFont;
import com.fr.android.stable.IFPosition;

/**
 * deriveRotation returns a changed copy of this instance; the other derive methods change this
 * instance and return it.
 */
public class IFStyle {
    /**
     * A single shared instance. deriveVerticalText and derivePadding called on it change it in
     * place, so every holder of the default sees the change.
     */
    public static IFStyle DEFAULT_STYLE;
    private IFPosition horizontal_alignment = IFPosition.NULL;
    private IFPosition vertical_alignment = IFPosition.CENTER;
    private int verticalText = IFStyle.HORIZONTALTEXT;
    private int rotation = 0;
    public static final int DEFAULT_PADDING = 2;
    private int paddingLeft = DEFAULT_PADDING;
    private IFFont frFont;

    /** 水平显示文字 */
    public static final int HORIZONTALTEXT = 0;
    /** 垂直显示文字 */
    public static final int VERTICALTEXT = 1;

    static {
        DEFAULT_STYLE = new IFStyle();
    }

    public int getVerticalText() {
        return verticalText;
    }

    public int getRotation() {
        return rotation;
    }

    public IFFont getFont() {
        return frFont;
    }

    public static IFStyle getInstance() {
        return IFStyle.DEFAULT_STYLE;
    }

    public static IFStyle getInstance(IFStyle style) {
        // A null style falls back to the shared default.
        return style == null ? DEFAULT_STYLE : style;
    }

    public static IFStyle getInstance(IFFont frFont) {
        IFStyle style = DEFAULT_STYLE.copy();
        style.setFrFont(frFont);
        return style;
    }

    private void setFrFont(IFFont frFont) {
        this.frFont = frFont;
    }

    private IFStyle copy() {
        IFStyle style = new IFStyle();
        style.horizontal_alignment = this.horizontal_alignment;
        style.vertical_alignment = this.vertical_alignment;
        style.verticalText = this.verticalText;
        style.rotation = this.rotation;
        style.paddingLeft = this.paddingLeft;
        style.frFont = this.frFont;
        return style;
    }

    public IFStyle deriveRotation(int rotation) {
        IFStyle style = this.copy();
        style.rotation = rotation;
        return style;
    }

    public IFStyle deriveVerticalText(int verticalText) {
        this.verticalText = verticalText;
        return this;
    }

    /**
     * Changes this instance's left padding and returns it. The second argument is ignored.
     */
    public IFStyle derivePadding(int l, int t) {
        this.paddingLeft = l;
        return this;
    }

    public IFPosition getHorizontalAlignment() {
        return this.horizontal_alignment;
    }

    public IFPosition getVerticalAlignment() {
        return this.vertical_alignment;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    /**
     * Creates a font on first use, so this never returns null, unlike getFont.
     */
    public IFFont getFRFont() {
        if (this.frFont == null) {
            this.frFont = new IFFont();
        }

        return this.frFont;
    }


}
