/*
 * Form for the account and name that a withdrawal goes to, the step between the pickup-type screen
 * and WithdrawFragment. It receives the amount and the protocol URL as arguments. It filters and
 * length-limits both inputs as they are typed, and enables the next button only while both hold
 * text. The saved AccountInfo is loaded in the background to prefill the inputs, and next copies
 * the typed values into that same object before passing it on. A 1002 result from a later screen
 * finishes this one with 1002 too.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.org.wallet.AccountInfo;

import org.cybelix.android.util.AndroidUtils;

import java.util.concurrent.Callable;

public class WithdrawAccountFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Cap on the name in chars, enforced by the name filter; the account filter uses 50.
   */
  private static final int MAX_NAME_LENGTH = 20;
  public static final String PROTOCOL_URL_KEY = "protocol_url";
  public static final String ENABLE_PICKUP_KEY = "enable_pickup";
  private EditText accountInput;
  private EditText nameInput;
  private TextView nextButton;
  private TextView agreementView;
  private TextView accountNameView;
  private String enablePickup;
  private String protocolUrl;
  private AccountInfo accountInfo;

  /**
   * Argument bundle that onViewInflated reads back.
   */
  public static Bundle newInstance(String enablePickup, String protocolUrl) {
    Bundle bundle = new Bundle();
    bundle.putString(ENABLE_PICKUP_KEY, enablePickup);
    bundle.putString(PROTOCOL_URL_KEY, protocolUrl);
    return bundle;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // As in PickupTypeFragment, only the result code is checked, so a 1002 finish propagates back
    // through this screen.
    if(resultCode == 1002) {
      finishWithResult(1002);
    }
  }

  @Override
  public void onViewInflated(View view) {
    super.onViewInflated(view);
    Bundle bundle = getArguments();
    // protocolUrl may be null if PickupTypeFragment started this screen before its fetch finished.
    enablePickup = bundle.getString(ENABLE_PICKUP_KEY);
    protocolUrl = bundle.getString(PROTOCOL_URL_KEY);

    accountInput = (EditText) view.findViewById(R.id.et_account);
    nameInput = (EditText) view.findViewById(R.id.et_name);
    accountNameView = (TextView) view.findViewById(R.id.tv_account_name);
    // The string resource is parsed as HTML so markup in it is rendered.
    accountNameView.setText(Html.fromHtml(getString(R.string.wallet_account_name_matches)));
    nextButton = (TextView) view.findViewById(R.id.tv_next);
    agreementView = (TextView) view.findViewById(R.id.tv_agreement);

    nextButton.setOnClickListener(this);
    agreementView.setOnClickListener(this);

    // Discards any insertion that contains an emoji or equals " ". Otherwise it drops characters
    // from the end of the insertion until the edited text is at most MAX_NAME_LENGTH chars.
    nameInput.setFilters(new InputFilter[]{new InputFilter(){

      @Override
      public CharSequence filter(CharSequence source, int start, int end,
                                 Spanned dest, int dstart, int dend) {
        boolean ifContainsEmoji = AndroidUtils.containsEmoji(source);
        boolean blankSpace = source.equals(" ");
        if(!ifContainsEmoji && !blankSpace) {
          boolean more = false;
          boolean more2;
          // Trim the input from the end until the result fits the length limit
          do{
            // Builds what the field would hold after this edit to test its length. Example: with
            // 18 chars present and 5 pasted, lengths 23, 22 and 21 exceed 20, so end shrinks three
            // times and the first two pasted chars are kept.
            if(new SpannableStringBuilder(dest).replace(dstart, dend, source.subSequence(start, end)).toString().length() > MAX_NAME_LENGTH) {
              more2 = true;
            } else {
              more2 = false;
            }

            more = more2;
            if(more2) {
              end = end - 1;
              source = source.subSequence(start, end);
            }
          } while(more);
          // The returned sequence replaces the insertion, while returning "" discards it
          // completely.
          return source;
        } else {
          return "";
        }
      }
    }});

    accountInput.setFilters(new InputFilter[]{new InputFilter(){

      @Override
      public CharSequence filter(CharSequence source, int start, int end,
                                 Spanned dest, int dstart, int dend) {
        boolean ifContainsEmoji = AndroidUtils.containsEmoji(source);
        boolean blankSpace = source.equals(" ");
        if(!ifContainsEmoji && !blankSpace) {
          boolean more = false;
          boolean more2;
          do{
            // Same trimming as the name filter, with a limit of 50 chars.
            if(new SpannableStringBuilder(dest).replace(dstart, dend, source.subSequence(start, end)).toString().length() > 50) {
              more2 = true;
            } else {
              more2 = false;
            }

            more = more2;
            if(more2) {
              end = end - 1;
              source = source.subSequence(start, end);
            }
          } while(more);
          return source;
        } else {
          return "";
        }
      }
    }});

    // Both watchers recheck the button after every change, including the setText calls in
    // showAccountInfo.
    nameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        updateNextButtonState();
      }
    });
    accountInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        updateNextButtonState();
      }
    });

    loadAccountInfo();
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.tv_next:
        String account = accountInput.getText().toString();
        // A whitespace-only account is ignored. Nothing happens until loadAccountInfo has stored
        // accountInfo, so next stays inert if the load failed.
        boolean isAccount = !account.trim().equals("");
        if (isAccount && accountInfo != null) {
          // The loaded AccountInfo object itself is changed and handed on, carrying the typed
          // values exactly as entered, without trimming.
          accountInfo.setAccount(accountInput.getText().toString());
          accountInfo.setName(nameInput.getText().toString());
          ShellActivity.startShell(getString(R.string.wallet_withdrawals), WithdrawFragment.class, getActivity(), WithdrawFragment.newInstance(accountInfo, enablePickup));
        }
        break;
      case R.id.tv_agreement:
        WebContainerActivity.start(getContext(), protocolUrl);
        break;
    }
  }

  private void updateNextButtonState() {
    String accountCheck = accountInput.getText().toString();
    String nameCheck = nameInput.getText().toString();
    // The account is trimmed before the check but the name is not.
    if(!TextUtils.isEmpty(accountCheck.trim()) && !TextUtils.isEmpty(nameCheck)) {
      nextButton.setEnabled(true);
    } else {
      nextButton.setEnabled(false);
    }
  }

  private void loadAccountInfo() {
    // Loads AccountInfo through the API factory. The continuation passes a failure to
    // handleError or fills in the form.
    Task.callInBackground(new Callable<AccountInfo>() {

      @Override
      public AccountInfo call() throws Exception {
        return ServiceLocator.createApiFactory().getAccountInfo();
      }
    }).continueWithTask(new Continuation<AccountInfo, Task<AccountInfo>>() {
      @Override
      public Task<AccountInfo> then(Task<AccountInfo> task) throws Exception {
        if(task.isFaulted()) {
          handleError(task.getError());
        } else {
          showAccountInfo(task.getResult());
        }
        return Task.forResult(null);
      }
    }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
  }

  private void showAccountInfo(AccountInfo info) {
    // Empty values from the server leave the inputs untouched; setText also runs the input
    // filters, so saved values are cut to 20 and 50 chars.
    if(!TextUtils.isEmpty(info.getName())) {
      nameInput.setText(info.getName());
    } if(!TextUtils.isEmpty(info.getAccount())) {
      accountInput.setText(info.getAccount());
    }
    accountInfo = info;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_payment_alipay;
  }

}
