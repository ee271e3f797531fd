/*
 * Two blocking yes/no checks that the route wrappers run off the UI thread before dispatching.
 */
package com.drasavia.zhixuezhen.org.route;

public interface PermissionChecker {

    boolean isRecruitAllowed() throws Exception;

    boolean isOrgAccount() throws Exception;
}
