package cn.qqtheme.framework.e;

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
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton("取消");
        TextView confirm = barButton("确定");
        bar.addView(cancel);
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (!items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(items.size() - 1);
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }
        LinearLayout.LayoutParams wheelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(wheel, wheelLp);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (items.isEmpty()) {
                    return;
                }
                selectedIndex = wheel.getValue();
                if (listener != null) {
                    listener.a(selectedIndex, items.get(selectedIndex));
                }
            }
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView barButton(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    /**
     * Gets the chosen index and its text when the user confirms.
     */
    public interface a_2 {
        void a(int index, String item);
    }
}
