/*
 * Supplies the labels of a number wheel, computed on the fly from two bounds, so no list is kept.
 */
package com.elnotia.jianzhi.adapter;

/**
 * Numeric wheel adapter: the whole numbers from min to max.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;

    /**
     * @param minValue the first number shown
     * @param maxValue the last number shown
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null. Example: min 1 and max 12 give 12 items; index 0 is "1"
        // and index 11 is "12".
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // The longer of the two end labels, for example 2 for 1..12 or 4 for 1900..2100. A minus
        // sign counts as a character.
        return Math.max(Integer.toString(minValue).length(),
                Integer.toString(maxValue).length());
    }
}
