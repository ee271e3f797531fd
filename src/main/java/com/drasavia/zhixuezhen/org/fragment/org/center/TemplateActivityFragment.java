/*
 * Narrows the activity grid to one recruit template whose id travels in the fragment arguments.
 * newInstance stores id and name. loadData replaces the parent's banners-latest-all chain with one
 * listByTemplateId call shown through setActivities. requestActivities pages through the same
 * template for load-more. Unlike the parent, it can show the empty view.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.fragment.org.ActivityListAdapter;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.org.Activities;
import com.drasavia.zhixuezhen.org.model.org.RecruitTemplates;

import java.util.concurrent.Callable;

import org.json.JSONException;

import bolts.Continuation;
import bolts.Task;

public class TemplateActivityFragment extends ActivityListFragment {

    /**
     * Also the key selectCurrentTab reads to choose the starting tab.
     */
    public static final String EXTRA_TEMPLATE_ID = "extra_template_id";
    public static final String EXTRA_TEMPLATE_NAME = "extra_template_name";


    public static BaseFragment newInstance(RecruitTemplates.Template template) {
        TemplateActivityFragment fragment = new TemplateActivityFragment();
        fragment.setArguments(createArguments(template.templateId, template.templateName));
        return fragment;
    }

    private static Bundle createArguments(long templateId, String templateName) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_TEMPLATE_ID, templateId);
        bundle.putString(EXTRA_TEMPLATE_NAME, templateName);
        return bundle;
    }

    @Override
    protected void loadData() {
        Task.callInBackground(new Callable<Activities>() {
            @Override
            public Activities call() throws Exception {
                // The first page comes from the one-argument overload; later pages pass getPage()
                // + 1, for example 2 right after a refresh.
                return Activities.listByTemplateId(getTemplateId());
            }
        }).continueWith(new Continuation<Activities, Void>() {
            @Override
            public Void then(Task<Activities> task) throws Exception {
                if (task.isFaulted()) {
                    showError(task.getError());
                } else {
                    setActivities(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    @Override
    protected boolean shouldShowEmpty(ActivityListAdapter adapter) {
        // A count of 0 or 1 shows the empty view, and 2 or more hides it.
        return adapter.getItemCount() <= 1;
    }

    @NonNull
    @Override
    protected Activities requestActivities() throws JSONException, HttpException {
        return Activities.listByTemplateId(getTemplateId(),getPage()+1);
    }

    private long getTemplateId() {
        // Bundle.getLong returns 0 when the key is missing.
        return getArguments().getLong(EXTRA_TEMPLATE_ID);
    }
}
