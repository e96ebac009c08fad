// Plain stand-in for the Alibaba Baichuan trade service, written for this project: a shop page by its URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {

    private String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
