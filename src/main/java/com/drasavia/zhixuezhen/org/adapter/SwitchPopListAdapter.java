/*
 * Lists JLBOrgBean organisations with a logo, a name, a check state and a type icon. The bean's
 * isChecked sets the checkbox and picks the name color. The logo is loaded by Glide at a square
 * size from a dimension resource, cropped to a circle, and shown with the default logo both while
 * loading and on error.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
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
        // Checked rows get the first color resource and unchecked rows the second, so the color
        // always tracks the checkbox.
        tvOrgName.setTextColor(checked ?
                ContextCompat.getColor(context, R.color.color_e6caae89) :
                ContextCompat.getColor(context, R.color.color_181819));
        tvOrgName.setText(item.getOrgName());

        // Converted to whole pixels and used for both width and height of the requested image.
        int dims = context.getResources().getDimensionPixelSize(R.dimen.dim_55);
        // The transformations receive the application context rather than the adapter's context.
        Glide.with(context).load(item.getOrgPhoto()).override(dims, dims).centerCrop().error(R.mipmap.icon_org_default_logo).placeholder(R.mipmap.icon_org_default_logo).transform(
                new BitmapTransformation[]{new CenterCrop(context.getApplicationContext()), new CircleCropTransformation(context.getApplicationContext())})
                .into(ivLogo);

        String type = item.getType();
        // Only "employee" and "probation" set an icon; any other type leaves ivType as the
        // recycled row had it.
        if (TextUtils.equals(type, "employee")) {
            ivType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_org_professional));
        } else if (TextUtils.equals(type, "probation")) {
            ivType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_org_personal));
        }
    }
}
