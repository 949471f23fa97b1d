/*
 * Value object for one subscription: the product's id and name, the user id, the order type and
 * three dates, all kept as strings with plain getters and setters. Equality and hashing use
 * productId alone, so the same product ordered twice compares equal whatever its dates, user or
 * type, and contains on a list of orders answers by product.
 */
package com.jalvirex.limitup.android.bean;

/**
 * A product the user has subscribed to, cached as "order".
 */
public class MyOrderBean {

    private String beginDate;
    private String endDate;
    private String orderDate;
    /**
     * The only field equals and hashCode read; changing it on a bean already held in a hash set
     * leaves that bean in the wrong bucket.
     */
    private String productId;
    private String productName;
    private String type;
    private String userId;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Two orders are equal when their product ids are: ProductHelper.isOrderedProduct looks a
     * product up with a bean that carries only the id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyOrderBean)) {
            return false;
        }
        MyOrderBean other = (MyOrderBean) o;
        // Null-safe: beans with a null productId equal each other and never equal one that has an
        // id.
        return productId == null ? other.productId == null : productId.equals(other.productId);
    }

    @Override
    public int hashCode() {
        return productId == null ? 0 : productId.hashCode();
    }
}
