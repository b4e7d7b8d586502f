/*
 * Callback receiving the axis string of a city picked in the tree list.
 */
package com.solvotro.common.ui.activity.city;

public interface OnAxisSelectListener {
    void onAxisSelected(String axis);
}
