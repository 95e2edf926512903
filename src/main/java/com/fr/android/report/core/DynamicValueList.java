/*
 * Keeps a growable array of long values in which every index outside 0..size-1 reads as a default
 * value, so it acts like an unbounded sequence. Writes grow the array on demand, and insert and
 * remove shift the tail. The range methods sum index spans, count slots past the array at the
 * default, and can subtract hidden indices. getValueIndex inverts those running sums to find an
 * index.
 */
package com.fr.android.report.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public abstract class DynamicValueList implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Slots past size are filled with the default whenever they are created, vacated or reset, and
     * the range sums rely on this.
     */
    protected long[] elementInts;

    // 超出size范围的位置都返回默认值
    protected long defaultValue = 1;
    private int size;
/**
 * A new list starts with size equal to initialCapacity, so every one of those entries already
 * counts as a stored default value.
 */
protected DynamicValueList(long defaultValue, int initialCapacity) {
        elementInts = new long[initialCapacity];
        Arrays.fill(elementInts, defaultValue);
        size = elementInts.length;

        this.defaultValue = defaultValue;
    }

    protected DynamicValueList(long defaultValue) {
        this(defaultValue, 10);
    }

    protected long getDefaultLongValue() {
        return defaultValue;
    }

    protected void setDefaultValue(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int size() {
        return this.size;
    }

    protected long getValue(int index) {
        return (index >= 0 && index < size) ? elementInts[index] : defaultValue;
    }

    /**
     * A negative index is ignored. Writing the default past size does nothing, because those
     * positions already read as the default. Otherwise the array grows and size becomes index + 1:
     * with size 3, set(6, x) leaves indices 3 to 5 at the default.
     */
    protected void set(int index, long intValue) {
        if (index < 0) {
            return;
        }

        if (index >= size) {
            if (intValue == defaultValue) {
                return;
            }

            ensureCapacity(index + 1);
        }

        elementInts[index] = intValue;

        if (index >= size) {
            size = index + 1;
        }
    }

    /**
     * 在第index个前面插入一个默认值
     */
    public void insert(int index) {
        insert(index, 1);
    }

    /**
     * 在第index个前面插入count个默认值
     */
    public void insert(int index, int count) {
        // Example: [a,b,c] with insert(1, 2) becomes [a,d,d,b,c], where d is the default, and size
        // becomes 5. An index at or past size changes nothing, since those positions already read
        // as the default.
        if (index < 0 || count <= 0) {
            return;
        }
        //超出范围的不处理
        if (index < size) {
            ensureCapacity(size+ count);

            System.arraycopy(elementInts, index, elementInts, index + count, size - index);
            Arrays.fill(elementInts, index, index + count, defaultValue);
            size += count;
        }
    }

    /**
     * An out-of-range index returns the default and leaves the list unchanged.
     */
    protected long removeValue(int index) {
        long intValue;
        if (index < 0 || index >= size) {
            intValue = defaultValue;
            return intValue;
        }

        intValue = elementInts[index];
        int numMoved = size - index - 1;

        // 后面的元素整体前移一位, 末尾空出的位置置为默认值
        if (numMoved > 0) {
            System.arraycopy(elementInts, index + 1, elementInts, index,
                             numMoved);
        }

        elementInts[--size] = defaultValue;
        return intValue;
    }

    public void reset() {
        Arrays.fill(elementInts, defaultValue);
        size = 0;
    }

    protected long getRangeLongValueFromZero(int endIndex) {
        return getRangeLongValue(0, endIndex);
    }
    protected long getRangeLongValueExcludeHidden(int endIndex, HashSet hidden){
        return getRangeLongValueExcludeHidden(0, endIndex, hidden);

    }
    /**
     * Reversed bounds sum [toIndex, fromIndex) and negate the result, so range(5, 2) is
     * -(v2+v3+v4). A negative start is clamped to 0, and the loop reads up to the array length
     * rather than size.
     */
    protected long getRangeLongValue(int fromIndex, int toIndex) {
        long tmpSum = 0;
        int startIndex = Math.min(fromIndex, toIndex);
        int endIndex = Math.max(fromIndex, toIndex);

        startIndex = Math.max(0, startIndex);
        int end = Math.min(endIndex, elementInts.length);

        for (int i = startIndex; i < end; i++) {
            tmpSum += elementInts[i];
        }
        if (endIndex > elementInts.length) {
            // Each position past the array adds the default: with length 10, default 1 and
            // range(0, 15), this adds 5.
            tmpSum += (endIndex - Math.max(elementInts.length, startIndex)) * defaultValue;
        }

        if (fromIndex > toIndex) {
            tmpSum = -tmpSum;
        }

        return tmpSum;
    }

    // 求和时减去hidden中各索引的值
    protected long getRangeLongValueExcludeHidden(int fromIndex, int toIndex, HashSet hidden) {
        long tmpSum = 0;
        int startIndex = Math.min(fromIndex, toIndex);
        int endIndex = Math.max(fromIndex, toIndex);

        long hidSum = 0;
        // Hidden entries must be Integer. Indices outside [start, end) are skipped, and a hidden
        // index past the array subtracts the default.
        if(hidden != null && hidden.size() > 0) {
            for (Iterator it = hidden.iterator(); it.hasNext(); ) {
                int index = (Integer) it.next();
                if (index < startIndex || index >= endIndex) continue;
                hidSum += index < elementInts.length ? elementInts[index] : defaultValue;
            }
        }

        startIndex = Math.max(0, startIndex);
        int end = Math.min(endIndex, elementInts.length);

        for (int i = startIndex; i < end; i++) {
            tmpSum += elementInts[i];
        }
        if (endIndex > elementInts.length) {
            tmpSum += (endIndex - Math.max(elementInts.length, startIndex)) * defaultValue;
        }

        tmpSum -= hidSum;

        if (fromIndex > toIndex) {
            tmpSum = -tmpSum;
        }

        return tmpSum;
    }


    protected int getValueIndex(long value) {
        return getValueIndex(value, 0);
    }

    /**
     * Adds values from fromIndex onward and returns the first index whose running sum exceeds
     * value. For 10, 20, 30 and value 25, the sums are 10 and then 30, so it returns 1. Positions
     * past size add the default.
     */
    protected int getValueIndex(long value, int fromIndex) {
        int tmpSum = 0;
        for (int i = fromIndex;; i++) {
            tmpSum += getValue(i);

            if (tmpSum > value) {
                return i;
            }
        }
    }

    /**
     * Grows to 1.5 times the old capacity plus one, or to minCapacity if that is larger (10
     * becomes 16), and fills the new slots with the default.
     */
    private void ensureCapacity(int minCapacity) {
        int oldCapacity = elementInts.length;
        if (minCapacity > oldCapacity) {
            long[] oldInts = elementInts;
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }

            elementInts = new long[newCapacity];
            System.arraycopy(oldInts, 0, elementInts, 0, oldInts.length);
            Arrays.fill(elementInts, oldInts.length, elementInts.length, defaultValue);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DynamicValueList newDynamicValueList = (DynamicValueList)super.clone();

        // Copies the backing array so the clone and this list do not share storage.
        newDynamicValueList.elementInts = elementInts.clone();
        return newDynamicValueList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicValueList &&
               this.size == ((DynamicValueList)o).size &&
               this.defaultValue == ((DynamicValueList)o).defaultValue;
    }
}
