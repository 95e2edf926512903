/*
 * Static, stateless helpers for null-tolerant string work: emptiness and blank checks, type
 * detection by attempting a parse, adding a prefix or suffix only when it is missing, joining and
 * splitting, case-insensitive matching, lenient conversion to boolean and Double, and an MD5 hex
 * digest. Many methods guard with isEmpty first, so null and "" usually take the same early path.
 * The number, date and JSON checks hand the real work to IFGeneralUtils, IFDateUtils and the
 * org.json parsers and only report whether a result came back. equalsIgnore is built from
 * perfectEnd and perfectStart, and the private constructor keeps the class from being instantiated
 * outside it.
 */
package com.fr.android.ifbase;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.pinyin.PinyinHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * String操作工具类
 */
public class IFStringUtils {

    /**
     * 空字符串
     */
    public static final String EMPTY = "";
    /**
     * 空
     */
    public static final String NULL_STRING = "null";
    /**
     * 一个空格
     */
    public static final String BLANK = " ";


    /**
     * 私有构造
     */
    private IFStringUtils() {}

    /**
     * <p>检测文字是否为null或者""
     * <p/>
     * <pre>
     * IFStringUtils.isEmpty(null)      = true
     * IFStringUtils.isEmpty("")        = true
     * IFStringUtils.isEmpty(" ")       = false
     * IFStringUtils.isEmpty("bob")     = false
     * IFStringUtils.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param str 要检测的文字
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * <p>检测一个字符串是否不为空
     * <p/>
     * <pre>
     * IFStringUtils.isNotEmpty(null)      = false
     * IFStringUtils.isNotEmpty("")        = false
     * IFStringUtils.isNotEmpty(" ")       = true
     * IFStringUtils.isNotEmpty("bob")     = true
     * IFStringUtils.isNotEmpty("  bob  ") = true
     * </pre>
     *
     * @param str 输入字符串
     * @return boolean 字符串是否不为空
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 判断字符串全部都是空格
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        int strLen;
        // Null and "" count as blank; otherwise every char must pass Character.isWhitespace, so
        // "\t \n" gives true while "a " stops at the first char and gives false; a non-breaking
        // space is not whitespace to that test, so it makes the string non-blank.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断字符串不全是空白
     *
     * @param str
     * @return boolean
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 如果是NUll或者为"Null"返回空
     *
     * @param result
     * @return String
     */
    public static String isNullStringToEmpty(String result) {
        // Null, "" and the literal text "null" all collapse to ""; any other value, including " ",
        // is returned unchanged.
        if (isEmpty(result)) {
            result = IFStringUtils.EMPTY;
        } else if (IFComparatorUtils.equals(IFStringUtils.NULL_STRING, result)) {
            result = IFStringUtils.EMPTY;
        }
        return result;
    }

    /**
     * string String.valueOf(success)跟这个很像
     *
     * @param object object
     * @return String
     */
    @NonNull
    public static String toString(Object object) {
        // Unlike String.valueOf, null yields "" rather than "null", which is what lets the method
        // keep its @NonNull promise.
        return object == null ? EMPTY : object.toString();
    }

