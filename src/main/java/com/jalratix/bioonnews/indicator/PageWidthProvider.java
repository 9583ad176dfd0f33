/*
 * Supplies a count of items and the size of the item at each position.
 */
package com.jalratix.bioonnews.indicator;

public interface PageWidthProvider {

    public int getItemSize(int position);
    public int getCount();
}
