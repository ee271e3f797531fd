/*
 * setShiftingMode and setLabelVisible keep two flags and turn them into one label visibility mode.
 * setAnimationEnabled reaches the menu view's transition by reflection. setupWithViewPager
 * installs its own item listener on the view and a page listener on the pager; after that,
 * setOnNavigationItemSelectedListener only stores the listener, for the wrapper to call.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.TransitionSet;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.Field;

/**
 * BottomNavigationView with switches for the shifting look, the item animation and the labels,
 * and a two-way link to a ViewPager: tapping an item shows its page and a page change checks its
 * item. A listener set with setOnNavigationItemSelectedListener is still called first; when it
 * returns false the page stays as it is.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    private static final long DEFAULT_ANIMATION_DURATION = 115L;

    /**
     * Both start as true; they only affect the view once a setter calls applyLabelMode, and until
     * then the mode from the layout stays.
     */
    private boolean shiftingMode = true;
    private boolean labelVisible = true;

    private OnNavigationItemSelectedListener selectedListener;
    private ViewPager viewPager;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With shifting on, the checked item moves and only it shows its label.
     */
    public void setShiftingMode(boolean enable) {
        shiftingMode = enable;
        setItemHorizontalTranslationEnabled(enable);
        applyLabelMode();
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
        applyLabelMode();
    }

    /**
     * Turns the transition played when the checked item changes on or off.
     */
    public void setAnimationEnabled(boolean enable) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        try {
            // Reads a field named "set" from the support library's BottomNavigationMenuView; if
            // the field is missing or cannot be read, the stack trace is printed and the duration
            // stays as it was.
            Field field = BottomNavigationMenuView.class.getDeclaredField("set");
            field.setAccessible(true);
            TransitionSet transition = (TransitionSet) field.get(menuView);
            transition.setDuration(enable ? DEFAULT_ANIMATION_DURATION : 0L);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Item i shows page i, so the menu and the pager adapter must list their entries in the
     * same order.
     */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        // super is called directly because this class's override would only store the wrapper
        // instead of installing it.
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (selectedListener != null && !selectedListener.onNavigationItemSelected(item)) {
                    return false;
                }
                int index = indexOf(item);
                // The current-item check skips the change when the item already shown is tapped;
                // false turns off the smooth scroll.
                if (viewPager != null && index >= 0 && viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, false);
                }
                return true;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Menu menu = getMenu();
                // When the pager has more pages than the menu has items, the extra pages leave the
                // check as it was; page 5 with a 4-item menu changes nothing.
                if (position < menu.size()) {
                    menu.getItem(position).setChecked(true);
                }
            }
        });
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        // Before setupWithViewPager, the listener is also installed on the view directly;
        // setupWithViewPager later replaces it with the wrapper, which still calls it.
        if (viewPager == null) {
            super.setOnNavigationItemSelectedListener(listener);
        }
        this.selectedListener = listener;
    }

    private void applyLabelMode() {
        int mode;
        // Hidden labels take priority over shifting.
        if (!labelVisible) {
            mode = LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED;
        } else if (shiftingMode) {
            mode = LabelVisibilityMode.LABEL_VISIBILITY_SELECTED;
        } else {
            mode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED;
        }
        setLabelVisibilityMode(mode);
    }

    private int indexOf(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched by identity, not by id, so only the menu's own MenuItem objects
            // are found; anything else gives -1 and no page change.
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
