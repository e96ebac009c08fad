package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 资源配置（调用方不读其内容）
 */
public class ResourceBean {
}
