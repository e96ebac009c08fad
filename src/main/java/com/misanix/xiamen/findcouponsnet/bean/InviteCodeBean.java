package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 邀请码（调用方不读其内容）
 */
public class InviteCodeBean {
}
