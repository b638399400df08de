/*
 * Summary of parcels not yet picked up: a count and a total price, both strings, plus the list of
 * Express items. Nothing here keeps count equal to the list size.
 */
package com.selvibex.communityexpress.bean;

import java.util.ArrayList;

public class HasNotPickUpDetailBean {
    private String count;
    private String sumprice;
    private ArrayList<Express> express;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSumprice() {
        return sumprice;
    }

    public void setSumprice(String sumprice) {
        this.sumprice = sumprice;
    }

    public ArrayList<Express> getExpress() {
        return express;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made through the caller's
     * reference show up in getExpress.
     */
    public void setExpress(ArrayList<Express> expressList) {
        this.express = expressList;
    }

    @Override
    public String toString() {
        // Prints the list under the label ExpressList, using each Express element's own toString.
        return "HasNotPickUpDetailBean{" +
                "count='" + count + '\'' +
                ", sumprice='" + sumprice + '\'' +
                ", ExpressList=" + express +
                '}';
    }
}
