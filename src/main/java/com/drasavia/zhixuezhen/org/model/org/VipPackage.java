/*
 * Immutable description of one VIP package; the month count and yearly price are strings, so
 * callers must parse them before doing any arithmetic.
 */
package com.drasavia.zhixuezhen.org.model.org;

public class VipPackage {

    public final String months;
    public final String priceOfYear;
    public final String description;
    public final String productId;

    public VipPackage(String months, String priceOfYear, String description, String productId) {
        this.months = months;
        this.priceOfYear = priceOfYear;
        this.description = description;
        this.productId = productId;
    }

}
