/*
 * Shows the migration guide layout and, when its tv_confirm view is clicked, opens
 * MigrationDataFragment in ShellActivity, passing the migration_data string. It keeps no state and
 * only sends the user on to that next screen.
 */
package com.drasavia.zhixuezhen.org.fragment.migration;

import android.view.View;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

/**
 * 数据迁移引导页
 */
public class MigrationGuideFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShellActivity.startShell(getString(R.string.migration_data), MigrationDataFragment.class, getActivity());
            }
        });
    }

}
