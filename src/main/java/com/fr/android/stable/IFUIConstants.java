package com.fr.android.stable;

/**
 * Shared UI colours as ARGB ints.
 */
public class IFUIConstants {

    public static final int TEXT_COLOR_BLUE = 0xFF1A8BF2;
    public static final int TEXT_COLOR_DARK = 0xFF333333;
    public static final int TEXT_COLOR_LIGHT = 0xFF999999;
    // The same red the BI table uses for its "down" icons.
    public static final int TEXT_COLOR_RED = 0xFFE85050;
    public static final int TEXT_COLOR_ERROR_HINT = 0xFFE85050;
    public static final int TEXT_COLOR_EDITOR = 0xFF666666;
    public static final int SEARCH_BAR_TEXT_COLOR = 0xFF999999;
    // White text on the dark toast background.
    public static final int TOAST_COLOR = 0xFFFFFFFF;

    public static final int DIVIDING_LINE_GREY = 0xFFE0E0E0;
    public static final int CENTER_LINE_BACKGROUND = 0xFFE0E0E0;
    public static final int VERSION_COLOR = 0xFFCCCCCC;

    // Default text colour of BI table cells; a cell with this colour takes the theme colour.
    public static final int BI_TABLE_TEXT_COLOR = 0xFF666666;
    // BI field section heads: targets in the BI green, dimensions in the BI blue.
    public static final int BACKGROUND_COLOR_FIELD_TARGET = 0xFF58CC7D;
    public static final int BACKGROUND_COLOR_FIELD_DIMENSION = 0xFF65BCE7;

    // Translucent black layers over the page.
    public static final int COLOR_MASK = 0x66000000;
    public static final int COVER_VIEW_COLOR = 0x80000000;
    public static final int MAIN_PAGE_SHADOW = 0x4D000000;

    public static final int TOOL_BAR_BACKGROUND = 0xFFF7F7F7;
    public static final int COLOR_DRAG_ITEM_BACKGROUND = 0xFFF0F0F0;
    public static final int MAIN_PAGE_SELCTED = 0xFFE8F3FE;
}
