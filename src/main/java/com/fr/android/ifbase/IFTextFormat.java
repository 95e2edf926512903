/*
 * A single shared Format that turns values into display text and parses text back unchanged.
 * format appends to the caller's buffer: nothing for null, a converted string for numbers, and
 * IFGeneralUtils' string form for anything else.
 */
package com.fr.android.ifbase;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * 文本格式化
 */
public class IFTextFormat extends Format {

    private static IFTextFormat format = new IFTextFormat();

    private IFTextFormat() {

    }

    public static IFTextFormat getInstance() {
        return format;
    }

    @Override
    public StringBuffer format(Object object, StringBuffer stringBuffer,
                               FieldPosition fieldPosition) {
        StringBuffer textBuffer = null;
        if (object == null) {
            textBuffer = new StringBuffer();
        } else if (object instanceof Number) {
            textBuffer = new StringBuffer(IFStableUtils.convertNumberStringToString((Number) object, true));
        } else {
            textBuffer = new StringBuffer(IFGeneralUtils.objectToString(object));
        }
        return stringBuffer.append(textBuffer);
    }

    @Override
    public Object parseObject(String string, ParsePosition parsePosition) {
        // Moving the index to the end tells Format callers the whole string was consumed, so
        // parsing always succeeds.
        parsePosition.setIndex(string.length());
        return string;
    }

    @Override
    public boolean equals(Object object) {
        // Equality is identity with the singleton.
        return object == format;
    }

    /**
     * Deserialization replaces any copy with the shared instance.
     */
    private Object readResolve() {
        return format;
    }
}
