/*
 * Stand-in for the CityPickerView library (region picker), which no registry here serves: a city and its
 * districts.
 */
package com.lljjcoder.bean;

import java.util.List;

public class CityBean {

    private final String name;
    private final List<DistrictBean> districts;

    public CityBean(String name, List<DistrictBean> districts) {
        this.name = name;
        this.districts = districts;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistricts() {
        return districts;
    }

    @Override
    public String toString() {
        return name;
    }
}
