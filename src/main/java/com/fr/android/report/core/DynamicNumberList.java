/*
 * Exposes the long-backed DynamicValueList through int arguments and results. Each read casts the
 * stored long to int, so values beyond the int range are truncated, and each write widens the int
 * to long. Only remove returns the raw long. Index, default-value and range rules are those of the
 * parent.
 */
package com.fr.android.report.core;

/**
 * 以int形式读写的DynamicValueList, 内部仍以long存储
 */
public class DynamicNumberList extends DynamicValueList{

    public DynamicNumberList(int defaultValue) {
        super(defaultValue, 10);
    }

    public DynamicNumberList(int defaultValue, int initialCapacity){
        super(defaultValue, initialCapacity);
    }

    public int getDefaultValue() {
        return (int)super.getDefaultLongValue();
    }

    public void setDefaultValue(int defaultValue) {
        super.setDefaultValue(defaultValue);
    }

    public int get(int index) {
        return (int) super.getValue(index);
    }

    public void set(int index, int intValue) {
        super.set(index, intValue);
    }

    public long remove(int index) {
        return super.removeValue(index);
    }

    public int getRangeValueFromZero(int endIndex) {
        return (int) super.getRangeLongValueFromZero(endIndex);
    }

    public int getRangeValue(int fromIndex, int toIndex) {
        return (int) super.getRangeLongValue(fromIndex, toIndex);
    }

    /**
     * Widening the argument selects the parent's long overload, so this call does not recurse into
     * this method.
     */
    public int getValueIndex(int value) {
        return super.getValueIndex((long)value);
    }

    public int getValueIndex(int value, int fromIndex) {
        return super.getValueIndex((long)value, fromIndex);
    }
}
