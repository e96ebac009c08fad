// Plain stand-in for the Alibaba Baichuan trade service, written for this project: how a shop page is opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
