/*
 * Binds search results, each a CNPinyin wrapping a JLBDepartmentBean in its data field, into rows
 * with the department name, an optional node label and a checkbox. The bean's checked flag drives
 * both the checkbox and the name color, and every bind sets both states so a recycled row never
 * keeps an old one.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.CNPinyin;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;

public class SearchDepartmentAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        CNPinyin<JLBDepartmentBean> department = (CNPinyin<JLBDepartmentBean>) item;
        bindDepartment(helper, department);
    }

    public SearchDepartmentAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    protected void bindDepartment(BaseViewHolder holder, CNPinyin<JLBDepartmentBean> item) {
        TextView tv = holder.getView(R.id.tv_content);
        CheckBox checkBox = holder.getView(R.id.check_box);
        TextView nodeName = holder.getView(R.id.tv_node_name);
        JLBDepartmentBean bean = item.data;
        // The string resource serves as a format template that receives the node name.
        String nodeNameFormat = String.format(context.getString(R.string.str_department_node), bean.getNodeName());

        // With an empty node name the label is cleared rather than showing the template with a
        // blank filled in.
        nodeName.setText(TextUtils.isEmpty(bean.getNodeName()) ? "" : nodeNameFormat);
        tv.setText(bean.getDeptName());
        // Only reflects the bean; nothing in this adapter writes a tick back into it.
        checkBox.setChecked(bean.isChecded());
        if (bean.isChecded()) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_FFA42F));
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_787878));
        }
    }
}
