/*
 * Holds one pick-up record as strings. id, aid, dtime and kuid have setters only, so they can be
 * filled but not read back through this class; the name, count, total fee and time have both
 * getters and setters.
 */
package com.selvibex.communityexpress.bean;

/**
 * One pick-up from an agent on a day of the collected list.
 */
public class HasPickedUpExpressBean {
    private String aname;
    private String id;
    private String aid;
    private String count;
    private String dtime;
    private String kuid;
    private String sumprice;
    /**
     * Every value stays as text; a caller that needs count or sumprice as numbers must parse them
     * itself.
     */
    private String time;

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public void setKuid(String kuid) {
        this.kuid = kuid;
    }

    public String getSumprice() {
        return sumprice;
    }

    public void setSumprice(String sumprice) {
        this.sumprice = sumprice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
