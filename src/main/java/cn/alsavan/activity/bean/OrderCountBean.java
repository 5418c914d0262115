package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * The number of orders in one state; the server lists the states in a fixed order.
 */
public class OrderCountBean implements Serializable {

    private String orderCount;

    public OrderCountBean() {
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }
}
