/*
 * Shows a confirmation dialog that names the target organization and department and, on confirm,
 * posts the migration request for the stored activity id, source tag and department id. The
 * constructor stores these values and initViews builds the message from them. initListeners sets
 * window size, animation and cancelability, and loadData wires both buttons to onClick. onClick
 * sends the cancel button to cancel() and the confirm button to init(), whose network callback
 * closes the dialog and notifies the optional OnConfirmListener.
 */
package com.drasavia.zhixuezhen.org.fragment.migration;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.share.ShareDialogBase;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;

public class MigrationConfirmDialog extends ShareDialogBase {
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView contentView;

    private BaseActivity activity;
    private OnConfirmListener listener;
    private JLBDepartmentBean department;
    private String activityId;
    private String orgName;
    private String sourceTag;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The department must be non-null, because initViews and init both read from it.
     */
    public MigrationConfirmDialog(BaseActivity activity, JLBDepartmentBean departmentBean, String activityId, String organizationName, String tag) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.department = departmentBean;
        this.activityId = activityId;
        this.orgName = organizationName;
        this.sourceTag = tag;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_migration_dialog);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        contentView = (TextView) findViewById(R.id.tv_content);
        // The format argument joins the organization and department names with one space, so "A"
        // and "B" give "A B". Html.fromHtml then renders any markup in the formatted resource
        // string.
        contentView.setText(Html.fromHtml(getContext().getString(R.string.migration_dialog_content, orgName + " " + department.getDeptName())));
    }

    @Override
    protected void initListeners() {
        setSizeAndGravity(0.8f, 0, Gravity.CENTER);
        setWindowAnimation(R.style.animatedialog);
        // With both flags off, neither an outside tap nor the back key closes the dialog, so it
        // ends only through the cancel button or a completed request.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void loadData() {
        // This relies on initViews having run first, since the button fields stay null until then.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_confirm:
                init();
                break;
        }
    }

    private void init() {
        JlbApi.getInstance().postMigrationData(this, activityId, sourceTag, department.getDeptId(), new JsonCallback<ResponseBean4Suc<Void>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
                activity.dismiss();
                activity.showToastRes(R.string.str_successful_operation);
                // The dialog is cancelled before the listener is told, so the listener runs after
                // the dialog has closed.
                MigrationConfirmDialog.this.cancel();
                if (listener != null) {
                    listener.onConfirmed();
                }
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
                super.b(response);
                activity.dismiss();
                activity.handleError((Exception) response.f());
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirmed();
    }
}
