package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Stand-in for the quick-adapter library's expandable item: a row that holds sub items and knows
 * whether they are shown.
 */
public interface IExpandable<T> {

    /**
     * This lacks the library's setExpanded and getLevel.
     */
    boolean isExpanded();

    List<T> getSubItems();
}
