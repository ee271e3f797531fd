/*
 * Builds an immutable order summary from a JSON object: parse reads the order number, the three
 * price strings inside the nested orderPrice object and every entry of productList as a
 * ProductItem, then hands them all to the constructor. A missing key makes its get call throw
 * JSONException, so one absent product field fails the whole parse. Prices stay as strings exactly
 * as received; nothing is summed or checked.
 */
package com.drasavia.zhixuezhen.module.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {

    public static OrderInfo parse(JSONObject jo) throws JSONException {
        String orderNum = jo.getString("orderNum");
        JSONObject priceVo = jo.getJSONObject("orderPrice");
        JSONArray productList = jo.getJSONArray("productList");
        // The list is presized to the array length, for example 3 for three products, and the
        // items keep the JSON array's order.
        int size = productList.length();
        List<ProductItem> products = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            JSONObject productJo = productList.getJSONObject(i);
            // The argument order must match the ProductItem constructor: title, logo, desc,
            // finalPrice, price, buyCount; all six are Strings, so a swapped pair still compiles.
            products.add(new ProductItem(
                    productJo.getString("title"),
                    productJo.getString("logo"),
                    productJo.getString("desc"),
                    productJo.getString("finalPrice"),
                    productJo.getString("price"),
                    productJo.getString("buyCount")
            ));
        }
        // orderPrice, finalPrice and benefit come from the nested orderPrice object and become
        // fields of OrderInfo itself.
        return new OrderInfo(orderNum, products,
                priceVo.getString("orderPrice"), priceVo.getString("finalPrice"), priceVo.getString("benefit"));
    }

    public static class ProductItem {

        public final String title;
        public final String logo;
        public final String desc;
        public final String finalPrice;
        public final String price;
        public final String buyCount;

        public ProductItem(String title, String logo, String desc, String finalPrice, String price, String buyCount) {
            this.title = title;
            this.logo = logo;
            this.desc = desc;
            this.finalPrice = finalPrice;
            this.price = price;
            this.buyCount = buyCount;
        }
    }

    public static class PriceInfo {

        public final String orderPrice;
        public final String finalPrice;
        public final String benefit;

        public PriceInfo(String orderPrice, String finalPrice, String benefit) {
            this.orderPrice = orderPrice;
            this.finalPrice = finalPrice;
            this.benefit = benefit;
        }
    }

    public final String orderNum;
    public final List<ProductItem> products;
    public final String orderPrice;
    public final String finalPrice;
    public final String benefit;

    public OrderInfo(String orderNum, List<OrderInfo.ProductItem> products,
                     String orderPrice, String finalPrice, String benefit) {
        this.orderNum = orderNum;
        this.products = products;
        this.orderPrice = orderPrice;
        this.finalPrice = finalPrice;
        this.benefit = benefit;
    }
}
