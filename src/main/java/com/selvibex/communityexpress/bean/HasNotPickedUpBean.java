/*
 * Holds one agent's group of waiting parcels as plain fields with getters and setters: the parcel
 * ids, the agent's id and name, and the count, time and total fee, all kept as strings.
 */
package com.selvibex.communityexpress.bean;

import java.util.ArrayList;

/**
 * Parcels waiting for pick-up at one agent: their ids, the agent, the count, the time and the
 * total fee.
 */
public class HasNotPickedUpBean {
    /**
     * Declared as an ArrayList rather than a List; the getter hands out this same list, so edits
     * made through it change the bean.
     */
    private ArrayList<String> ids;
    private String aid;
    private String aname;
    private String count;
    private String time;
    private String sumPrice;

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(String sumPrice) {
        this.sumPrice = sumPrice;
    }
}
