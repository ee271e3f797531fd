package com.drasavia.zhixuezhen.org.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.d.d.a.e;
import com.a.a.d.d.a.f;
import com.a.a.l;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.JLBOrgBean;
import com.drasavia.zhixuezhen.org.widget.CircleCropTransformation;

public class SwitchPopListAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        JLBOrgBean org = (JLBOrgBean) item;
        bindOrg(helper, org);
    }

    public SwitchPopListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    protected void bindOrg(BaseViewHolder holder, JLBOrgBean item) {
        ImageView ivLogo = holder.getView(R.id.iv_icon);
        TextView tvOrgName = holder.getView(R.id.tv_org_name);
        ImageView ivType = holder.getView(R.id.iv_org_type);
        CheckBox checkBox = holder.getView(R.id.checkbox);
        boolean checked = item.isChecked();
        checkBox.setChecked(checked);
        tvOrgName.setTextColor(checked ?
                ContextCompat.getColor(context, R.color.color_e6caae89) :
                ContextCompat.getColor(context, R.color.color_181819));
        tvOrgName.setText(item.getOrgName());

        int dims = context.getResources().getDimensionPixelSize(R.dimen.dim_55);
        l.c(context).a(item.getOrgPhoto()).e(dims, dims).d().d(R.mipmap.icon_org_default_logo).j(R.mipmap.icon_org_default_logo).a(
                new e[]{new f(context.getApplicationContext()), new CircleCropTransformation(context.getApplicationContext())})
                .a(ivLogo);

        String type = item.getType();
        if (TextUtils.equals(type, "employee")) {
            ivType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_org_professional));
        } else if (TextUtils.equals(type, "probation")) {
            ivType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_org_personal));
        }
    }
}
