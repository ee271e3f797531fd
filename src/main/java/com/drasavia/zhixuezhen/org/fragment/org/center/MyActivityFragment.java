/*
 * Web screen that loads the page OrgLinkLoader returns for the type "myactivity".
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.support.annotation.NonNull;

public class MyActivityFragment extends BaseWebFragment {

    @NonNull
    @Override
    protected String getType() {
        return "myactivity";
    }
}
