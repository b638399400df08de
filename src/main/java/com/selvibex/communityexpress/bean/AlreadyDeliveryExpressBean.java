package com.selvibex.communityexpress.bean;

/**
 * One delivered parcel: the agent it was left at, the recipient's phone and the time.
 */
public class AlreadyDeliveryExpressBean {
    private String aName;
    private String phone;
    private String xTime;

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getxTime() {
        return xTime;
    }

    public void setxTime(String xTime) {
        this.xTime = xTime;
    }
}
