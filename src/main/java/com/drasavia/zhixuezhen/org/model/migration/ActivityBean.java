/*
 * Activity row for the migration list. The server fields are read-only, and checked is the only
 * mutable field, flipped by the list as rows are picked.
 */
package com.drasavia.zhixuezhen.org.model.migration;

/**
 * One activity that can be moved into an org. updateTime is in seconds. state: 0 not begun,
 * 1 in progress, 2 finished. checked is the row's selection in the list.
 */
public class ActivityBean {

    private String tid;

    private String title;

    private String theme;

    private String icon;

    /**
     * Seconds, so multiply by 1000 for millisecond date APIs: 1000 becomes 1000000 ms.
     */
    private long updateTime;

    /**
     * number of cases in the activity
     */
    private int nums;

    /**
     * An int code, not an enum, so values other than 0, 1 and 2 pass through unchecked.
     */
    private int state;

    private boolean checked;

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getTheme() {
        return theme;
    }

    public String getIcon() {
        return icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getNums() {
        return nums;
    }

    public int getState() {
        return state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
