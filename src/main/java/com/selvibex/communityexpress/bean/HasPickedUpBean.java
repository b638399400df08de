/*
 * Groups the parcels picked up on one day: the day, how many were picked up that day, an overall
 * total, and the list of HasPickedUpExpressBean entries. Every field except the list is a string.
 */
package com.selvibex.communityexpress.bean;

import java.util.List;

public class HasPickedUpBean {

    /**
     * 领取时间，只显示天
     */
    private String time;
    /**
     * 一天中所有被领取的包裹数量
     */
    private String amount;
    /**
     * 所有包裹数量
     */
    private String sumcount;

    /**
     * 快件列表
     */
    private List<HasPickedUpExpressBean> pickedUpExpressBeanList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * amount is set independently of the list, so nothing keeps it equal to the list's size.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSumcount() {
        return sumcount;
    }

    public void setSumcount(String sumcount) {
        this.sumcount = sumcount;
    }

    public List<HasPickedUpExpressBean> getPickedUpExpressBeanList() {
        return pickedUpExpressBeanList;
    }

    /**
     * Keeps the caller's list reference, so changes made to that list afterwards show through the
     * getter.
     */
    public void setPickedUpExpressBeanList(List<HasPickedUpExpressBean> pickedUpExpressBeanList) {
        this.pickedUpExpressBeanList = pickedUpExpressBeanList;
    }

    @Override
    public String toString() {
        // Shows the list through its own toString, so a null list prints as null and an empty one
        // as [].
        return "HasPickedUpBean{" +
                "time='" + time + '\'' +
                ", amount='" + amount + '\'' +
                ", sumcount='" + sumcount + '\'' +
                ", pickedUpExpressBeanList=" + pickedUpExpressBeanList +
                '}';
    }
}
