/*
 * Groups the VIP privileges with the list of VIP packages so both are passed together as one pair.
 */
package com.drasavia.zhixuezhen.org.model.org;

import java.util.List;

public class GetToBeVipBundle {

    public final VipPrivileges privileges;
    public final List<VipPackage> packages;

    public GetToBeVipBundle(VipPrivileges privileges, List<VipPackage> packages) {
        this.privileges = privileges;
        this.packages = packages;
    }

}
