package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 资金明细（调用方不读其内容）
 */
public class MoneyLogBeanV1 {
}
