/*
 * Lets a user withdraw wallet income to the account held in the AccountInfo passed through
 * newInstance's Bundle, within a minimum, a maximum and a fee rate. onViewInflated reads the
 * arguments, replaces the default limits with the server's limits when both are set, and then
 * builds the views, so the description text shows the final values. Typing enables the commit
 * button and keeps at most two decimals. onClick checks the amount against the limits and against
 * the available balance before withdraw submits an order. The returned MsgOrder opens
 * WithdrawalsDialog for code confirmation, while loadOrgInfo fetches the avatar in parallel.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.AccountInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.MsgOrder;

import java.text.DecimalFormat;
import java.util.concurrent.Callable;

/**
 * 钱包提现到支付宝账户的页面
 */
public class WithdrawFragment extends BaseFragment implements View.OnClickListener{

    private TextView accountText;
    private TextView enablePickupText;
    private ImageView avatarView;
    private EditText moneyEdit;
    private TextView commitButton;
    private TextView rateText;
    private AutoIndentTextView descTextView;

    //支付宝信息
    private AccountInfo accountInfo;
    /**
     * Available balance as text, parsed with Float.parseFloat in onClick and shown unchanged in
     * enablePickupText.
     */
    private String enablePickup;
    private boolean isOrg;
    /**
     * Defaults used unless onViewInflated gets both a positive min and a positive max from
     * AccountInfo.
     */
    private int minMoney = 10;
    private int maxMoney = 20000;
    private float feeRate = 1.6f;


    private static final String ALIPAY_ACCOUNT_KEY = "alipay_account";


    /**
     * Returns the arguments Bundle rather than a fragment; onViewInflated reads these two keys
     * back, so the key strings must match there.
     */
    public static Bundle newInstance(AccountInfo accountInfo, String enablePickup){

        Bundle bundle = new Bundle();
        bundle.putSerializable(ALIPAY_ACCOUNT_KEY, accountInfo);
        bundle.putString("enable_pickup", enablePickup);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the soft keyboard for the host window, so getActivity() must already be attached
        // in onCreate.
        adjustSoftInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the code WithdrawalsSuccessFragment finishes with. It is passed on unchanged
        // through finishWithResult(1002).
        if(resultCode == 1002){
            finishWithResult(1002);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdrawals;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);

        // The Bundle must come from newInstance; without the account entry, accountInfo is null
        // and the next line fails.
        accountInfo = (AccountInfo) getArguments().getSerializable(ALIPAY_ACCOUNT_KEY);
        enablePickup = getArguments().getString("enable_pickup");

        // Limits and rate are replaced together, and only when both bounds are positive. The
        // server rate is divided by 100, so a rate of 160 becomes 1.6.
        if(accountInfo.getMin() > 0 && accountInfo.getMax() > 0){
            minMoney = (int) accountInfo.getMin();
            maxMoney = (int) accountInfo.getMax();
            feeRate = (float)accountInfo.getRate() / 100.0f;
        }
        // Must run after the limits are set, because the description and rate texts are built from
        // minMoney, maxMoney and feeRate.
        initViews(view);

        loadOrgInfo();
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and the first failure shows a toast. Example with min 10, max
        // 20000 and an available balance of 500: entering 600 passes the first three checks but
        // fails the last, showing the range 10 to 500.0.
        if(v.getId() == R.id.tv_commit){
            String moneyStr = moneyEdit.getText().toString();
            if(!TextUtils.isEmpty(moneyStr)){
                float money = Float.parseFloat(moneyStr);
                float enableMoney = Float.parseFloat(enablePickup);
                if(enableMoney < minMoney){
                    showToast(getString(R.string.wallet_error_enable_money_min, "" + minMoney));
                    return;
                }

                if(money < minMoney){
                    showToast(getString(R.string.wallet_error_withdrawals_money_min, "" + minMoney));
                    return;
                }

                // Fires only when both the balance and the amount exceed the cap. Example: a
                // balance of 30000 with 25000 entered shows the range min to max.
                if(enableMoney > maxMoney && money > maxMoney){
                    showToast(getString(R.string.wallet_error_withdrawals_money_enable, "" + minMoney, "" + maxMoney));
                    return;
                }

                // The amount must lie between minMoney and the available balance. When the balance
                // is at most maxMoney, this also keeps the amount under the cap.
                if(money >= minMoney && money <= enableMoney){
                    //提现
                    withdraw(money);
                } else {
                    showToast(getString(R.string.wallet_error_withdrawals_money_enable, "" + minMoney, "" + enableMoney));
                }

            }

        }
    }

