/*
 * Callback receiving the position of the item picked in a list.
 */
package com.solvotro.common.ui.activity.city;

public interface OnIndexSelectListener {
    void onIndexSelected(int index);
}
