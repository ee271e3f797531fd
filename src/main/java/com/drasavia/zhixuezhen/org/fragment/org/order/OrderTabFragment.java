/*
 * Builds a six-tab pager of order lists. Titles and OrderStateFragment pages are added in matching
 * order, so the title at index i labels the page at index i. The pages live in a
 * FragmentPagerAdapter on the child fragment manager. The sliding tab strip is bound to the pager
 * after the adapter is set.
 */
package com.drasavia.zhixuezhen.org.fragment.org.order;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasavia.zhixuezhen.base.widget.SlidingTabLayout;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单分类标签页
 */
public class OrderTabFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupTabs();
    }

    private void setupTabs() {
        List<String> pagerTitles = new ArrayList<>();
        pagerTitles.add(getString(R.string.all));
        pagerTitles.add(getString(R.string.org_my_order_payment));
        pagerTitles.add(getString(R.string.org_my_order_wait_payment));
        pagerTitles.add(getString(R.string.org_my_order_expired));
        pagerTitles.add(getString(R.string.org_my_order_refunding));
        pagerTitles.add(getString(R.string.org_my_order_refunded));
        // Raw list that must end up the same size and in the same order as pagerTitles.
        List pagerFragments = new ArrayList<>(pagerTitles.size());
        //默认为所有
        OrderStateFragment fragmentAll = new OrderStateFragment(-1);
        OrderStateFragment fragmentPayment = new OrderStateFragment(3);
        OrderStateFragment fragmentWaitPayment = new OrderStateFragment(0);
        OrderStateFragment fragmentExpire = new OrderStateFragment(7);
        OrderStateFragment fragmentRefunding = new OrderStateFragment(4);
        OrderStateFragment fragmentRefunded = new OrderStateFragment(6);
        pagerFragments.add(fragmentAll);
        pagerFragments.add(fragmentPayment);
        pagerFragments.add(fragmentWaitPayment);
        pagerFragments.add(fragmentExpire);
        pagerFragments.add(fragmentRefunding);
        pagerFragments.add(fragmentRefunded);
        // Using the child fragment manager ties the pages to this fragment's lifecycle.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), pagerFragments, pagerTitles);
        //ViewPager至少保持有多个页面可用于预加载,防止fragment销毁.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, so the tab strip can read the pager's pages and titles.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        //page切换事件监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int state) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_order;
    }


}
