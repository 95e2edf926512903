/*
 * Orders entry nodes by name, one character at a time: the first differing character decides the
 * order. Each character is first ranked by class, with digits before Chinese before ASCII letters
 * before all other characters. Within a class, the key is the char code, except for Chinese, where
 * the key is the value from IFCharCodeUtils.Char2Initial. When one name is a prefix of the other,
 * the shorter name sorts first.
 */
package com.fr.android.platform.index;

import com.fr.android.ifbase.IFCharCodeUtils;
import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.Comparator;

public class IFSearchSortHelper {


    /**
     * Delegates to sortString on the node texts, so nodes with the same text compare as 0.
     */
    public static class IFNodeEntrySortComparator implements Comparator<IFEntryNode> {

        @Override
        public int compare(IFEntryNode lhs, IFEntryNode rhs) {
            return sortString(lhs.getText(), rhs.getText());
        }
    }

    /**
     * For example, "9x" against "a" gives -1 because a digit (rank 1) beats a letter (rank 3).
     * "a1" against "a" matches on the one shared character, so it gives 1 because the left name is
     * longer.
     */
    public static int sortString(String left, String right) {
        int result = 0;
        boolean lshort = false;
        boolean rshort = false;
        boolean isEqual = false;

        String lString = left;
        String rString = right;

        int lLength = lString.length();
        int rLength = rString.length();
        if (lLength < rLength) {
            lshort = true;  //哪个字符串短，哪个字符串就赋值为真，如left="魏李"，lshort=true
        }
        if (rLength == lLength) {
            isEqual = true;  //如果两个字符串长度一样，则为真
        }

        // When the lengths are equal, lshort is false and rLength is used, which is the same
        // value.
        int shortLength = lshort ? lLength : rLength;  //若lshort为真，则shortLength存入短字符串的长度

        char lChar;
        char rChar;
        // Two Code objects are reused for every position; setValue recomputes order and orderCode
        // for each character.
        Code lCode = new Code();
        Code rCode = new Code();
        for (int i = 0; i < shortLength; i++) {
            lChar = lString.charAt(i);
            rChar = rString.charAt(i);

            lCode.setValue(lChar);
            rCode.setValue(rChar);

            result = lCode.compareWith(rCode);
            if (result != 0) {   //若是一样，result为0，此时不返回result（result=0），直到result!=0，直接返回result
                return result;
            }
        }
        if (!isEqual) { //如果两个字符串长度不一样，且lshort为真，即lLength更短，result为-1，否则result为1；如果lLength=rLength，则isEqual为真，result保持为0
            result = lshort ? -1 : 1;
        }

        return result;
    }

    /**
     * Holds one character, its class rank (order) and its sort key within that class (orderCode).
     */
    public static class Code {

        //--------------------------------
        //     Constants
        //--------------------------------
        public static final int ORDER_NUMBER = 1;
        /**
         * Lower constants sort first, so the numeric values fix the class order.
         */
        public static final int ORDER_CHINESE = 2;
        public static final int ORDER_ENGLISH = 3;
        public static final int ORDER_SPECIAL = 4;

        //--------------------------------
        //     Fields
        //--------------------------------
        private char value = ' ';
        /**
         * A Code built with the no-arg constructor keeps order 0 until setValue runs, which would
         * sort it ahead of every class.
         */
        private int order = 0;
        private int orderCode = 0;

        //--------------------------------
        //     Constructors
        //--------------------------------
        public Code() {
        }

        public Code(char c) {
            value = c;
            setType();
        }

        //--------------------------------
        //    Methods
        //--------------------------------
        public void setValue(char c) {
            value = c;
            setType();
        }

        //--------------------------------
        //    Methods Property
        //--------------------------------

        private void setType() {

            // Chinese returns early so the Char2Initial key is not overwritten by the raw char at
            // the end. For letters the raw code is used, so 'Z' (90) sorts before 'a' (97).
            if (Code.isNumber(value)) {
                setOrder(ORDER_NUMBER);
            } else if (Code.isChinese(value)) {
                setOrder(ORDER_CHINESE);
                setOrderCode(IFCharCodeUtils.Char2Initial(value));
                return;
            } else if (Code.isAlphaBet(value)) {
                setOrder(ORDER_ENGLISH);
            } else {
                setOrder(ORDER_SPECIAL);
            }
            setOrderCode(value);
        }

        public void setOrderCode(int i) {
            orderCode = i;
        }

        public int getOrderCode() {
            return orderCode;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int i) {
            order = i;
        }

        //--------------------------------
        //    Methods
        //--------------------------------
        public int compareWith(Code code) {
            // Compares class rank first and falls back to orderCode only when the ranks tie; the
            // result is always -1, 0 or 1.
            int result = -1;
            if (getOrder() < code.getOrder()) {  //如getOrder()为1（数字），code.getOrder()为2（中文），则result为-1，若getOrder()为2，code.getOrder()为1，则result为1
                result = -1; // this < code
            } else if (getOrder() > code.getOrder()) {
                result = 1; // this > code
            } else if (getOrderCode() < code.getOrderCode()) {
                // 如：A<B  in order
                result = -1;
            } else if (getOrderCode() > code.getOrderCode()) {
                result = 1;
            } else {
                result = 0;
            }
            return result;
        }

        //--------------------------------
        //    Methods Static
        //--------------------------------

        public static boolean isChinese(char c) {
            // Covers the CJK Unified Ideographs range up to U+9FA5; ideographs outside it are
            // ranked as ORDER_SPECIAL.
            return c >= 0x4E00 && c <= 0x9FA5;
        }

        /**
         * 判断字符是否是数字 Judgement if value is a number
         *
         * @param c 输入的字符
         * @return true表示是数字，否则不是
         */
        public static boolean isNumber(char c) {
            return c >= '0' && c <= '9';
        }

        /**
         * Only ASCII letters count; accented or other-script letters fall into ORDER_SPECIAL.
         */
        public static boolean isAlphaBet(char c) {
            return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
        }

    }
}
