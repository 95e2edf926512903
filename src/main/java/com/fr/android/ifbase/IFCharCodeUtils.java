package com.fr.android.ifbase;

/**
 * Character codes used for sorting.
 */
public class IFCharCodeUtils {

    private IFCharCodeUtils() {
    }

    /**
     * The initial letter of a Chinese character's pinyin, as a lower-case char code, so that
     * Chinese characters sort alphabetically by pronunciation. A character without a pinyin
     * reading keeps its own code.
     */
    public static int Char2Initial(char ch) {
        String initials = IFStringUtils.getFirstLetter(String.valueOf(ch));
        if (IFStringUtils.isEmpty(initials)) {
            return ch;
        }
        return Character.toLowerCase(initials.charAt(0));
    }
}
