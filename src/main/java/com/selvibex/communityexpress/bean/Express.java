package com.selvibex.communityexpress.bean;

/**
 * One waiting parcel in the pick-up detail: consignee, phone, express number and fee. Field names
 * follow the Fetch/Details answer, which Gson maps onto them.
 */
public class Express {
    private String consignee;
    private String tel;
    private String expressnumber;
    private String totalprice;

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getExpressnumber() {
        return expressnumber;
    }

    public String getTotalprice() {
        return totalprice;
    }
}