    private void initViews(View view) {

        accountText = view.findViewById(R.id.tv_account);
        enablePickupText = view.findViewById(R.id.tv_enable_pickup);
        avatarView = view.findViewById(R.id.iv_user_avatar);
        moneyEdit = view.findViewById(R.id.et_money);
        commitButton = view.findViewById(R.id.tv_commit);
        descTextView = view.findViewById(R.id.tv_desc);
        rateText = view.findViewById(R.id.tv_rate);

        StringBuilder sb = new StringBuilder();
        sb.append( "·钱包可提现收入不足" + minMoney + "元时不可提现。\n");
        sb.append("·当日提现的金额将在T+3个工作日到账。\n");
        sb.append("·提现手续费："+feeRate+"%（手续费用于支付微信服务费，示例课堂不收取任何费用）。\n");
        sb.append("·每日最多可发起一次提现申请，需等待上一笔提现申请处理后才可发起新的申请。\n");
        sb.append("·提现钱款会转账至您的支付宝，可在我的-账单中查看。\n");
        // formatAmount("20000") yields "2万", so the per-withdrawal cap is shown in abbreviated
        // form.
        sb.append("·由于支付宝支付管控，提现单笔最高" + formatAmount("" + maxMoney) + "元。");
        descTextView.setText(sb.toString());
        // Posted so that splitTextByWidth runs after layout, when the view has a measured width.
        descTextView.post(new Runnable() {
            @Override
            public void run() {
                descTextView.setText(descTextView.splitTextByWidth(descTextView, "."));
            }
        });

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A lone leading "." is removed, so the field never starts with a bare point.
                // Editing s here calls afterTextChanged again.
                if(text.length() == 1 && text.startsWith(".")){
                    s.replace(0,1,"");
                }else{
                    updateCommitEnabled();
                    //最多保留两位小数
                    int index = text.indexOf(".");
                    // Example: "12.345" gives index 2 and three decimals, so the character at
                    // index 5 is deleted, leaving "12.34". Each pass deletes one character, and
                    // the re-entrant call rechecks the rest.
                    if (index > 0) {
                        if (text.length() - index - 1 > 2) {
                            s.delete(index + 3, index + 4);
                        }
                    }
                }
            }
        });

        accountText.setText(accountInfo.getAccount());
        enablePickupText.setText(enablePickup);
        // The rate line appears only when the server sent a positive rate and max. The ",##0"
        // pattern shows 20000 as "20,000".
        if(accountInfo.getRate() > 0 && accountInfo.getMax() > 0){
            DecimalFormat format = new DecimalFormat(",##0");
            rateText.setText(getString(R.string.wallet_withdrawals_rate_desc, "" + minMoney, format.format(maxMoney), ""+ feeRate));
        }

        commitButton.setOnClickListener(this);

    }

    private void loadOrgInfo() {

        Task.callInBackground(new Callable<OrgInfo>() {
            @Override
            public OrgInfo call() throws Exception {
                OrgInfo orgInfo = ServiceLocator.createApiFactory().getOrgInfo();
                return orgInfo;
            }
        }).continueWith(new Continuation<OrgInfo, Void>() {
            @Override
            public Void then(Task<OrgInfo> task) throws Exception {
                // Runs on the UI thread. The token from newCancellableTask() makes Bolts skip this
                // continuation once it is cancelled.
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    OrgInfo orgInfo = task.getResult();
                    // Only the org flag and the avatar are taken from the response. The avatar
                    // size comes from a dimension resource in pixels.
                    isOrg = orgInfo.isOrg;

                    int dimenSize = getResources().getDimensionPixelSize(R.dimen.dim_50);
                    AvatarLoader.getInstance(getContext()).loadAvatarWithStyle(orgInfo.userAvatar, orgInfo.userId, dimenSize,
                            AvatarLoader.HoloStyle.None).a(avatarView);

                }
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * The order request carries the account, the name, the amount and the account key from the
     * arguments. On success, the returned MsgOrder drives the confirmation dialog.
     */
    private void withdraw(final float amount) {
        Task.callInBackground(new Callable<MsgOrder>() {
            @Override
            public MsgOrder call() throws Exception {
                MsgOrder message = ServiceLocator.createApiFactory().submitMsgOrder(accountInfo.getAccount(), accountInfo.getName(), amount,accountInfo.getKey());
                return message;
            }
        }).continueWithTask(new Continuation<MsgOrder, Task<MsgOrder>>() {
            @Override
            public Task<MsgOrder> then(Task<MsgOrder> task) throws Exception {
                if(task.isFaulted()){
                    handleError(task.getError());
                }else {
                    // A new dialog is built for each successful order, so the isShowing check only
                    // guards this instance.
                    WithdrawalsDialog dialog = new WithdrawalsDialog(WithdrawFragment.this, task.getResult());
                    if (!dialog.isShowing()){
                        dialog.show();
                    }
                }

                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * Empty text counts as "0", so an empty field, "0" or "0.00" all disable the button. When
     * parsing fails, the button keeps its previous state.
     */
    private void updateCommitEnabled() {
       try {
           String moneyStr = moneyEdit.getText().toString();
           moneyStr = TextUtils.isEmpty(moneyStr) ? "0" : moneyStr;
           float money = Float.parseFloat(moneyStr);
           if (!TextUtils.isEmpty(moneyStr) && money > 0) {
               commitButton.setEnabled(true);
           } else {
               commitButton.setEnabled(false);
           }
       }catch (NumberFormatException e){

           System.out.println(e.getMessage());
       }
    }

    private void adjustSoftInput() {
        Window window = getActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //按亿、千万、万缩写金额
    public static String formatAmount(String countArg) {
        if(TextUtils.isEmpty(countArg)) {
            return "0";
        }
        if(countArg.length() > 8) {
            try {
                return formatDecimal(Long.parseLong(countArg) / 100000000.0, "0.0") + "亿";
            }catch (Exception e) {
            }
            return countArg;
        }else if(countArg.length() > 7) {
            try {
                return formatDecimal(Long.parseLong(countArg) / 10000000.0, "0.0") + "千万";
            }catch (Exception e) {
            }
            return countArg;
        }else if(countArg.length() > 5) {
            try {
                return formatDecimal(Long.parseLong(countArg) / 10000.0, "0.0") + "万";
            }catch (Exception e) {
            }
            return countArg;
        } else if(countArg.length() > 4) {
            try {
                return formatDecimal(Long.parseLong(countArg) / 10000.0, "0") + "万";
            }catch (Exception e) {
            }
            return countArg;
        } else {
            return countArg;
        }
    }

    public static String formatDecimal(double number, String pattern){
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(number);
    }
}
