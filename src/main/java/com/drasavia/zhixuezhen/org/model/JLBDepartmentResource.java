/*
 * Wrapper holding a list of department beans, null until set.
 */
package com.drasavia.zhixuezhen.org.model;

import java.util.List;

public class JLBDepartmentResource {
    private List<JLBDepartmentBean> list;

    public List<JLBDepartmentBean> getList() {
        return list;
    }

    public void setList(List<JLBDepartmentBean> list) {
        this.list = list;
    }
}
