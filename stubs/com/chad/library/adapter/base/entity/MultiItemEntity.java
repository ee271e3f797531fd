package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the quick-adapter library's multi-type item: an item that names its own view type.
 */
public interface MultiItemEntity {

    int getItemType();
}
