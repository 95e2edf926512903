/*
 * Builds a Format from a prefixed pattern. A leading D means the rest is a SimpleDateFormat
 * pattern, a leading T returns the shared text format, and anything else becomes a DecimalFormat.
 * Empty input returns null.
 */
package com.fr.android.ifbase;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * 根据格式字符串生成Format
 */
public class IFFormatFactory {

    /**
     * 根据格式字符串生成Format
     * @param formatString
     * @return
     */
    public static Format string2Format(String formatString) {
        if (IFStringUtils.isEmpty(formatString)) {
            return null;
        }
        //如果以D开头代表时间类型
        if (formatString.startsWith("D")) {
            //去除D
            String dateFormat = formatString.substring(1, formatString.length());
            return new SimpleDateFormat(dateFormat);
            //如果是T,代表文本类型
        } else if(formatString.startsWith("T")) {
            return IFTextFormat.getInstance();
        } else {
            DecimalFormat df = new DecimalFormat("");
            // Replaces the generic currency sign U+00A4 with the fullwidth yen sign U+FFE5, so the
            // pattern prints that fixed symbol instead of the locale's currency.
            df.applyPattern(formatString.replace("\u00a4", "\uffe5"));
            return df;
        }
    }
}