    /**
     * 是否是json数组数据
     *
     * @param str 字符串数据
     * @return 是否json数组数据
     */
    public static boolean isJSONArray(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // Validity is decided by letting the parser try: any exception, whatever its cause, is
        // read as "not a JSON array", and only a successful parse returns true.
        try {
            new JSONArray(str);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * 是否是json数据
     *
     * @param str 字符串数据
     * @return 是否json数据
     */
    public static boolean isJSON(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // Same test for a JSON object, so text holding a JSON array fails here.
        try {
            new JSONObject(str);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * 判断字符串是否是布尔型
     *
     * @param str
     * @return
     */
    public static boolean isBoolean(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            return (IFComparatorUtils.equals("false", str) || IFComparatorUtils.equals("true", str));
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * string转boolean
     *
     * @param str
     * @return boolean
     */
    public static boolean string2Boolean(String str) {
        boolean success = false;
        if (isEmpty(str)) {
            return false;
        }
        try {
            // Boolean.parseBoolean ignores case and does not throw, so "TRUE" gives true while
            // "yes" or "1" give false.
            success = Boolean.parseBoolean(str);
        } catch (Exception ignore) {
        }
        return success;
    }

    /**
     * 是否是数字
     *
     * @param str 字符串
     * @return 是否数据
     */
    public static boolean isNumber(String str) {
        return IFGeneralUtils.string2Number(str) != null;
    }

    /**
     * 是否是时间
     *
     * @param str 字符串
     * @return 是否时间
     */
    public static boolean isDate(String str) {
        return IFDateUtils.parseDate(str) != null;
    }

    /**
     * <p>
     * 只是简单地调用了String的trim，如果为null返回null
     *
     * @param text
     * @return String
     */
    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * 去掉字符串两端的不可见字符,然后将空字符串转为null
     *
     * @param text
     * @return
     */
    public static String trimToNull(String text) {
        String ts = trim(text);
        // Trimming first means whitespace-only input such as "   " becomes "" and then null.
        return isEmpty(ts) ? null : ts;
    }

    // 将字符串连接成统一的形式
    /**
     * 完善开头
     *
     * @param str    原字符串
     * @param attach 附加字符串
     * @return String 新字符串
     */
    public static String perfectStart(String str, String attach) {

        // A null str yields attach by itself; for example, perfectStart(null, "/") is "/".
        String result = attach;
        if (str == null) {
            return result;
        }

        // The prefix is added only when missing, so "/a" with "/" stays "/a" and "a" becomes "/a";
        // an empty attach always matches and leaves str unchanged.
        if (!str.startsWith(attach)) {
            result = attach + str;
        } else {
            result = str;
        }
        return result;
    }

    /**
     * 完善结尾
     *
     * @param str    原字符串
     * @param attach 附加字符串
     * @return String 新字符串
     */
    public static String perfectEnd(String str, String attach) {

        String result = attach;
        if (str == null) {
            return result;
        }

        // Mirrors perfectStart at the end: "a" with "/" becomes "a/", while "a/" is kept.
        if (!str.endsWith(attach)) {
            result = str + attach;
        } else {
            result = str;
        }
        return result;
    }

    /**
     * 完善开始与结尾
     *
     * @param str    原字符串
     * @param attach 附加字符串
     * @return String 新字符串
     */
    public static String perfectSurround(String str, String attach) {

        String result = attach;
        if (str == null) {
            return result;
        }
        // The suffix is added before the prefix check, so "abc" with "/" goes to "abc/" and then
        // "/abc/"; a str equal to attach, such as "/", already has both and is returned as is.
        if (!str.endsWith(attach)) {
            str = str + attach;
        }
        if (!str.startsWith(attach)) {
            result = attach + str;
        } else {
            result = str;

        }
        return result;
    }

    /**
     * 获得字符串的长度
     *
     * @param str
     * @return int
     */
    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    /**
     * 判断字符串是否相同
     *
     * @param str1   字符串1
     * @param str2   字符串2
     * @param attach 字符串前后缀
     * @return boolean
     */
    public static boolean equalsIgnore(String str1, String str2, String attach) {
        // Both strings are wrapped in attach before comparing, so with "/" the inputs "a", "/a",
        // "a/" and "/a/" all become "/a/" and match; a null input becomes attach alone.
        str1 = perfectEnd(str1, attach);
        str1 = perfectStart(str1, attach);
        str2 = perfectEnd(str2, attach);
        str2 = perfectStart(str2, attach);
        return IFComparatorUtils.equals(str1, str2);
    }

    /**
     * 检测字符串是否包含
     *
     * @param text    文本
     * @param keyWord 关键字
     * @return 是否包含
     */
    public static boolean contains(String text, String keyWord) {
        return (text != null) && text.contains(keyWord);
    }

    /**
     * 文本转换成StringTokenizer
     *
     * @param content
     * @return StringTokenizer
     */
    public static StringTokenizer text2StringTokenizer(String content) {
        // "\n" is the default delimiter; the loop below finds the first line break and switches to
        // "\r" or "\r\n" when that break starts with a carriage return. StringTokenizer treats
        // each delimiter char separately and skips empty tokens, so "a\r\n\r\nb" yields just "a"
        // and "b".
        StringTokenizer st = new StringTokenizer(content, "\n");
        for (int i = 0, len = content.length(); i < len; i++) {
            char ch = content.charAt(i);
            // Only the first line break is inspected; a "\r" that is last or not followed by "\n"
            // marks bare carriage-return line endings.
            if (ch == '\r') {
                // 判断一下是否结束
                if (i >= len - 1 || content.charAt(i + 1) != '\n') {
                    st = new StringTokenizer(content, "\r");
                } else {
                    st = new StringTokenizer(content, "\r\n");
                }
                break;
            } else if (ch == '\n') {
                // A "\n" found first keeps the default tokenizer.
                break;
            }
        }
        return st;
    }

    /**
     * 连接成字符
     *
     * @param separator
     * @param toSeparator
     * @return String
     */
    public static String join(String separator, String[] toSeparator) {
        int size = toSeparator.length;
        if (size == 0) {
            return EMPTY;
        }
        // Size times the first element's length is only an initial capacity guess; the builder
        // grows as needed, so uneven lengths still join correctly.
        StringBuilder buf = new StringBuilder(size * toSeparator[0].length())
                .append(toSeparator[0]);
        for (int i = 1; i < size; i++) {
            buf.append(separator).append(toSeparator[i]);
        }
        return buf.toString();
    }

    /**
     * 用固定字符将字符串链接
     *
     * @param separator
     * @param toSeparator
     * @return
     */
    public static String join(String separator, List<String> toSeparator) {
        String str = EMPTY;
        if (toSeparator == null || toSeparator.isEmpty()) {
            return str;
        }
        int size = toSeparator.size();
        if (size == 1) {
            // A single element is returned as is, with no separator.
            return toSeparator.get(0);
        }
        str = toSeparator.get(0);
        for (int i = 1; i < size; i++) {
            // Elements are appended in list order with the separator only between them; for
            // example, ["a","b","c"] with "," gives "a,b,c".
            str += separator + toSeparator.get(i);
        }
        return str;
    }

    /**
     * 将版本号中的字母A-J转换为数字0-9
     *
     * @param version 原版本号
     * @return 转换后的版本号
     */
    public static String parseVersion(String version) {
        // 只替换这个字符串内部从A - J的字符
        return version.replace('A', '0').replace('B', '1').replace('C', '2')
                .replace('D', '3').replace('E', '4').replace('F', '5')
                .replace('G', '6').replace('H', '7').replace('I', '8')
                .replace('J', '9');
    }

    /**
     * string是否equals，任一为null时返回false
     *
     * @param text1 字符串1
     * @param text2 字符串2
     * @return boolean 是否相同
     */
    public static boolean equals(String text1, String text2) {
        // Unlike equalsNoCap, any null makes the result false, even when both arguments are null.
        return text1 != null && text2 != null && IFComparatorUtils.equals(text1, text2);
    }

    public static String makeStringFromList(List<String> list) {
        String result = "";
        if (list == null || list.isEmpty()) {
            return result;
        }
        // Relies on the bracketed "[a, b]" form that the standard collections give from toString;
        // stripping the first and last char leaves "a, b", with ", " between items.
        result = list.toString();
        result = result.substring(1, result.length() - 1);
        return result;
    }

    public static Double string2Double(String str) {
        return string2Double(str, false);
    }

    public static Double string2DoubleMayBeNull(String str) {
        return string2Double(str, true);
    }

    /**
     * With needNull false, empty or unparsable text yields 0.0; with needNull true it yields null,
     * so "abc" gives 0.0 from string2Double but null from string2DoubleMayBeNull.
     */
    private static Double string2Double(String str, boolean needNull) {
        Double result = null;
        if (isEmpty(str)) {
            if (!needNull) {
                result = Double.valueOf(0);
            }
        } else {
            try {
                result = Double.parseDouble(str);
            } catch (Exception ignore) {
                if (!needNull) {
                    result = Double.valueOf(0);
                }
            }
        }
        return result;
    }

    /**
     * 是否所有的字符都是数字
     *
     * @return
     */
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits and matches must cover the whole string, so "" returns
        // true, "123" returns true and "12a" returns false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 将double转为字符串，供构造BigDecimal使用
     *
     * @param value 数值
     * @return String
     */
    public static String initValueToBigDecimalUse(double value) {
        // Double.toString gives the shortest decimal that round-trips, so 0.1 becomes "0.1", and a
        // BigDecimal built from that string is exactly 0.1 rather than carrying the double's full
        // binary expansion.
        return Double.toString(value);
    }

    public static String removeNullStr(String str) {
        return IFComparatorUtils.equalsNoCap(IFStringUtils.NULL_STRING, str) ? EMPTY : str;
    }

    /**
     * 获取汉字首字母（第一字母可能是多音字）
     *
     * @param sourceStr 汉字
     * @return String。返回组合首字母
     */
    public static String getFirstLetter(final String sourceStr) {

        return PinyinHelper.getShortPinyin(sourceStr);
    }

    /**
     * 关键字转正则
     *
     * @param keyword
     * @return String
     */
    private static String toRegexString(String keyword) {
        if (keyword == null) {
            return null;
        }
        return Pattern.quote(keyword);
    }

    /**
     * 按照特定的分割符号分割字符串
     *
     * @param stringOfSp 要分割的字符串
     * @param sp         切割符号
     * @return String[]
     */
    public static String[] split(String stringOfSp, String sp) {
        // Null or empty text, or a null or empty separator, yields an empty array rather than the
        // original string.
        if (isEmpty(stringOfSp) || isEmpty(sp)) {
            return new String[0];
        }
        // Pattern.quote makes sp literal, so splitting "a.b" on "." gives ["a","b"] instead of
        // treating "." as any char; String.split also drops trailing empty pieces, so "a,b," on
        // "," gives ["a","b"].
        return stringOfSp.split(toRegexString(sp));
    }

    /**
     * 字符串判断是否相同(串1是否等于串2)(不区分大小写)
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 字符串是否相同
     */
    public static boolean equalsNoCap(String str1, String str2) {
        // The exact comparison runs first, so equal strings skip lowercasing.
        if (IFComparatorUtils.equals(str1, str2)) {
            return true;
        }
        // Null and "" are treated as the same value here, so equalsNoCap(null, "") is true.
        if (isEmpty(str1)) {
            return isEmpty(str2);
        }
        // Reached only with a non-empty str1, so this branch always returns false.
        if (isEmpty(str2)) {
            return isEmpty(str1);
        }
        // Lowercasing both sides makes "ABC" and "abc" match.
        return IFComparatorUtils.equals(str1.toLowerCase(), str2.toLowerCase());
    }

    /**
     * 列表是否包含字符串(不区分大小写)
     *
     * @param list 列表
     * @param str  要查找的字符串
     * @return boolean
     */
    public static boolean listContains(List<String> list, String str) {
        // The exact contains check runs first; only on a miss is each element compared in lower
        // case, so "Abc" in the list matches "aBC".
        if (list.contains(str)) {
            return true;
        }
        for (String temp : list) {
            if (IFComparatorUtils.equals(temp.toLowerCase(), str.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return EMPTY;
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");

            // String.getBytes without a charset uses the platform default, so for non-ASCII input
            // the digest depends on that encoding.
            byte[] bytes = digest.digest(string.getBytes());

            String result = "";

            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes "ff"
                // instead of a negative hex string.
                String temp = Integer.toHexString(b & 0xff);

                // Single-digit values are padded: 10 gives "a" and then "0a", so every byte takes
                // two chars and the 16-byte MD5 digest becomes 32 hex chars.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }

                result += temp;
            }

            return result;

        } catch (NoSuchAlgorithmException e) {
            // When the MD5 algorithm is unavailable, the error is logged and the method falls
            // through to return "".
            IFLogger.error("error in md5 string");
        }

        return EMPTY;
    }

    public static byte[] getBytes(String string, String charsetname) {
        if (IFStringUtils.isEmpty(string)) { // 防止出现空指针异常
            return new byte[]{};
        }
        try {
            // An unknown charset name is swallowed and, like empty input, gives an empty array.
            return string.getBytes(charsetname);
        } catch (UnsupportedEncodingException ignore) {
            return new byte[]{};
        }

    }

}
