// Plain stand-in for the Alibaba Baichuan trade service, written for this project: how to show a shop page.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private OpenType openType;
    private boolean backToApp;

    public AlibcShowParams(OpenType openType, boolean backToApp) {
        this.openType = openType;
        this.backToApp = backToApp;
    }
}
