/*
 * Checks the server for a newer app version on a background thread, then reports the outcome on
 * the UI thread. A found update opens a dialog. A no-update answer or a failure is reported only
 * when notifyOnFailure is set. Each checkForUpdate call starts a new request.
 */
package com.drasavia.zhixuezhen.org.update;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.helper.ApiClient;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.model.NewVersionDesc;
import com.drasavia.zhixuezhen.org.widget.NewVersionDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.cybelix.android.util.AndroidUtils;
import org.json.JSONObject;

public class VersionChecker {
    private BaseActivity activity;
    /**
     * Gates showError and showNoUpdate only; showUpdate always runs.
     */
    private boolean notifyOnFailure;

    /**
     * 创建版本检测器，调用 checkForUpdate 时触发异步检测
     * @param notifyOnFailure  当检测失败或者没有新版本，是否通知用户
     */
    public VersionChecker(BaseActivity activity, boolean notifyOnFailure) {
        this.activity = activity;
        this.notifyOnFailure = notifyOnFailure;
    }

    public void checkForUpdate() {
        requestVersion();
    }

    public void showError(Exception error) {
        if (notifyOnFailure) {
            activity.handleError(error);
        }
    }

    public void showNoUpdate() {
        if (notifyOnFailure) {
            activity.showToastRes(R.string.no_version_updates);
        }
    }

    public void showUpdate(NewVersionDesc versionDesc) {
        try {
            // Exceptions from building or showing the dialog are printed and never reach
            // showError.
            new NewVersionDialog(activity, versionDesc).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestVersion() {
        Task.callInBackground(new Callable<NewVersionDesc>() {
            @Override
            public NewVersionDesc call() throws Exception {
                String currentVersion = stripBuildSuffix(AndroidUtils.getVersionNameString(activity));
                // When this is false, the plain Exception thrown below faults the task and ends up
                // in showError.
                boolean isPreprod = Arrays.asList("cloud","release","bigCloud","preview").contains("release");
                if (!isPreprod) {
                    throw new Exception();
                }
                ApiClient apiClient = new ApiClient();
                JSONObject newVersionInfoJson = apiClient.checkUpdate(AppPrefs.getAccessToken(),isPreprod,currentVersion);
                JSONObject resultJson;
                // isNull is true for a missing key as well as a JSON null. The empty object then
                // makes every opt* call below return "" or 0.
                if (newVersionInfoJson.isNull("result")) {
                    resultJson = new JSONObject();
                } else {
                    resultJson = newVersionInfoJson.getJSONObject("result");
                }
                // getInt throws if "code" is absent, which faults the task and leads to showError.
                int statusCode = newVersionInfoJson.getInt("code");
                String version = resultJson.optString("version");
                String fileSize = resultJson.optString("fileSize");
                String downloadUrl = resultJson.optString("downloadURL");
                long createTime = resultJson.optLong("createTime");
                String description = resultJson.optString("description");
                // Example: code 415 becomes NonForce, so the continuation opens the update dialog.
                return new NewVersionDesc(toUpdatePolicy(statusCode), version, fileSize, downloadUrl,createTime,description);
            }
        }).continueWithTask(new Continuation<NewVersionDesc, Task<Void>>() {
            @Override
            public Task<Void> then(Task<NewVersionDesc> task) throws Exception {
                // Runs on the UI thread. A fault from any step in call(), whether network, JSON or
                // the explicit throw, is routed to showError. The activity's token is passed as
                // this continuation's cancellation token.
                if (!task.isFaulted()) {
                    if (task.getResult().getUpdatePolicy() == NewVersionDesc.UpdatePolicy.NoUpdate) {
                        showNoUpdate();
                    } else {
                        showUpdate(task.getResult());
                    }
                } else {
                    showError(task.getError());
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, activity.newCancellableTask());
    }

    /**
     * Example: 201 maps to NoUpdate and 416 to Force. Any unlisted code also maps to NoUpdate and
     * so is shown as "no update".
     */
    private NewVersionDesc.UpdatePolicy toUpdatePolicy(int statusCode) {
        switch (statusCode) {
            case 201:
                return NewVersionDesc.UpdatePolicy.NoUpdate;

            case 415:
                return NewVersionDesc.UpdatePolicy.NonForce;

            case 416:
                return NewVersionDesc.UpdatePolicy.Force;

            default:
                return NewVersionDesc.UpdatePolicy.NoUpdate;
        }
    }

    /**
     * Cuts at the first underscore: "2.3.1_beta" gives "2.3.1", "_x" gives "", and a name with no
     * underscore is returned unchanged.
     */
    private String stripBuildSuffix(String versionName) {
        int pos = versionName.indexOf('_');
        if (pos == -1) {
            return versionName;
        }

        return versionName.substring(0, pos);
    }

}
