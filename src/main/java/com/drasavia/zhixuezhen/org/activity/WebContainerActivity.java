/*
 * Hosts one OrgWebFragment that shows a URL taken from either a VIEW intent's "where" query
 * parameter or the extra that start writes. Once the layout exists, handleIntent picks the URL and
 * loadUrl swaps a fresh fragment into the container. Title-bar callbacks, activity results and
 * back presses are then passed on to that fragment. The title-bar callbacks and activity results
 * are passed only while the fragment is attached, and no call is passed before one has been
 * created.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.fragment.web.OrgWebFragment;

public class WebContainerActivity extends BaseActivity {

    /**
     * Key shared by start, which writes the URL, and handleIntent, which reads it back.
     */
    private static final String EXTRA_URL = "extra_url";

    /**
     * Packs url into the EXTRA_URL extra so that handleIntent can load it once the new activity's
     * layout is created.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebContainerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Assigned only by loadUrl, so it stays null when the intent carried no URL; every forwarding
     * method checks it first.
     */
    private OrgWebFragment webFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onLayoutCreated(View view) {
        // Runs after the layout is inflated, which matters because loadUrl commits the fragment
        // into R.id.web_container.
        handleIntent(getIntent());
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected void onTitleBarRight(ViewGroup titleBarRight) {
        super.onTitleBarRight(titleBarRight);
        if (webFragment != null && webFragment.isAdded()) {
            webFragment.onTitleBarRight(this, titleBarRight);
        }
    }

    @Override
    protected void onTitleBarLeft(ViewGroup titleBarLeft) {
        super.onTitleBarLeft(titleBarLeft);
        if (webFragment != null && webFragment.isAdded()) {
            webFragment.onTitleBarLeft(this, titleBarLeft);
        }
    }

    @Override
    protected void onTitleBarCenter(ViewGroup titleBarCenter) {
        super.onTitleBarCenter(titleBarCenter);
        if (webFragment != null && webFragment.isAdded()) {
            webFragment.onTitleBarCenter(this, titleBarCenter);
        }
    }

    /**
     * A light status bar is used only when the title bar is hidden; since isTitleBarVisible always
     * returns true here, this is always false.
     */
    @Override
    protected boolean useLightStatusBar() {
        return !isTitleBarVisible();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null && webFragment.isAdded()) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first say: when shouldInterceptBack returns true the activity stays
        // open; otherwise, or with no fragment at all, the default back handling runs.
        if (webFragment != null) {
            boolean intercept = webFragment.shouldInterceptBack();
            if (!intercept) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    protected void handleIntent(Intent intent) {
        // A VIEW action takes the URL from the data URI's "where" parameter; any other launch
        // reads EXTRA_URL, and with neither present no fragment is created.
        if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW)) {
            String where = intent.getData().getQueryParameter("where");
            loadUrl(where);
        } else {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(EXTRA_URL)) {
                    loadUrl(bundle.getString(EXTRA_URL));
                }
            } catch (Exception e) {
                // Failures while reading the extras are printed and swallowed, leaving the screen
                // without a fragment.
                e.printStackTrace();
            }
        }
    }

    protected void loadUrl(String url) {
        // Each call builds a new fragment, and replace drops any earlier one from the container,
        // so only the latest URL is shown and the field always points at it.
        webFragment = new OrgWebFragment();
        webFragment.setArguments(OrgWebFragment.argsForUrl(url));
        getSupportFragmentManager().beginTransaction().replace(R.id.web_container, webFragment).commit();
    }

}
