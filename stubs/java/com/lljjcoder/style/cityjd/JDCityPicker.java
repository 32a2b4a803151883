/*
 * Stand-in for the CityPickerView library (region picker), which no registry here serves: a dialog at the
 * bottom of the screen that lists the provinces, then the chosen province's cities, then the chosen city's
 * districts. The tabs above the list name what was chosen so far; tapping one goes back to that level.
 * Choosing a district closes it and hands province, city and district to the OnCityItemClickListener;
 * closing it otherwise (back, a tap outside, "取消") calls its onCancel.
 */
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.List;

/**
 * Builds its views in code each time showCityPicker runs, and swaps one list's adapter and click
 * handler as the user moves from province to city to district, while the province and city fields
 * keep what was chosen so far. It stores the config passed to setConfig but never reads it, so it
 * always goes through all three levels; the library's JDCityPicker follows the config's show type.
 */
public class JDCityPicker {

    private static final int CHOSEN_COLOR = Color.parseColor("#E2231A");

    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;

    private Dialog dialog;
    private ListView list;
    private TextView provinceTab;
    private TextView cityTab;
    private TextView districtTab;
    private ProvinceBean province;
    private CityBean city;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Opens the picker at the province list; init must have been called. */
    public void showCityPicker() {
        province = null;
        city = null;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(context);
        TextView title = text("所在地区", padding);
        title.setTextColor(Color.BLACK);
        TextView cancel = text("取消", padding);
        cancel.setOnClickListener(v -> dialog.cancel());
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(cancel);
        root.addView(top);

        LinearLayout tabs = new LinearLayout(context);
        provinceTab = text("", padding);
        provinceTab.setOnClickListener(v -> showProvinces());
        cityTab = text("", padding);
        cityTab.setOnClickListener(v -> showCities(province));
        districtTab = text("", padding);
        tabs.addView(provinceTab);
        tabs.addView(cityTab);
        tabs.addView(districtTab);
        root.addView(tabs);

        list = new ListView(context);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        showProvinces();
        dialog.show();
    }

    private void showProvinces() {
        province = null;
        city = null;
        final List<ProvinceBean> provinces = CityData.provinces();
        showTabs("请选择", "", "");
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, provinces));
        list.setOnItemClickListener((parent, view, position, id) -> showCities(provinces.get(position)));
    }

    private void showCities(ProvinceBean chosen) {
        province = chosen;
        city = null;
        final List<CityBean> cities = chosen.getCities();
        showTabs(chosen.getName(), "请选择", "");
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener((parent, view, position, id) -> showDistricts(cities.get(position)));
    }

    private void showDistricts(CityBean chosen) {
        city = chosen;
        final List<DistrictBean> districts = chosen.getDistricts();
        showTabs(province.getName(), chosen.getName(), "请选择");
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, districts));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onSelected(province, city, districts.get(position));
            }
        });
    }

    private void showTabs(String provinceText, String cityText, String districtText) {
        provinceTab.setText(provinceText);
        cityTab.setText(cityText);
        districtTab.setText(districtText);
        provinceTab.setTextColor("请选择".equals(provinceText) ? CHOSEN_COLOR : Color.BLACK);
        cityTab.setTextColor("请选择".equals(cityText) ? CHOSEN_COLOR : Color.BLACK);
        districtTab.setTextColor("请选择".equals(districtText) ? CHOSEN_COLOR : Color.BLACK);
    }

    private TextView text(String value, int padding) {
        TextView view = new TextView(context);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(15);
        view.setTextColor(Color.GRAY);
        view.setText(value);
        return view;
    }
}
