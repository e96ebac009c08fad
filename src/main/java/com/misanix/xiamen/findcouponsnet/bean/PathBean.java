/*
 * Mutable route entry filled through its setters and cached in App's map keyed by code.
 * App.getPathBean returns the same instance on every lookup for a code, so changing it through a
 * setter affects all later lookups for the rest of the process. index is read as a main-page tab
 * position, and needLogin marks routes that require login.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 路由表 assets/activity_path.xml 中的一项：&lt;code name tag index&gt;&lt;path name login/&gt;&lt;/code&gt;
 */
public class PathBean {
    /**
     * 路由名，即 Native/&lt;code&gt;/… 中的 code
     */
    private String code;
    /**
     * 标记，"MainActivity" 表示切换主页的标签
     */
    private String tag;
    /**
     * 主页标签的序号
     */
    private int index;
    /**
     * 要打开的类的全名
     */
    private String path;
    /**
     * 是否需要登录
     */
    private boolean needLogin;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
