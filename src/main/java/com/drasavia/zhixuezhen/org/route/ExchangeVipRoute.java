/*
 * Binds a path pattern to VipCodeExchangeFragment with the vip_exchange string resource, using
 * ActivityRoute's default argument handling.
 */
package com.drasavia.zhixuezhen.org.route;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.fragment.org.VipCodeExchangeFragment;

public class ExchangeVipRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    public ExchangeVipRoute(String pattern) {
        super(pattern, R.string.vip_exchange, VipCodeExchangeFragment.class);
    }
}
