// Plain stand-in for the Alibaba Baichuan trade service, written for this project: a finished trade (never made here).
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {

    public PayResult payResult = new PayResult();

    public static class PayResult {
        public List<String> paySuccessOrders = new ArrayList<>();
    }
}
