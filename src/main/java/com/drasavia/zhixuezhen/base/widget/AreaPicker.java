/*
 * Shows a bottom dialog with three linked wheels and drives a loading cascade through
 * AreaChangeListener. Showing asks for provinces. setProvinces fills the first wheel and asks for
 * the selected province's cities, and setCities in turn asks for the selected city's districts.
 * Each user scroll clears the wheels below and asks again. Late answers for a province or city
 * that is no longer selected are dropped by comparing parentId. The dialog and wheels are built on
 * the first show, so the set methods work only after that.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drasavia.zhixuezhen.module.address.ResourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级联动选择器，从底部弹出。数据由 {@link AreaChangeListener} 按需加载后通过
 * setProvinces / setCities / setDistricts 传入；每项的 getType() 为地区编码，getTitle() 为名称。
 */
public class AreaPicker {

    /**
     * 需要加载数据时回调
     */
    public interface AreaChangeListener {

        /**
         * 选择器弹出，需要加载省份
         */
        void onPickerShown();

        /**
         * 选中的省份变化，需要加载该省的城市
         */
        void onProvinceChanged(int parentId);

        /**
         * 选中的城市变化，需要加载该市的区县
         */
        void onCityChanged(int parentId);
    }

    /**
     * 点击确定时回调，没有城市或区县数据时对应参数为null
     */
    public interface AreaSelectListener {
        void onAreaSelected(ResourceItem province, ResourceItem city, ResourceItem district);
    }

    private final Activity activity;
    private final AreaChangeListener changeListener;
    private AreaSelectListener selectListener;
    private Dialog dialog;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker districtWheel;
    /**
     * Each list mirrors its wheel entry for entry, so a wheel value is also an index into the
     * list; an empty list still leaves one blank entry on the wheel.
     */
    private final List<ResourceItem> provinces = new ArrayList<>();
    private final List<ResourceItem> cities = new ArrayList<>();
    private final List<ResourceItem> districts = new ArrayList<>();

    public AreaPicker(Activity activity, AreaChangeListener changeListener) {
        this.activity = activity;
        this.changeListener = changeListener;
    }

    /**
     * 弹出选择器并重新加载省份
     */
    public void showWithListener(AreaSelectListener listener) {
        this.selectListener = listener;
        // The dialog is built once and reused, so a later show still displays the previous lists
        // until the new provinces arrive.
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
        // Called after show so the provinces that arrive replace whatever the reused wheels still
        // display.
        changeListener.onPickerShown();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * @param selectedId 默认选中的省份编码
     */
    public void setProvinces(List<ResourceItem> items, int selectedId) {
        fill(provinceWheel, provinces, items, selectedId);
        // The lower wheels are emptied at once, so a confirm before the cities load cannot return
        // a city from another province.
        fill(cityWheel, cities, null, 0);
        fill(districtWheel, districts, null, 0);
        // setValue inside fill does not fire the wheel's change listener, so the cascade has to be
        // started here by hand.
        ResourceItem province = selected(provinceWheel, provinces);
        if (province != null) {
            changeListener.onProvinceChanged(province.getType());
        }
    }

    /**
     * 不是当前选中省份的城市数据会被忽略
     */
    public void setCities(int parentId, List<ResourceItem> items, int selectedId) {
        ResourceItem province = selected(provinceWheel, provinces);
        if (province == null || province.getType() != parentId) {
            return;
        }
        fill(cityWheel, cities, items, selectedId);
        fill(districtWheel, districts, null, 0);
        ResourceItem city = selected(cityWheel, cities);
        if (city != null) {
            changeListener.onCityChanged(city.getType());
        }
    }

    /**
     * 不是当前选中城市的区县数据会被忽略
     */
    public void setDistricts(int parentId, List<ResourceItem> items, int selectedId) {
        ResourceItem city = selected(cityWheel, cities);
        if (city == null || city.getType() != parentId) {
            return;
        }
        fill(districtWheel, districts, items, selectedId);
    }

    /**
     * Copies items into target, shows their titles and selects the item whose code equals
     * selectedId. If no code matches, the first item is selected; with duplicate codes, the last
     * match wins. For example, codes 11, 12, 13 with selectedId 12 give value 1. A null or empty
     * list leaves one blank entry; its index 0 is not below a size of 0, so selected() returns
     * null for it.
     */
    private void fill(NumberPicker wheel, List<ResourceItem> target, List<ResourceItem> items, int selectedId) {
        target.clear();
        if (items != null) {
            target.addAll(items);
        }
        int selected = 0;
        String[] names = new String[Math.max(1, target.size())];
        names[0] = "";
        for (int i = 0; i < target.size(); i++) {
            names[i] = target.get(i).getTitle();
            if (target.get(i).getType() == selectedId) {
                selected = i;
            }
        }
        // Clearing the displayed names before changing the range keeps the picker from indexing
        // the old, possibly shorter, array with the new maximum.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(selected);
    }

    private static ResourceItem selected(NumberPicker wheel, List<ResourceItem> items) {
        int index = wheel.getValue();
        // Returns null for the blank placeholder entry, which is how a wheel reports that it has
        // no data.
        return index < items.size() ? items.get(index) : null;
    }

    private Dialog buildDialog() {
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton(activity.getString(android.R.string.cancel));
        TextView confirm = barButton(activity.getString(android.R.string.ok));
        bar.addView(cancel);
        // The zero-width spacer with weight 1 pushes the confirm button to the right edge.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = newWheel(wheels);
        cityWheel = newWheel(wheels);
        districtWheel = newWheel(wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starting every wheel with the blank entry keeps its value range valid before any data
        // arrives.
        fill(provinceWheel, provinces, null, 0);
        fill(cityWheel, cities, null, 0);
        fill(districtWheel, districts, null, 0);

        // This listener runs only when the user scrolls, not on fill, so it repeats the reset and
        // request that setProvinces makes.
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityWheel, cities, null, 0);
                fill(districtWheel, districts, null, 0);
                ResourceItem province = selected(provinceWheel, provinces);
                if (province != null) {
                    changeListener.onProvinceChanged(province.getType());
                }
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtWheel, districts, null, 0);
                ResourceItem city = selected(cityWheel, cities);
                if (city != null) {
                    changeListener.onCityChanged(city.getType());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceItem province = selected(provinceWheel, provinces);
                // 省份尚未加载时不能确定
                if (province == null) {
                    return;
                }
                // Only a confirmed choice reaches selectListener; cancel just closes the dialog.
                d.dismiss();
                if (selectListener != null) {
                    selectListener.onAreaSelected(province, selected(cityWheel, cities),
                            selected(districtWheel, districts));
                }
            }
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent window background, bottom gravity and full width make the dialog sit
            // as a sheet along the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // opening the keyboard.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Zero width with weight 1 gives the three wheels equal thirds of the row.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private TextView barButton(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xff333333);
        // Converts 14 dp to pixels, for example 28 px at density 2, and applies it on all four
        // sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
