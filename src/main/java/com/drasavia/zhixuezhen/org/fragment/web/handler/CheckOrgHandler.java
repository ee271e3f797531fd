/*
 * Tells the H5 page whether the case library may be browsed. handle fetches the organization info
 * on a background thread, then on the UI thread picks a value of 0 or 1, sometimes showing a
 * dialog along the way. It answers with a BriefRightBean serialized to JSON. If the fetch fails,
 * the error goes to the web view and the page gets no answer.
 */
package com.drasavia.zhixuezhen.org.fragment.web.handler;

import bolts.Continuation;
import bolts.Task;

import android.view.View;

import com.google.gson.Gson;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.app.web.jsbridge.JsHandler;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.fragment.org.DeptBindDialog;
import com.drasavia.zhixuezhen.org.model.org.BriefRightBean;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.util.StringUtil;

import java.util.concurrent.Callable;

/**
 * 查询机构信息，并把是否允许浏览案例库返回给H5
 */
public class CheckOrgHandler extends JsHandler {

    public CheckOrgHandler(BaseWebFragment host) {
        super(host);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage message, BaseWebFragment fragment) {
        // The host is read before the background work starts, and its cancellable task token is
        // passed to the continuation.
        final BaseFragment baseFragment = (BaseFragment) getWebView().getHost();
        // The fetch runs off the UI thread. The continuation runs on the UI thread executor, which
        // the dialogs need, and uses the host's cancellation token.
        Task.callInBackground(new Callable<OrgInfo>() {
            @Override
            public OrgInfo call() throws Exception {
                OrgInfo orgInfo = ServiceLocator.createApiFactory().getOrgInfo();
                return orgInfo;
            }
        }).continueWith(new Continuation<OrgInfo, Void>() {
            @Override
            public Void then(Task<OrgInfo> task) throws Exception {
                // On failure nothing is sent back to the page.
                if (task.isFaulted()) {
                    getWebView().handleError(task.getError());
                } else {
                    OrgInfo orgInfo = task.getResult();
                    int allowExampleLib;
                    // Not an org gives 1. An org with no departments and a message shows an alert
                    // and gives 0. More than one department opens the binding dialog and gives 0.
                    // Every other case gives 1, for example exactly one department, or no
                    // departments with an empty message.
                    if (orgInfo.isOrg) {
                        if (orgInfo.getDeptCount() < 1 && !StringUtil.isEmpty(orgInfo.orgMsg)) {
                            MessageAlertDialog dialog = new MessageAlertDialog(getActivity());
                            // The dialog cannot be cancelled, and its button listener does nothing
                            // more.
                            dialog.build2().setMessage(orgInfo.orgMsg).setCancelable(false).setPositiveButton(getActivity().getString(R.string.str_i_know), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                            allowExampleLib = 0;
                        } else if (orgInfo.getDeptCount() > 1) {
                            DeptBindDialog dialog = new DeptBindDialog(orgInfo.orgMsg);
                            dialog.showBindDialog((BaseActivity) getActivity());
                            allowExampleLib = 0;
                        } else {
                            allowExampleLib = 1;
                        }
                    } else {
                        allowExampleLib = 1;
                    }
                    BriefRightBean briefRightBean = new BriefRightBean();
                    briefRightBean.setAllowExampleLib(allowExampleLib);
                    Gson gson = new Gson();
                    String json = gson.toJson(briefRightBean);
                    respond(json);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, baseFragment.newCancellableTask());
    }
}
