/*
 * Hosts a web page whose URL is fetched by type. Once the view is inflated, OrgLinkLoader resolves
 * getType() to a URL, and an OrgWebFragment for that URL is added into web_view_container as a
 * child fragment. A failed lookup puts a failed view in that container whose retry repeats the
 * lookup. Activity results are forwarded to the child web fragment once it exists.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.base.widget.ErrorView;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.fragment.org.OrgLinkLoader;
import com.drasavia.zhixuezhen.org.fragment.web.OrgWebFragment;

public abstract class BaseWebFragment extends BaseFragment {

    private OrgWebFragment webFragment;

    @NonNull
    protected abstract String getType();

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        loadWebFragment();
    }

    @Override
    public void onLoadError(Exception ex) {
        // The loader may answer after the view is gone; getView is then null and no error view is
        // shown.
        View root = getView();
        if (root == null) {
            return;
        }
        ErrorView.showFailed((ViewGroup) root.findViewById(R.id.web_view_container),
                new ErrorView.RetryListener() {
                    @Override
                    public void onRetry(ErrorView view) {
                        loadWebFragment();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadWebFragment() {
        new OrgLinkLoader() {
            @Override
            public void handleResult(String url, Exception e) {
                if (e != null) {
                    BaseWebFragment.this.onLoadError(e);
                    return;
                }
                webFragment = new OrgWebFragment();
                webFragment.setArguments(OrgWebFragment.argsForUrl(url));
                // commitAllowingStateLoss lets the add go ahead even when the result arrives after
                // state was saved; such a transaction is then not restored.
                BaseWebFragment.this.getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.web_view_container, webFragment)
                        .commitAllowingStateLoss();
            }
        }.fetchAndOpen(getBaseActivity2(), getType());
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_activities_fragment;
    }
}
