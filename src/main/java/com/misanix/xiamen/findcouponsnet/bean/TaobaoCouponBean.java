/*
 * Carries the two strings tbPrivilegeLink and tpwd through plain accessors; both are null until
 * set and come back exactly as stored.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class TaobaoCouponBean {

    private String tbPrivilegeLink;
    private String tpwd;

    public String getTbPrivilegeLink() {
        return tbPrivilegeLink;
    }

    public void setTbPrivilegeLink(String tbPrivilegeLink) {
        this.tbPrivilegeLink = tbPrivilegeLink;
    }

    public String getTpwd() {
        return tpwd;
    }

    public void setTpwd(String tpwd) {
        this.tpwd = tpwd;
    }
}
