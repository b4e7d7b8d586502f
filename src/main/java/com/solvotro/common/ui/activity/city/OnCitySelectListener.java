/*
 * Callback invoked with the City the user has just selected.
 */
package com.solvotro.common.ui.activity.city;

import com.solvotro.common.model.City;

public interface OnCitySelectListener {
    void onCitySelected(City city);
}
