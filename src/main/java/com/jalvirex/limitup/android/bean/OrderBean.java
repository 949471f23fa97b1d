/*
 * Plain holder with seven int and three string properties, read and written through getters and
 * setters with no checks. The int fields are 0 until set, so an unset state reads as unpaid and an
 * unset price as 0. Unlike MyOrderBean it defines no equals or hashCode, so two beans match only
 * when they are the same object, and its productId is an int rather than a string.
 */
package com.jalvirex.limitup.android.bean;

/**
 * A subscription order or a product's price line; state 0 is unpaid, 1 paid. Kept as JSON
 * (fastjson) while a payment is pending.
 */
public class OrderBean {

    private int oldPrice;
    private int orderCycle;
    private int orderNum;
    private int price;
    private int productId;
    /**
     * The setter accepts any int; nothing here keeps the value to the two documented states.
     */
    private int state;
    /**
     * The underscore carries into the accessor names getZfb_sales and setZfb_sales, from which
     * bean-based JSON mapping takes zfb_sales as the property name.
     */
    private int zfb_sales;
    private String orderId;
    private String orderDate;
    private String userId;

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getOrderCycle() {
        return orderCycle;
    }

    public void setOrderCycle(int orderCycle) {
        this.orderCycle = orderCycle;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getZfb_sales() {
        return zfb_sales;
    }

    public void setZfb_sales(int zfb_sales) {
        this.zfb_sales = zfb_sales;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
