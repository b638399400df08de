/*
 * Holds one day of delivered parcels as filled from server data; count is kept as text and is not
 * checked against the size of the express list.
 */
package com.selvibex.communityexpress.bean;

import java.util.List;

/**
 * Parcels delivered on one day: the day, their count and the parcels themselves.
 */
public class AlreadyDeliveryBean {
    private String time;
    private String count;
    private List<AlreadyDeliveryExpressBean> express;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, not a copy; it is null unless set.
     */
    public List<AlreadyDeliveryExpressBean> getExpress() {
        return express;
    }

    public void setExpress(List<AlreadyDeliveryExpressBean> express) {
        this.express = express;
    }
}
