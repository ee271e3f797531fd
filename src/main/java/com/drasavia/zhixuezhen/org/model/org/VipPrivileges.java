/*
 * Holds a list of VIP privileges, each a display text paired with an image URL. The constructor
 * keeps whatever list it is given, and mock builds a fixed one.
 */
package com.drasavia.zhixuezhen.org.model.org;

import java.util.Arrays;
import java.util.List;

public class VipPrivileges {

    public static class VipPrivilege {
        public final String text;
        public final String image;

        public VipPrivilege(String text, String image) {
            this.text = text;
            this.image = image;
        }
    }

    /**
     * The field is final, but the list is whatever was passed in; the one from mock comes from
     * Arrays.asList, so add or remove on it throws UnsupportedOperationException.
     */
    public final List<VipPrivilege> privileges;

    public VipPrivileges(List<VipPrivilege> privileges) {
        this.privileges = privileges;
    }

    /**
     * Returns seven entries that share the same text and the same image URL, built anew on each
     * call.
     */
    public static VipPrivileges mock() {
        return new VipPrivileges(
                Arrays.asList(
                        new VipPrivilege("所有模板免费", "http://n.sinaimg.cn/transform/20150804/XoBp-fxfpcys8297267.jpg"),
                        new VipPrivilege("所有模板免费", "http://n.sinaimg.cn/transform/20150804/XoBp-fxfpcys8297267.jpg"),
                        new VipPrivilege("所有模板免费", "http://n.sinaimg.cn/transform/20150804/XoBp-fxfpcys8297267.jpg"),
                        new VipPrivilege("所有模板免费", "http://n.sinaimg.cn/transform/20150804/XoBp-fxfpcys8297267.jpg"),
                        new VipPrivilege("所有模板免费", "http://n.sinaimg.cn/transform/20150804/XoBp-fxfpcys8297267.jpg"),
                        new VipPrivilege("所有模板免费", "http://n.sinaimg.cn/transform/20150804/XoBp-fxfpcys8297267.jpg"),
                        new VipPrivilege("所有模板免费", "http://n.sinaimg.cn/transform/20150804/XoBp-fxfpcys8297267.jpg")
                )
        );
    }

}
