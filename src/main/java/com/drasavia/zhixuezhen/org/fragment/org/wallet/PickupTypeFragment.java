/*
 * Shows the amount given in its arguments, prefixed with a yen sign, and sends taps either to the
 * withdrawal-account screen or to a web page showing the protocol. When the view is inflated, the
 * protocol URL is fetched in the background under the key puProtocol with the app's version name,
 * and then stored for both click targets. Until that fetch finishes, the URL is null. A result
 * code of 1002 from a screen started here closes this one with the same code.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.org.KeyValueBean;

import org.cybelix.android.util.AndroidUtils;

import java.util.List;
import java.util.concurrent.Callable;

public class PickupTypeFragment extends BaseFragment implements View.OnClickListener {
  private static final String PICKUP_KEY = "pickup";
  public static final int REQUEST_CODE_PICKUP = 1002;
  private LinearLayout alipayLayout;
  private TextView agreementView;
  private TextView enablePickupView;
  private String pickup;
  private String protocolUrl;

  /**
   * Builds the argument bundle a caller passes when starting this fragment; onViewInflated reads
   * the amount back from it.
   */
  public static Bundle newInstance(String pickup){
    Bundle bundle = new Bundle();
    bundle.putString(PICKUP_KEY, pickup);
    return bundle;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only resultCode is checked, not requestCode, so any child that returns 1002 finishes this
    // screen and passes 1002 further up.
    if(resultCode == 1002){
      finishWithResult(1002);
    }

  }

  @Override
  public void onViewInflated(View view) {
    super.onViewInflated(view);
    Bundle arguments = getArguments();
    pickup = arguments.getString(PICKUP_KEY);
    alipayLayout = (LinearLayout) view.findViewById(R.id.ll_alipay);
    agreementView = (TextView) view.findViewById(R.id.tv_agreement);
    enablePickupView = (TextView) view.findViewById(R.id.tv_enable_pickup);
    enablePickupView.setText("¥"+pickup);
    alipayLayout.setOnClickListener(this);
    agreementView.setOnClickListener(this);

    loadProtocolUrl();
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()){
      case R.id.ll_alipay:
        // The amount and the protocol URL, which is still null if the fetch has not finished,
        // become WithdrawAccountFragment's arguments.
        ShellActivity.startShell(getString(R.string.wallet_withdrawals), WithdrawAccountFragment.class, getActivity(),WithdrawAccountFragment.newInstance(pickup, protocolUrl));
        break;
      case R.id.tv_agreement:
        WebContainerActivity.start(getContext(), protocolUrl);
        break;
    }

  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_payment_type;
  }

  private void loadProtocolUrl() {
    final String[] keys = new String[]{"puProtocol"};
   final String version = AndroidUtils.getVersionNameString(getContext());
    // The API call runs on a background thread; the continuation runs on the UI thread with the
    // cancellation token from newCancellableTask.
    Task.callInBackground(new Callable<List<KeyValueBean>>(){

      @Override
      public List<KeyValueBean> call() throws Exception {
        return ServiceLocator.createApiFactory().getKeyValues(keys,version);
      }
    }).continueWith(new Continuation<List<KeyValueBean>, Object>() {
      @Override
      public Object then(Task<List<KeyValueBean>> task) throws Exception {
        if(task.isFaulted()) {
          handleError(task.getError());
        } else {
          List<KeyValueBean> keyValues = task.getResult();
          // Only the first entry is read, matching the single key requested.
          protocolUrl = keyValues.get(0).getValue();
        }
        return null;
      }
    },  Task.UI_THREAD_EXECUTOR, newCancellableTask());
  }
}
