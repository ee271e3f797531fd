/*
 * Collects user feedback in a RecyclerView grid of three columns, wrapped by
 * HeaderFooterWrapperAdapter. The header holds the text field, the middle shows up to 9 picked
 * images, and the footer holds a phone field. The title-bar "提交" action requires non-empty text,
 * checks the network, and uploads local image paths in the background through the service client.
 * It then posts the content, phone and image keys as JSON via saveFeedback on the UI thread.
 * selectedImages is the list handed to PhotoAdapter. Picking appends to it and deleting removes
 * from it, and each change notifies the wrapper adapter.
 */
package com.drasavia.zhixuezhen.org.activity;

import bolts.Continuation;
import bolts.Task;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.app.upload.UploadBean;
import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.base.audio.FileUtil;
import com.drasavia.zhixuezhen.module.h5.JsCallBack;
import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.adapter.PhotoAdapter;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.JLBFeedBack;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.net.GsonHelper;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.preview.MediaPreviewFragment;
import com.drasavia.zhixuezhen.org.widget.GridSpacingItemDecoration;
import com.drasavia.zhixuezhen.org.widget.HeaderFooterWrapperAdapter;
import com.drasavia.zxzijkplayer.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedBackActivity extends BaseActivity {
  public static final String HINT_TEXT_KEY = "hint_text";
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  /**
   * These three views come from the inflated header and footer, not ButterKnife, and are null
   * until setupViews runs.
   */
  TextView titleView;
  EditText contentEditText;
  EditText phoneEditText;

  private String hintText;
  /**
   * Given to imageAdapter.setPhotos in setupViews; the pick and delete callbacks edit this list,
   * while upload and preview read imageAdapter.getPhotos().
   */
  private ArrayList<String> selectedImages = new ArrayList<>();
  private PhotoAdapter imageAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityTracker.addActivity(this);
  }

  @Override
  protected void onLayoutCreated(View rootView) {
    ButterKnife.bind(this);
    loadAdAndEnter();
    setupViews();
  }

  private void loadAdAndEnter() {
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) {
      return;
    }
    // Optional; when present it replaces the input hint and switches the header title in
    // setupViews.
    hintText = bundle.getString(HINT_TEXT_KEY);
  }

  @Override
  protected void onTitleBarCenter(ViewGroup group) {
    super.onTitleBarCenter(group);
    String title = getResources().getString(R.string.str_feed_back);
    getTitleBar().setTitle(title);
  }

  @Override
  protected void onTitleBarLeft(ViewGroup group) {
    super.onTitleBarLeft(group);
    // The submit action is added to the left group with a 12dp right margin and 14sp text; empty
    // text shows a toast and nothing is uploaded.
    TextView textView = getTitleBar().addText(group, "提交");
    textView.setTextColor(getResources().getColor(R.color.ffa42f));
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
    final int rightMargin = (int) getResources().getDimension(R.dimen.dim_12);
    params.rightMargin = rightMargin;
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String contentText = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(contentText)) {
          showToast((CharSequence) "请输入意见");
          return;
        }
        uploadImagesAndSubmit();
      }
    });
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_feed_back;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityTracker.removeActivity(this);
    if (selectedImages != null) {
      selectedImages.clear();
    }
  }


  private void setupViews() {
    // Three images per row; the spacing decoration keeps dim_12 on every edge because neither top
    // nor bottom is skipped.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    final int spacing = getResources().getDimensionPixelOffset(R.dimen.dim_12);
    imageAdapter = new PhotoAdapter(this);
    imageAdapter.setPhotos(selectedImages);
    GridSpacingItemDecoration decoration = GridSpacingItemDecoration.builder()
        .setSpacing(spacing).setVertical(true)
        .setSkipTopEdge(false)
        .setSkipBottomEdge(false).build();
    // 添加ItemDecoration
    recyclerView.addItemDecoration(decoration);
    recyclerView.setHasFixedSize(true);

    //添加Header
    View headerView = View.inflate(this, R.layout.head_feed_back, null);
    contentEditText = (EditText) headerView.findViewById(R.id.edit_text);
    titleView = (TextView) headerView.findViewById(R.id.tv_resource_title);
    if(!TextUtils.isEmpty(hintText)){
      contentEditText.setHint(hintText);
      titleView.setText(R.string.str_resource_title);
    }

    if (!TextUtils.isEmpty(hintText)) {
      contentEditText.setHint(hintText);
    }
    //添加footer
    View footView = View.inflate(this, R.layout.foot_feed_back, null);
    phoneEditText = (EditText) footView.findViewById(R.id.et_phone_num);
    final HeaderFooterWrapperAdapter adapter = new HeaderFooterWrapperAdapter<>(imageAdapter);
    adapter.addHeaderView(headerView);
    adapter.addFooterView(footView);
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();

    imageAdapter.setOnItemClickListener(new PhotoAdapter.PhotoItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // position is treated as a wrapper position: the view type comes from the wrapper, and the
        // preview subtracts the header count, e.g. with one header position 3 opens photo index 2.
        int type = adapter.getItemViewType(position);
        if (type == 1) {
          // Limits the picker to the remaining slots, e.g. 4 images already chosen allows 5 more,
          // keeping the total at 9.
          getPhotoHelper().pickImage(selectedImages != null ? 9 - selectedImages.size() : 9, new MediaPickerHelper.PickListener() {
            @Override
            public void onPicked(String filePath, boolean fromCamera) {

            }

            @Override
            public void onPickedList(List<String> list) {
              // Picked paths are appended in picker order with no duplicate check, then the
              // wrapper is refreshed so the grid and footer re-lay out.
              selectedImages.addAll(list);
              adapter.notifyDataSetChanged();
            }

            @Override
            public void onRecorded(String file) {

            }
          });
        } else {
          final List<String> paths = imageAdapter.getPhotos();
          List<MediaBean> mediaBeens = new ArrayList<>();

          // Every selected path becomes a preview item with the save dialog hidden, so the preview
          // opens on the tapped image within the full set.
          for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            MediaBean mediaBean = new MediaBean(path, path, 1);
            mediaBean.setHideSaveDialog(true);
            mediaBeens.add(mediaBean);
          }
          ShellActivity.startShell(MediaPreviewFragment.class, FeedBackActivity.this, MediaPreviewFragment.buildArguments(mediaBeens, position - adapter.getHeaderCount()));

        }
      }
    });
    imageAdapter.setOnDeleteClickListener(new PhotoAdapter.OnDeleteClickListener() {
      @Override
      public void onDeleteClick(View view, int position) {
        // Here position indexes getPhotos() directly, and every entry equal to that path is
        // removed, so duplicate copies of one path vanish together.
        String path = imageAdapter.getPhotos().get(position);
        for (Iterator<String> iterator = selectedImages.iterator(); iterator.hasNext(); ) {
          String s = iterator.next();
          if (TextUtils.equals(path, s)) {
            iterator.remove();
          }
        }
        adapter.notifyDataSetChanged();
      }
    });
  }


  private void uploadImagesAndSubmit() {
    //检测网络状态
    if (NetworkUtil.getNetworkType(getApplicationContext()) == 0) {
      showToast(getString(R.string.reconnect_net));
      return;
    }
    showLoading();


    // The upload list is built on the UI thread before the background task starts, so later grid
    // edits do not change this submission.
    final List<String> paths = imageAdapter.getPhotos();
    final List<UploadBean> uploadBeans = new ArrayList<>();
    for (int i = 0; i < paths.size(); i++) {
      String path = paths.get(i);
      UploadBean bean = UploadBean.createNewImage(path, "");
      bean.setFileName(FileUtil.getFileName(path));
      uploadBeans.add(bean);
    }


    Task.callInBackground(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // Keys are kept in image order; one upload that throws faults the whole task, so nothing
        // is submitted and only the reconnect toast appears.
        List<String> resolvedKeys = new ArrayList<>(uploadBeans.size());
        for (int i = 0; i < uploadBeans.size(); i++) {
          UploadBean uploadBean = uploadBeans.get(i);
          String filePath = uploadBean.getFilePath();
          // Paths that are already http or https URLs are sent as they are instead of being
          // uploaded again.
          if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            resolvedKeys.add(filePath);
            continue;
          }
          String key = ServiceLocator.getServiceClient().uploadFile(filePath);
          resolvedKeys.add(key);

        }
        return resolvedKeys;
      }


    }).continueWithTask(new Continuation<List<String>, Task<Void>>() {
      @Override
      public Task<Void> then(Task<List<String>> task) throws Exception {
        // The continuation runs on Task.UI_THREAD_EXECUTOR, so dismiss and the toasts touch views
        // on the main thread; newCancellableTask supplies its cancellation token.
        dismiss();
        if (task.isFaulted()) {
          JsCallBack jsCallBack = new JsCallBack();
          jsCallBack.setStatuscode(400);
          showToast(getString(R.string.reconnect_net));
        } else {
          List<String> images4Teacher = task.getResult();

          String[] array = new String[images4Teacher.size()];
          array = images4Teacher.toArray(array);
          // With no images the list is empty, and the feedback is still submitted with an empty
          // images field.
          submitFeedback(images4Teacher);
        }
        return Task.forResult(null);
      }
    }, Task.UI_THREAD_EXECUTOR, newCancellableTask());

  }


  private void submitFeedback(List<String> images) {
    JLBFeedBack feedBack = new JLBFeedBack();
    // Content is read again here rather than reused from the click check, so edits made during
    // upload are included.
    String content = contentEditText.getText().toString().trim();
    String phoneNum = phoneEditText.getText().toString().trim();
    feedBack.setContent(content);
    feedBack.setMobile(phoneNum);
    feedBack.setImages(images);

    String json = GsonHelper.toJson(feedBack);
    JlbApi.getInstance().saveFeedback(this, json, new JsonCallback<ResponseBean4Suc<Void>>() {
      @Override
      public void a(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
        // The screen closes only from a; b passes response.f() to handleError and keeps the form
        // open for another try.
        showToast("提交成功");
        FeedBackActivity.this.finish();
      }

      @Override
      public void b(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
        super.b(response);
        handleError((Exception) response.f());
      }
    });


  }
}
