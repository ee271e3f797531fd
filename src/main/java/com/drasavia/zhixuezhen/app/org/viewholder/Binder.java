package com.drasavia.zhixuezhen.app.org.viewholder;

/**
 * Binds items of type T by index. getViewType gives the row's view type.
 */
public interface Binder<T> {
    int getViewType();
    void bind(T data, int index);
}
