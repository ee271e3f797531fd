/*
 * The library draws its own wheel; this stub shows the strings on a stock NumberPicker through
 * setDisplayedValues.
 */
package cn.qqtheme.framework.e;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the wheel-picker library's list picker: a bottom dialog with one wheel over the
 * given strings. On confirm it reports the chosen index and text through j.a_2.
 * r() shows it, q() tells whether it is showing, b(index) selects an item.
 */
public class j {

    private final Activity activity;
    private final List<String> items;
    private int selectedIndex;
    private a_2 listener;
    private Dialog dialog;
    private NumberPicker wheel;

    public j(Activity activity, String[] items) {
        this(activity, items == null ? new ArrayList<String>() : Arrays.asList(items));
    }

    public j(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void b(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            if (wheel != null) {
                wheel.setValue(index);
            }
        }
    }

    public boolean q() {
        return dialog != null && dialog.isShowing();
    }

    public void r() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (!items.isEmpty()) {
            wheel.setValue(selectedIndex);
        }
        dialog.show();
    }

    private Dialog buildDialog() {
        wheel = PickerDialog.newWheel(activity);
        if (!items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(items.size() - 1);
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }

        return PickerDialog.build(activity, wheel, new Runnable() {
            @Override
            public void run() {
                if (items.isEmpty()) {
                    return;
                }
                selectedIndex = wheel.getValue();
                if (listener != null) {
                    listener.a(selectedIndex, items.get(selectedIndex));
                }
            }
        });
    }

    /**
     * Gets the chosen index and its text when the user confirms.
     */
    public interface a_2 {
        void a(int index, String item);
    }
}
