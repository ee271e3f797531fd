/*
 * Shows one tab per recruit template in a ViewPager with a SlidingTabLayout. When the view is
 * inflated, it loads the template list in the background, or reuses the list cached from an
 * earlier view, with an "all" entry of id 0 inserted at the front. Template id 0 gets the
 * unfiltered ActivityListFragment and every other id a TemplateActivityFragment. After the pager
 * is set, the tab matching extra_template_id in the arguments is selected. Activity results go to
 * the current page when it is attached.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasavia.zhixuezhen.base.widget.SlidingTabLayout;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.FragmentPagerAdapter;
import com.drasavia.zhixuezhen.org.model.org.RecruitTemplates;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class TemplateTabsFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept across view recreation, so returning to this fragment rebuilds the tabs without another
     * request; it already holds the inserted "all" entry.
     */
    private RecruitTemplates templates;

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        initTabs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results stop at the current page; the base class handles them only when no page is
        // attached.
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Nullable
    private BaseFragment getCurrentFragment() {
        // getAdapter is null until setupTabs runs, for example while the template request is
        // pending or after it failed.
        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (pagerAdapter != null) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    private void initTabs() {
        if (templates == null) {
            loadTemplates();
        } else {
            setupTabs(templates);
        }
    }

    private void loadTemplates() {
        Task.callInBackground(new Callable<RecruitTemplates>() {
            @Override
            public RecruitTemplates call() throws Exception {
                RecruitTemplates templates = RecruitTemplates.all();
                List<RecruitTemplates.Template> list = templates.getList();
                // The list is changed in place, so getList has to give back a mutable list;
                // otherwise the add throws and the failure surfaces through onLoadError.
                list.add(0, new RecruitTemplates.Template(0, getString(R.string.all)));
                return templates;
            }
        }).continueWith(new Continuation<RecruitTemplates, Void>() {
            @Override
            public Void then(Task<RecruitTemplates> task) throws Exception {
                if (task.isFaulted()) {
                    onLoadError(task.getError());
                } else {
                    templates = task.getResult();
                    setupTabs(templates);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void setupTabs(RecruitTemplates response) {
        List<RecruitTemplates.Template> templates = response.getList();
        // Pages and titles follow the template order, so tab i, page i and templates.get(i) line
        // up, which selectCurrentTab relies on.
        List<BaseFragment> list = new ArrayList<BaseFragment>(templates.size());
        List<String> titles = new ArrayList<String>(templates.size());
        for (RecruitTemplates.Template template : templates) {
            if (template.templateId == 0) {
                list.add(ActivityListFragment.createAllActivitiesFragment(template));
            } else {
                list.add(TemplateActivityFragment.newInstance(template));
            }
            titles.add(template.templateName);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), list, titles));
        tabLayout.setViewPager(viewPager);
        selectCurrentTab(response);
    }

    private void selectCurrentTab(RecruitTemplates response) {
        Bundle arguments = getArguments();
        // -1 means no template was requested. For example, id 5 with templates [all(0), A(3),
        // B(5)] selects position 2, while a missing or unknown id leaves position 0, the "all"
        // tab.
        long templateId = -1;
        if (arguments != null && arguments.containsKey(TemplateActivityFragment.EXTRA_TEMPLATE_ID)) {
            templateId = arguments.getLong(TemplateActivityFragment.EXTRA_TEMPLATE_ID);
        }
        int selectPosition = 0;
        if (templateId != -1) {
            List<RecruitTemplates.Template> templates = response.getList();
            for (int i = 0, size = templates.size(); i < size; i++) {
                RecruitTemplates.Template template = templates.get(i);
                if (template.templateId == templateId) {
                    selectPosition = i;
                    break;
                }
            }
        }
        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(selectPosition);
        }
    }

    /**
     * Same key string as TemplateActivityFragment.EXTRA_TEMPLATE_ID, which selectCurrentTab reads,
     * so the two have to stay equal.
     */
    public static final String EXTRA_TEMPLATE_ID = "extra_template_id";
}
