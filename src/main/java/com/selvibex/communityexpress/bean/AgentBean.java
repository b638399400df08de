/*
 * Holds one agent record as five String fields, each with a plain getter and setter and no checks.
 * Because every field is a String, the record serializes without extra work, and any value that is
 * never set stays null.
 */
package com.selvibex.communityexpress.bean;

import java.io.Serializable;

/**
 * Agent (parcel drop-off point). Serializable because it travels in Intent extras.
 */
public class AgentBean implements Serializable {
    private String aId;
    private String aName;
    private String aTel;
    private String dl_address;
    private String dl_trueName;

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaTel() {
        return aTel;
    }

    public void setaTel(String aTel) {
        this.aTel = aTel;
    }

    public String getDl_address() {
        return dl_address;
    }

    public void setDl_address(String dl_address) {
        this.dl_address = dl_address;
    }

    public String getDl_trueName() {
        return dl_trueName;
    }

    public void setDl_trueName(String dl_trueName) {
        this.dl_trueName = dl_trueName;
    }
}
