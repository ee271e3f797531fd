/*
 * Supplies a fixed set of VIP code entries, each pairing a timestamp, a name and a day count.
 */
package com.drasavia.zhixuezhen.org.model.org;

import java.util.Arrays;
import java.util.List;

public class VipCodes {

    /**
     * Returns a fresh instance; instances hold no state, so each gives the same content.
     */
    public static VipCodes mock() {
        return new VipCodes();
    }

    public static class VipCode {
        public final long timestamp;
        public final String name;
        public final int days;

        public VipCode(long timestamp, String name, int days) {
            this.timestamp = timestamp;
            this.name = name;
            this.days = days;
        }
    }

    /**
     * Builds a new fixed-size list on each call: four entries named "A" with 10 days, each stamped
     * with the current millisecond time when it is created, so timestamps can differ slightly
     * between entries.
     */
    public List<VipCode> getList() {
        return Arrays.asList(
                new VipCode(System.currentTimeMillis(), "A", 10),
                new VipCode(System.currentTimeMillis(), "A", 10),
                new VipCode(System.currentTimeMillis(), "A", 10),
                new VipCode(System.currentTimeMillis(), "A", 10)
        );
    }

}
