/*
 * Replaces InetAddresses.isNumericAddress with a check of the spelling alone.
 */
package com.drasavia.zhixuezhen.org;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.regex.Pattern;

/**
 * Robolectric answers InetAddresses.isNumericAddress by resolving the name, so "localhost" counts
 * as an address there; a device checks the spelling only. The OSS SDK decides from it how to
 * address its endpoint, so the tests use the device's answer.
 */
@Implements(InetAddresses.class)
public class NumericAddressShadow {

    private static final Pattern IPV4 = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address != null && (IPV4.matcher(address).matches() || address.contains(":"));
    }
}
