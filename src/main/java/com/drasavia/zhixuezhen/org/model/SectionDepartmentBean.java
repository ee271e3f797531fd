/*
 * Section wrapper for department lists: one constructor builds a header row with a title, the
 * other wraps a department as an item row.
 */
package com.drasavia.zhixuezhen.org.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SectionDepartmentBean extends SectionEntity<JLBDepartmentBean> {

	public SectionDepartmentBean(boolean isHeader, String header) {
		super(isHeader, header);
	}

	public SectionDepartmentBean(JLBDepartmentBean t) {
		super(t);
	}
}
