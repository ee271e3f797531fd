/*
 * Activity that hosts one BaseFragment chosen at run time, so a screen can be written as a
 * fragment and opened with startShell. Every startShell overload leads to the five-argument
 * version, which puts the fragment class name, title or no-title flag and an optional argument
 * bundle in the intent and starts it for a result. When the layout is created, the fragment is
 * built by reflection from the intent, given the bundle and added to fragment_shell. From then on,
 * back handling, title bar items, colours and activity results go to that fragment, falling back
 * to BaseActivity while it is null. Instance state is never saved or restored.
 */
package com.drasavia.zhixuezhen.org.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.app.notification.PendingNotification;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.push.PushDialogHandler;
import com.drasavia.zhixuezhen.org.push2.ExcludedActivityChecker;
import com.drasavia.zhixuezhen.org.push2.PushThrottle;

public class ShellActivity extends BaseActivity {
    public static final String EXTRA_BUNDLE = "extra_bundle";
    /**
     * Default request code used by every overload that takes none; BaseFragment.onActivityResult
     * watches for it.
     */
    public static final int REQUEST_CODE_SHELL = 100;
    /**
     * Equal to Activity.RESULT_OK, so results set with either value match.
     */
    public static final int RESULT_OK_CODE = -1;
    public static final int RESULT_CANCELED_CODE = 0;
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "extra_fragment_class_name";
    public static final String EXTRA_TITLE = "extra_title";
    /**
     * Set when no title is given; isTitleBarVisible then hides the title bar.
     */
    public static final String EXTRA_NO_TITLE = "extra_no_title";
    /**
     * Null until attachFragment runs; every delegating override checks for this.
     */
    private BaseFragment fragment = null;

    public static void startShell(Class<? extends BaseFragment> fragmentClazz, Activity activity) {
        startShell(REQUEST_CODE_SHELL, null, fragmentClazz, activity, null);
    }
    public static void startShell(Class<? extends BaseFragment> fragmentClazz, Activity activity, Bundle bundle) {
        startShell(REQUEST_CODE_SHELL, null, fragmentClazz, activity, bundle);
    }

    public static void startShell(String title, Class<? extends BaseFragment> fragmentClazz, Activity activity) {
        startShell(REQUEST_CODE_SHELL, title, fragmentClazz, activity, null);
    }
    public static void startShell(int requestCode, String title, Class<? extends BaseFragment> fragmentClazz, Activity activity) {
        startShell(requestCode, title, fragmentClazz, activity, null);
    }
    public static void startShell(int requestCode, Class<? extends BaseFragment> fragmentClazz, Activity activity) {
        startShell(requestCode, null, fragmentClazz, activity, null);
    }
    public static void startShell(String title, Class<? extends BaseFragment> fragmentClazz, Activity activity, Bundle bundle) {
        startShell(REQUEST_CODE_SHELL, title, fragmentClazz, activity, bundle);
    }

    /**
     * Example: startShell(MyFragment.class, activity) uses request code 100, sets EXTRA_NO_TITLE
     * to true and adds no bundle, so the shell opens with the title bar hidden.
     */
    public static void startShell(int requestCode, String title, Class<? extends BaseFragment> fragmentClazz, Activity activity, Bundle bundle) {

        Intent intent = new Intent(activity, ShellActivity.class);

        // A null title hides the title bar; an empty title still shows it.
        if(title != null)
            intent.putExtra(EXTRA_TITLE, title);
        else {
            intent.putExtra(EXTRA_NO_TITLE, true);
        }

        // Class.getName is never empty for a real class, so this check only guards the contract.
        if(TextUtils.isEmpty(fragmentClazz.getName()))
            throw new IllegalArgumentException("cls.getName must not be empty");
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClazz.getName());
        if(bundle != null)
            intent.putExtra(EXTRA_BUNDLE, bundle);
        // Started for a result so the caller's onActivityResult, and through it BaseFragment's,
        // receives RESULT_OK_CODE.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Not calling super means fragments are not saved, so after recreation the fragment is built
     * again from the intent in onLayoutCreated.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Activity state is not saved.
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void loadFragmentFromIntent(Intent intent) {
        // The check is made on the activity's own intent; with no extras there is nothing to host,
        // so the shell closes.
        if(getIntent().getExtras() == null) {
            finish();
            return;
        }
        String clzName = getFragmentClassNameFromIntent(intent);
        String title = getTitleFromIntent(intent);
        Bundle bundle = getBundleFromIntent(intent);
        // Returns null only when no class name is in the intent; an unknown class throws instead.
        BaseFragment fragment = createFragment(clzName);
        if(fragment == null) {
            finish();
            return;
        }
        // The bundle becomes the fragment's arguments and must be set before the fragment is
        // added.
        if(bundle != null) {
            fragment.setArguments(bundle);
        }
        attachFragment(fragment);
        setTitleText(title);
    }

