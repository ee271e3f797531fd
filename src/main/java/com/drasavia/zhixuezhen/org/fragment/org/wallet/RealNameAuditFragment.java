/*
 * Shows the user's real-name verification record: the audit state, a masked name, the gender and a
 * masked identity number. The record is loaded in the background once the view is inflated. It is
 * then written into the text views on the UI thread, or passed to handleError if the load fails.
 * Pressing back finishes with result 1002 and publishes a wallet-refresh event, so screens waiting
 * on that code or event can update.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.fragment.org.RefreshEvent;
import com.drasavia.zhixuezhen.org.model.org.wallet.RealNameBean;

import java.util.concurrent.Callable;

public class RealNameAuditFragment extends BaseFragment {
  /**
   * State codes compared against RealNameBean.getState; any other value leaves the state text as
   * the layout set it.
   */
  private static final int STATE_AUDITING = 1;
  private static final int STATE_ERROR = 2;
  private static final int STATE_SUCCESS = 3;

  private TextView stateView;
  private TextView nameView;
  private TextView genderView;
  private TextView identityView;


  @Override
  public boolean shouldInterceptBack() {
    finishWithResult(1002);
    RxEventBus.getInstance().publish(new RefreshEvent(RefreshEvent.RefreshType.REFRESH_WALLET_DATA, "refresh_wallet_data"));
    return true;
  }

  @Override
  public void onViewInflated(View view) {
    super.onViewInflated(view);
    initViews(view);
    loadRealName();
  }

  private void initViews(View view) {
    nameView = (TextView) view.findViewById(R.id.tv_name);
    genderView = (TextView) view.findViewById(R.id.tv_gender);
    identityView = (TextView) view.findViewById(R.id.tv_identity_card);
    stateView = (TextView) view.findViewById(R.id.tv_state);
  }

  private void loadRealName() {
    Task.callInBackground(new Callable<RealNameBean>() {

      @Override
      public RealNameBean call() throws Exception {
        return ServiceLocator.createApiFactory().getRealName();
      }
    }).continueWithTask(new Continuation<RealNameBean, Task<RealNameBean>>() {
      @Override
      public Task<RealNameBean> then(Task<RealNameBean> task) throws Exception {
        if(task.isFaulted()) {
          handleError(task.getError());
        } else {
          showRealName(task.getResult());
        }
        // A completed task is returned whether or not the load failed, so the chain ends here.
        return Task.forResult(null);
      }
    }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
  }

  private void showRealName(RealNameBean bean) {
    if(bean.getState() == STATE_AUDITING) {
      stateView.setText(getString(R.string.wallet_audit_auditing));
    } else if(bean.getState() == STATE_ERROR) {
      stateView.setText(getString(R.string.wallet_audit_error));
    } else if(bean.getState() == STATE_SUCCESS) {
      stateView.setText(getString(R.string.wallet_audit_success));
    }

    nameView.setText(maskName(bean.getRealName()));
    // Sex 0 shows female; any other value shows male.
    genderView.setText(getString(bean.getSex() == 0 ? R.string.female : R.string.male));
    identityView.setText(maskIdentity(bean.getIdentity()));
  }

  /**
   * Keeps the first character and, for names of three or more characters, the last one, starring
   * everything in between; a two-character name keeps only its first. Example: a five-character
   * name keeps characters 0 and 4 and becomes X***Y. A one-character, null or empty name gives an
   * empty string.
   */
  public static String maskName(String name) {
    StringBuffer result = new StringBuffer();
    if(!TextUtils.isEmpty(name)) {
      for(int i = 0; i < name.length(); i++) {
        char oneChar = name.charAt(i);
        if(name.length() == 2) {
          if(i == 1) {
            result.append("*");
          } else {
            result.append(oneChar);
          }
        } else if(name.length() > 2) {
          if(i > 0 && i < name.length() - 1) {
            result.append("*");
          } else {
            result.append(oneChar);
          }
        }
      }
    }
    return result.toString();
  }

  /**
   * Keeps the first two and last two characters and stars the rest. Example: an 18-character
   * number shows 2 characters, 14 stars and 2 characters. Strings of four or fewer characters come
   * back unchanged, and null or empty gives an empty string.
   */
  public static String maskIdentity(String string) {
    StringBuffer result = new StringBuffer();
    if(!TextUtils.isEmpty(string)) {
      for(int i = 0; i < string.length(); i++) {
        char oneChar = string.charAt(i);
        if(i > 1 && i < string.length() - 2) {
          result.append("*");
        } else {
          result.append(oneChar);
        }
      }
    }
    return result.toString();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_real_name_auditing;
  }
}
