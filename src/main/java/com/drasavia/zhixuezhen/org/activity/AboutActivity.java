/*
 * Runs the about screen: it shows the installed version name and, when a newer release is known,
 * that release's title, notes and an upgrade button that downloads and installs the package. The
 * release comes either from the launching intent's extras or from a VersionChecker started here.
 * That checker's showUpdate override also republishes the release on the LiveDataBus key
 * refresh_new_version_desc. showNewVersion fills the views and builds downloadTask with a callback
 * that drives the progress row, and the button handler only calls b() on that task. A finished
 * file goes to the installer only after matchesInstalledPackage confirms it carries this app's
 * package name and signing certificates.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.d.a.j.e;
import com.drasavia.zhixuezhen.base.widget.HackedTextView;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.update.VersionChecker;
import com.drasavia.zhixuezhen.org.model.NewVersionDesc;
import com.drasavia.zhixuezhen.org.util.LiveDataBus;

import org.cybelix.android.util.AndroidUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.tv_app_name)
    HackedTextView tvAppName;
    @BindView(R.id.tv_app_version)
    HackedTextView tvAppVersion;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_des)
    HackedTextView tvDes;
    @BindView(R.id.tv_new_version_title)
    HackedTextView tvNewVersionTitle;
    @BindView(R.id.tv_new_version_content)
    HackedTextView tvNewVersionContent;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.btn_upgrade)
    HackedTextView btnUpgrade;
    @BindView(R.id.pb_download_progress)
    ProgressBar pbDownloadProgress;
    @BindView(R.id.tv_download_progress)
    HackedTextView tvDownloadProgress;
    @BindView(R.id.layout_download_progress)
    LinearLayout layoutDownloadProgress;
    @BindView(R.id.rl_container)
    LinearLayout rlContainer;


    /**
     * Created in initContent before showNewVersion can run, because the download callback formats
     * percentages with it.
     */
    private NumberFormat percentFormat;
    /**
     * Assigned only in showNewVersion, so it stays null until a newer release has been shown.
     */
    private com.d.c.a.b_2 downloadTask;

    public static final String EXTRA_RESULT_NEW_VERSION = "extra_result_new_version";

    /**
     * Release passed in by the launching intent under EXTRA_RESULT_NEW_VERSION. It is null when
     * the caller sent none, which makes initContent query the server instead.
     */
    @Nullable
    private NewVersionDesc newVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ActivityTracker for the activity's lifetime; onDestroy removes it again.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);
    }

    @Override
    protected void onLayoutCreated(View mRoot) {
        // Views must be bound before initContent writes to them. loadAdAndEnter must run first
        // because initContent branches on the newVersion it reads.
        ButterKnife.bind(this);

        loadAdAndEnter();
        initContent();
    }


    private void loadAdAndEnter() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves newVersion null; a value of another type would fail the cast
            // with ClassCastException.
            newVersion = (NewVersionDesc) bundle.getSerializable(EXTRA_RESULT_NEW_VERSION);
        }
    }

    private void initContent() {
        setTitleText(getString(R.string.str_about));
        tvAppVersion.setText(AndroidUtils.getAppVersionName(this));
        percentFormat = NumberFormat.getPercentInstance();
        if (newVersion != null) {
            showNewVersion(newVersion);
        } else {
            // The false argument is passed to VersionChecker's constructor as is. When the check
            // finds a release, showUpdate displays it here and posts it, so other observers of
            // refresh_new_version_desc get the same description.
            VersionChecker checker = new VersionChecker(this, false) {
                @Override
                public void showUpdate(NewVersionDesc desc) {
                    showNewVersion(desc);
                    LiveDataBus.getInstance().with("refresh_new_version_desc", NewVersionDesc.class).postValue(desc);
                }
            };
            checker.checkForUpdate();
        }


    }

    private void showNewVersion(NewVersionDesc desc) {
        // Null input leaves the screen unchanged and creates no download task.
        if (desc == null) {
            return;
        }
        btnUpgrade.setText(getString(R.string.fmt_upgrade_to_newversion, desc.getVersion()));
        btnUpgrade.setEnabled(true);
        // Only this method makes the scroll view with the release notes visible, so without a
        // newer release it keeps its layout visibility.
        scrollView.setVisibility(View.VISIBLE);
        tvNewVersionTitle.setText(getString(R.string.fmt_new_version_title, desc.getVersion()));
        tvNewVersionContent.setText(desc.getDescription());


        // The downloader takes the folder, the external cache directory; the file keeps the name
        // in the download address, e.g. "2.3.1.apk".
        final String downloadPath = getBaseContext().getExternalCacheDir().getAbsolutePath();
        com.d.c.b_2.a().a(downloadPath);
        com.d.a.k.b_2<File> request = com.d.a.b_2.a(desc.getDownloadUrl());
        // The download URL keys the task and is also handed to the callback. The overrides below
        // only change views and, on a verified file, start the installer.
        downloadTask = com.d.c.b_2.a(desc.getDownloadUrl(), request).a()
                .a(new com.d.c.a.a_2(desc.getDownloadUrl()) {
                    @Override
                    public void a(e progress) {
                        // This override resets the progress row to 0 of 100 and hides the upgrade
                        // button.
                        showInfoRes(R.string.begin_downloading);
                        btnUpgrade.setVisibility(View.INVISIBLE);
                        layoutDownloadProgress.setVisibility(View.VISIBLE);
                        tvDownloadProgress.setText("0%");
                        pbDownloadProgress.setMax(100);
                        pbDownloadProgress.setProgress(0);
                    }

                    @Override
                    public void b(e progress) {
                        // isShown is also false when an ancestor is hidden. Either way the row is
                        // made visible and the button hidden before the numbers are written.
                        if (!layoutDownloadProgress.isShown()) {
                            layoutDownloadProgress.setVisibility(View.VISIBLE);
                            btnUpgrade.setVisibility(View.INVISIBLE);
                        }
                        // The same value feeds the label and the bar: 0.37 is formatted as "37%"
                        // and becomes 37 after multiplying by 100 and truncating to int.
                        tvDownloadProgress.setText(percentFormat.format(progress.A));
                        pbDownloadProgress.setMax(100);
                        pbDownloadProgress.setProgress((int) (progress.A * 100));
                    }

                    @Override
                    public void c(e progress) {
                        // This turns the button back into a retry, so pressing it calls update,
                        // and b() again, on the same task.
                        showError(getString(R.string.download_failed));
                        layoutDownloadProgress.setVisibility(View.INVISIBLE);
                        btnUpgrade.setVisibility(View.VISIBLE);
                        btnUpgrade.setText(R.string.retry_download);
                        progress.L.printStackTrace();
                    }

                    @Override
                    public void d(e progress) {

                    }

                    @Override
                    public void a(File downloadFile, e progress) {
                        // A file whose package name or certificates differ from the installed app
                        // is treated like a failed download and never handed to the installer.
                        if (!matchesInstalledPackage(downloadFile)) {
                            showError(getString(R.string.download_failed));
                            layoutDownloadProgress.setVisibility(View.INVISIBLE);
                            btnUpgrade.setVisibility(View.VISIBLE);
                            btnUpgrade.setText(R.string.retry_download);
                            return;
                        }
                        showInfoRes(R.string.download_completed);
                        // Forces the bar to its maximum, 100 after setMax, so the label reads
                        // "100%" whatever the last progress update was.
                        pbDownloadProgress.setProgress(pbDownloadProgress.getMax());
                        tvDownloadProgress.setText(String.format("%d%%", pbDownloadProgress.getProgress()));
                        //安装文件
                        Intent intent = AndroidUtils.createInstallIntent(downloadFile.getAbsolutePath());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Returns true only when the archive parses, declares at least one signature, has this app's
     * package name, and its signature set equals the installed one. Sets compare without order and
     * collapse duplicates, so installed {A, B} matches archive {B, A} but not {A}. A parse
     * failure, missing signatures or NameNotFoundException each yield false.
     */
    private boolean matchesInstalledPackage(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Bound to btn_upgrade through AboutActivity_ViewBinding; it dereferences downloadTask, which
     * only showNewVersion assigns.
     */
    @OnClick(R.id.btn_upgrade)
    public void update() {
        downloadTask.b();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
