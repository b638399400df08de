/*
 * Holds one user's profile: id, name, phone, company, avatar and balance, each a string with no
 * parsing or checks.
 */
package com.selvibex.communityexpress.bean;

public class UserBean {
    /**
     * Leaves every field null, for code that fills the bean through its setters.
     */
    public UserBean(){}
    /**
     * 用户id
     */
    private String uId;
    /**
     * 用户名
     */
    private String uName;
    /**
     * 电话
     */
    private String phone;
    /**
     * 用户所在公司
     */
    private String company;
    /**
     * 用户头像
     */
    private String faces;
    /**
     * 用户余额
     */
    private String balance;

    @Override
    public String toString() {
        // Prints all six fields, phone and balance included, so logging this object writes them
        // out in full.
        return "UserBean{" +
                "uId='" + uId + '\'' +
                ", uName='" + uName + '\'' +
                ", phone='" + phone + '\'' +
                ", company='" + company + '\'' +
                ", faces='" + faces + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }

    /**
     * Accessor names keep the field spelling, as in getuId and setuId.
     */
    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFaces() {
        return faces;
    }

    public void setFaces(String faces) {
        this.faces = faces;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Assigns all six fields in parameter order. Nothing is checked, so null arguments are kept as
     * given.
     */
    public UserBean(String uId, String uName, String phone, String company, String faces, String balance) {

        this.uId = uId;
        this.uName = uName;
        this.phone = phone;
        this.company = company;
        this.faces = faces;
        this.balance = balance;
    }
}
