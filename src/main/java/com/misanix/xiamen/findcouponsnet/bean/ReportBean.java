package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 意见反馈的结果，只打印到日志
 */
public class ReportBean {
}