    protected Bundle getBundleFromIntent(Intent intent) {
        return intent.getBundleExtra(EXTRA_BUNDLE);
    }

    protected String getTitleFromIntent(Intent intent) {
        return intent.getStringExtra(EXTRA_TITLE);
    }

    protected String getFragmentClassNameFromIntent(Intent intent) {
        return intent.getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // BaseActivity.onResume has already run tryPush with ShellActivity's class; this
            // second call uses the hosted fragment's class.
            new PushThrottle().tryPush(this,Class.forName(getFragmentClassNameFromIntent(getIntent())));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayoutCreated(View rootView) {
        // The fragment is created only once the layout exists, because it is added into the
        // fragment_shell container.
        loadFragmentFromIntent(getIntent());
    }

    protected void attachFragment(BaseFragment fragment) {
        if(fragment == null) {
            throw new RuntimeException("Can not init fragment");
        }
        this.fragment = fragment;
        // commitAllowingStateLoss does not throw if state has already been saved, which fits with
        // state saving being turned off above.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_shell, this.fragment).commitAllowingStateLoss();
    }

    protected BaseFragment createFragment(String clsName) {
        if(clsName == null) {
            return null;
        }
        try {
            // newInstance needs a public no-argument constructor; each reflection failure is
            // turned into a RuntimeException that names the class.
            Class cls = Class.forName(clsName);
            return (BaseFragment) cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("ClassNotFoundException fragment not found with name " + clsName);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException("InstantiationException fragment not found with name " + clsName);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("IllegalAccessException fragment not found with name " + clsName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shell;
    }

    @Override
    public void onBackPressed() {
        // The fragment can block going back by returning true from shouldInterceptBack; without a
        // fragment, normal back handling runs.
        if(fragment != null) {
            if(!fragment.shouldInterceptBack())
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onTitleBarLeft(ViewGroup parent) {
        super.onTitleBarLeft(parent);
        // The callback is delegated only when the fragment enables its title bar
        // (isTitleBarEnabled, true by default); BaseActivity's own title bar items are added first.
        if(fragment != null && fragment.isTitleBarEnabled()) {
            fragment.onTitleBarLeft(this, parent);
        }
    }

    @Override
    protected void onTitleBarRight(ViewGroup parent) {
        super.onTitleBarRight(parent);
        if(fragment != null && fragment.isTitleBarEnabled()) {
            fragment.onTitleBarRight(this, parent);
        }
    }

    @Override
    protected void onTitleBarCenter(ViewGroup parent) {
        super.onTitleBarCenter(parent);
        if(fragment != null && fragment.isTitleBarEnabled()) {
            fragment.onTitleBarCenter(this, parent);
        }
    }

    @Override
    protected boolean isTitleBarVisible() {
        // True unless startShell was called without a title.
        return !getIntent().getBooleanExtra(EXTRA_NO_TITLE, false);
    }

    @Override
    protected int getStatusBarColor() {
        // Before the fragment is attached, the colour and status bar settings come from
        // BaseActivity.
        if(fragment != null) {
            return fragment.getStatusBarColor();
        } else {
            return super.getStatusBarColor();
        }
    }

    @Override
    protected int getTitleBarColor() {
        if(fragment != null) {
            return fragment.getTitleBarColor();
        } else {
            return super.getTitleBarColor();
        }
    }

    @Override
    protected boolean needsTitleBarInit() {
        if(fragment != null) {
            return fragment.isTitleBarEnabled();
        } else {
            return super.needsTitleBarInit();
        }
    }

    @Override
    protected boolean useLightStatusBar() {
        if(fragment != null) {
            return fragment.useLightStatusBar();
        } else {
            return super.useLightStatusBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a fragment attached, results skip BaseActivity's photo helper and skip-code
        // handling and go straight to the fragment.
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean consume(PendingNotification notification) {
        try {
            // Exclusion is checked against the hosted fragment's class, not ShellActivity; if that
            // class can't be found, the notification is not consumed.
            if(!new ExcludedActivityChecker().isExcluded(Class.forName(getFragmentClassNameFromIntent(getIntent())))) {
                return new PushDialogHandler(this).consume(notification);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
