package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 获取短信验证码的结果，调用方只判断是否为空
 */
public class VerifyCodeBean {
}
