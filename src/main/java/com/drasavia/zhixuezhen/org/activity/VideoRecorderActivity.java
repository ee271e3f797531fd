/*
 * Hosts video recording by handing the layout, view setup, back handling and the title-bar and
 * status-bar choices to a VideoRecorderDelegate built with this activity.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.view.View;

import com.drasavia.zhixuezhen.base.VideoRecorderDelegate;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

/**
 * 录制视频
 */
public class VideoRecorderActivity extends BaseActivity {

  public static final int DEFAULT_MODE = 0;

  /**
   * This is created at field initialization, before onCreate, with this activity passed for all
   * three constructor arguments.
   */
  private final VideoRecorderDelegate recorderHelper =
      new VideoRecorderDelegate(this, this, this);

  @Override
  protected void onLayoutCreated(View root) {
    recorderHelper.onViewReady(root);
  }

  @Override
  public int getLayoutId() {
    return recorderHelper.getLayoutId();
  }

  @Override
  public void onBackPressed() {
    // Back never reaches super.onBackPressed. The delegate's cancelRecording handles it instead.
    recorderHelper.cancelRecording();
  }

  @Override
  protected boolean isTitleBarVisible() {
    return recorderHelper.isToolbarVisible();
  }

  @Override
  protected boolean useLightStatusBar() {
    return recorderHelper.isSwipeBackEnabled();
  }

  @Override
  protected int getStatusBarColor() {
    return recorderHelper.getBackgroundColor();
  }

}
