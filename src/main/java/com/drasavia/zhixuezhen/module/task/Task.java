/*
 * Read-only view of a task: its identifier, name, icon, type code and status code.
 */
package com.drasavia.zhixuezhen.module.task;

public interface Task {

    long getId();

    String getName();

    String getIcon();

    int getType();

    int getStatus();
}
