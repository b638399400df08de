/*
 * Data holder for one spending record: when it happened, the amount, the balance left and the
 * spending type. All are strings, so any number or date format is whatever the setter was given.
 */
package com.selvibex.communityexpress.bean;

public class ExpenseBean {
    /**
     * 消费发生时间
     */
    private String dtime;
    /**
     * 消费钱数
     */
    private String Dmoney;
    /**
     * 余额
     */
    private String balance;
    /**
     * 消费类型
     */
    private String dcontent;

    public String getDcontent() {
        return dcontent;
    }

    public void setDcontent(String dcontent) {
        this.dcontent = dcontent;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmoney() {
        return Dmoney;
    }

    /**
     * Assigns to the field Dmoney, whose name differs from the parameter only in case, so no this.
     * prefix is needed.
     */
    public void setDmoney(String dmoney) {
        Dmoney = dmoney;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }
}
