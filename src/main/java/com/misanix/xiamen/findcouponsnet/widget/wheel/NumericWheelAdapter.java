/*
 * Presents a continuous range of integers to a wheel without storing the items. Index i maps to
 * minValue + i and is formatted only when requested.
 */
package com.misanix.xiamen.findcouponsnet.widget.wheel;

/**
 * 数字滚轮适配器：下标 i 对应 minValue + i，按 format 格式化
 */
public class NumericWheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    /**
     * @param minValue 最小值（含）
     * @param maxValue 最大值（含）
     * @param format   String.format 格式，如 "%1s"；为 null 时直接转字符串
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // Both ends are included, so a range of 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    /**
     * 下标越界时返回 null
     */
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // For example, min 1 with format "%02d" turns index 4 into "05", and a null format turns
        // it into "5".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
