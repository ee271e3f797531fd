/*
 * Answers both PermissionChecker questions with blocking JlbApi calls. The route wrappers run
 * these in background tasks, where any exception becomes a faulted task.
 */
package com.drasavia.zhixuezhen.org.route;

import com.drasavia.zhixuezhen.org.net.JlbApi;

public class OrgPermissionChecker implements PermissionChecker {

    @Override
    public boolean isRecruitAllowed() throws Exception {
        return JlbApi.getInstance().isRecruiting("IRecruitPermissionChecker");
    }

    @Override
    public boolean isOrgAccount() throws Exception {
        return JlbApi.getInstance().isOrgUser("isOrg");
    }
}
