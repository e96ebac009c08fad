package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 申请合伙人的结果（调用方不读其内容）
 */
public class ApplyAgentBean {
}
