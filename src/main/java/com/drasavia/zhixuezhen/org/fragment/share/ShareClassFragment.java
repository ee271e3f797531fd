/*
 * Screen where the user picks the classes that a titled link is shared to. It reads the share data
 * from its arguments and loads the team list in the background into a ClassChooserRecyclerView,
 * keeping existing selections checked. The title-bar confirm button checks that at least one class
 * is chosen, then hands the selection and share data to ShareClassDialog. The dialog's listener
 * toasts the outcome, and after a successful send it closes the activity a second later.
 */
package com.drasavia.zhixuezhen.org.fragment.share;

import bolts.Continuation;
import bolts.Task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasavia.zhixuezhen.app.classroom.ClassChooserRecyclerView;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.module.task.TaskEntity;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.helper.ApiClient;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShareClassFragment extends BaseFragment {
    /**
     * Bundle keys shared by newArguments and onViewInflated.
     */
    private static final String EXTRA_SHARE_TITLE = "extra_share_title";
    private static final String EXTRA_SHARE_CONTENT = "extra_share_content";
    private static final String EXTRA_IMAGE_URL = "extra_image_url";
    private static final String EXTRA_SHARE_URL = "extra_share_url";
    private ClassChooserRecyclerView classRecyclerView;
    private String shareTitle;
    private String shareContent;
    private String imageUrl;
    private String shareUrl;

    /**
     * Builds the fragment's arguments; onViewInflated reads them back under the same keys.
     */
    public static Bundle newArguments(String shareTitle, String shareContent, String imageUrl, String shareUrl) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_SHARE_TITLE, shareTitle);
        arguments.putString(EXTRA_SHARE_CONTENT, shareContent);
        arguments.putString(EXTRA_IMAGE_URL, imageUrl);
        arguments.putString(EXTRA_SHARE_URL, shareUrl);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    /**
     * 在这里对视图进行初始化
     */
    @Override
    public void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        // Expects the bundle from newArguments; any key that is absent leaves its field null.
        Bundle extraArgs = getArguments();
        shareTitle = extraArgs.getString(EXTRA_SHARE_TITLE);
        shareContent = extraArgs.getString(EXTRA_SHARE_CONTENT);
        imageUrl = extraArgs.getString(EXTRA_IMAGE_URL);
        shareUrl = extraArgs.getString(EXTRA_SHARE_URL);
        classRecyclerView = (ClassChooserRecyclerView) rootView.findViewById(R.id.recycler_view);
        // Avatar loading is supplied to the chooser; selection changes need no reaction, because
        // the selection is read when confirm is pressed.
        classRecyclerView.setCallback(new ClassChooserRecyclerView.SelectionCallback() {
            @Override
            public void bindAvatar(long classId, String avatar, int sizePixels, ImageView imageView) {
                AvatarLoader.getInstance(getActivity()).loadGroupAvatar(avatar, classId, sizePixels).a(imageView);
            }

            @Override
            public void onSelectionChanged(ClassChooserRecyclerView recyclerView) {

            }
        });
        // Starts only after classRecyclerView is assigned, since the background task reads its
        // current selection.
        loadClasses();
    }

    /**
     * 设置标题栏的确认按钮
     */
    @Override
    public void onTitleBarLeft(AbsBaseActivity activity, ViewGroup containerView) {
        // Pressing this button opens the share dialog rather than sharing directly.
        activity.getTitleBar().addTextButton(containerView, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitShare();
            }
        });
    }

    private void loadClasses() {
        // Paired with dismissLoading in the continuation, which runs whether the fetch fails or
        // succeeds.
        showLoading();
        Task.callInBackground(new Callable<List<ClassChooserRecyclerView.ClassItem>>() {
            @Override
            public List<ClassChooserRecyclerView.ClassItem> call() throws Exception {
                // Runs off the UI thread; any exception faults the task and reaches handleError
                // below.
                List<TaskEntity> teams = ApiClient.getInstance().getTeamList(AppPrefs.getAccessToken(), 0L);
                List<ClassChooserRecyclerView.ClassItem> classes = new ArrayList<>(teams.size());
                for (int i = 0; i < teams.size(); i++) {
                    TaskEntity cl = teams.get(i);
                    boolean isCheck = false;
                    // Classes already selected keep their check mark: if ids 5 and 9 are selected
                    // and the fetch returns 3, 5 and 9, the new items for 5 and 9 are created
                    // checked.
                    List<ClassChooserRecyclerView.ClassItem> cls = classRecyclerView.getSelectClassList();
                    for (int j = 0, msize = cls.size(); j < msize; j++) {
                        if (cl.getId() == cls.get(j).id) {
                            isCheck = true;
                        }
                    }
                    classes.add(new ClassChooserRecyclerView.ClassItem(cl.getIcon(), cl.getName(), cl.getId(), isCheck));
                }
                return classes;
            }
        }).continueWith(new Continuation<List<ClassChooserRecyclerView.ClassItem>, Void>() {
            @Override
            public Void then(Task<List<ClassChooserRecyclerView.ClassItem>> task) throws Exception {
                dismissLoading();
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    classRecyclerView.setData(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void submitShare() {
        // With nothing selected, an error is shown and no dialog opens.
        if (classRecyclerView.getSelectClassList().size() == 0) {
            showError(getString(R.string.share_select_classroom_error));
            return;
        }
        ShareClassDialog shareClassDialog = new ShareClassDialog(ShareClassFragment.this);
        // The dialog reads this list both to display the classes and to build the id list.
        shareClassDialog.setSelectedClasses(classRecyclerView.getSelectClassList());
        shareClassDialog.setShareInfo(shareTitle, shareContent, imageUrl, shareUrl);
        shareClassDialog.setListener(new ShareClassDialog.ShareResultListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                showToastRes(R.string.send_success);
                // finishActivity runs after a 1000 ms delay, so the success toast shows first.
                runDelayedIfAlive(1000L, new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                });
            }

            @Override
            public void onShareCancelled() {
                super.onShareCancelled();
                // Reached through the dialog's cancel button.
                showToastRes(R.string.share_cancel);
            }
        });
        shareClassDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_class_chooser;
    }

}
