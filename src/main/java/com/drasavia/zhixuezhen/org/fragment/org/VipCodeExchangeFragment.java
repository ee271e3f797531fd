/*
 * Lets the user enter a code and submit it. The submit button is enabled only while the input is
 * non-empty. The code is sent in the background and the screen closes with RESULT_OK on success,
 * or reports the error and stays open on failure. A separate button opens the exchange history
 * through OrgLinkLoader with the type "viplist".
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;

import java.util.concurrent.Callable;

/**
 * 会员码兑换
 */
public class VipCodeExchangeFragment extends BaseFragment {

    private EditText vipCodeInput;
    private TextView submitButton;

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        vipCodeInput = (EditText) view.findViewById(R.id.edt_vip_code);
        vipCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // submitButton is assigned further down, but this runs only on later text edits,
                // by which time onViewInflated has finished.
                submitButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        submitButton = (TextView) view.findViewById(R.id.btn_submit_vip_code);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });

        view.findViewById(R.id.btn_view_vip_exchange_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OrgLinkLoader().fetchAndOpen(getBaseActivity2(), "viplist");
            }
        });
    }

    private void submitCode() {
        String code = vipCodeInput.getText().toString();
        // Checked again because the button's starting enabled state comes from the layout, not
        // from the watcher.
        if (TextUtils.isEmpty(code)) {
            showToastRes(R.string.vip_code_empty);
            return;
        }
        exchangeCode(code);
    }

    private void exchangeCode(final String code) {
        showLoading();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Returns nothing; success is known only because no exception was thrown.
                ServiceLocator.createApiFactory().removeItem(code);
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                dismissLoading();
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    // -1 is RESULT_OK, so the caller can tell a successful exchange from a
                    // cancelled one.
                    finishWithResult(-1);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip_code_exchange;
    }
}
