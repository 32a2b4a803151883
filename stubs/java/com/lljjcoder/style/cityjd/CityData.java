/*
 * Stand-in for the CityPickerView library (region picker), which no registry here serves: the regions it
 * offers, a small bundled set (five provinces, a few cities and districts each) in place of the library's
 * full national list.
 */
package com.lljjcoder.style.cityjd;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CityData {

    private CityData() {
    }

    static List<ProvinceBean> provinces() {
        return Arrays.asList(
                province("北京市", city("北京市", "东城区", "西城区", "朝阳区", "海淀区")),
                province("上海市", city("上海市", "黄浦区", "徐汇区", "静安区", "浦东新区")),
                province("广东省",
                        city("广州市", "越秀区", "天河区", "海珠区"),
                        city("深圳市", "福田区", "南山区", "宝安区")),
                province("浙江省",
                        city("杭州市", "上城区", "西湖区", "滨江区"),
                        city("宁波市", "海曙区", "江北区", "鄞州区")),
                province("江苏省",
                        city("南京市", "玄武区", "秦淮区", "鼓楼区"),
                        city("苏州市", "姑苏区", "吴中区", "相城区")));
    }

    private static ProvinceBean province(String name, CityBean... cities) {
        return new ProvinceBean(name, Arrays.asList(cities));
    }

    private static CityBean city(String name, String... districts) {
        List<DistrictBean> list = new ArrayList<>();
        for (String district : districts) {
            list.add(new DistrictBean(district));
        }
        return new CityBean(name, list);
    }
}
