package com.drasavia.zhixuezhen.app.org.viewholder;

/**
 * Binds items of type T by index. getItemCount2 gives how many.
 */
public interface Binder<T> {
    int getItemCount2();
    void bind(T data, int index);
}
