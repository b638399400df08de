package com.selvibex.communityexpress.bean;

/**
 * A company as the registration list shows it: the same record as CompanyBean.
 */
public class LvCompanyBean extends CompanyBean {
}
