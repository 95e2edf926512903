package com.fr.android.stable.pinyin;

import com.fr.android.stable.IFLogger;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text, backed by pinyin4j.
 */
public class PinyinHelper {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * The lower-case first pinyin letter of each Chinese character (the first reading of a
     * polyphonic one); other characters are kept. The result has one character per input
     * character, so an index in it is also an index in the input: "销售额Q1" gives "xseQ1".
     */
    public static String getShortPinyin(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                IFLogger.error(e.getMessage());
            }
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
