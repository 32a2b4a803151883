/*
 * Stand-in for the CityPickerView library (region picker), which no registry here serves: how JDCityPicker
 * picks, province to city to district.
 */
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    /** The levels the picker goes through. */
    public enum ShowType {
        /** Province, then city, then district. */
        PRO_CITY_DIS
    }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    private JDCityConfig() {
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
