/*
 * Shows a blocking prompt asking the user to bind a department before starting activities, and on
 * confirmation opens department selection. Only the confirm button has a listener; the dialog
 * can't be dismissed by touching outside or pressing back.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.SelectDepartmentActivity;

public class DeptBindDialog {

    /**
     * Custom prompt text; when null or empty, showBindDialog falls back to its built-in default
     * text.
     */
    private final String message;

    public DeptBindDialog(String message) {
        this.message = message;
    }

    /**
     * The activity serves both for resource strings and as the host that launches the selection
     * screen, so it must still be alive when the button is tapped.
     */
    public void showBindDialog(final Activity activity) {
        String content = TextUtils.isEmpty(message) ? "您的招生宝还未绑定部门例子库，暂不能发起活动，绑定后，所做的活动以及例子将归属于该例子库" : message;

        new MessageAlertDialog(activity).build2()
                .setMessage(content)
                .setNegativeButton(activity.getString(R.string.org_department_not_bind), null)
                .setPositiveButton(activity.getString(R.string.org_department_bind), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDeptSelect(activity);
                    }
                }).setCancelable(false).show();
    }

    /**
     * Launches selection with request code 210 and the "SELECT_DEPT" mode; the caller's
     * onActivityResult must recognise 210 to receive the chosen department.
     */
    private void openDeptSelect(Activity activity) {
        SelectDepartmentActivity.start(activity, 210, "", activity.getString(R.string.str_select_dept_title), "", "SELECT_DEPT", 0);
    }

}
