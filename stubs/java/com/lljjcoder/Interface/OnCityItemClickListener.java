/*
 * Stand-in for the CityPickerView library (region picker), which no registry here serves: hears what the
 * picker returns. Both methods do nothing unless overridden.
 */
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /** The user chose a district, in that city, in that province. */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    /** The user closed the picker without choosing. */
    public void onCancel() {
    }
}
