/*
 * Plain data holder for one company: a string id, name, introduction and logo. Each is set and
 * read through a matching setter and getter with no checks or conversion.
 */
package com.selvibex.communityexpress.bean;

public class CompanyBean {
    /**
     * id
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    /**
     * The logo is kept as plain text. Nothing here loads or checks it.
     */
    public void setClogo(String clogo) {
        this.clogo = clogo;
    }

    public String getId() {
        return id;
    }

    public String getCname() {
        return cname;
    }

    public String getInformation() {
        return information;
    }

    public String getClogo() {
        return clogo;
    }

    /**
     * 公司名
     */
    private String cname;

    /**
     * 公司简介
     */
    private String information;
    /**
     * 公司图片
     */
    private String clogo;
}
