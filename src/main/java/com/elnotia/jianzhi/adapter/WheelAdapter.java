/*
 * Supplies indexed string items, their count and a maximum length.
 */
package com.elnotia.jianzhi.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    
    String getItem(int index);
    
    int getItemsCount();
    
    int getMaximumLength();
}
