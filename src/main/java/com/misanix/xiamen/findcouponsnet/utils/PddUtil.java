/*
 * Formats commission text for a MainDataBean using the rates in App.profitRateBean; without the
 * rates or the bean, it returns the bare label.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;

/**
 * 拼多多util
 */
public class PddUtil {

    private PddUtil(){}

    /**
     * 拼多多分享赚
     * @return
     */
    public static String getShareBenefitPrice(MainDataBean dataBean){
        // Amount = commission × self rate + commission × award rate. For example, a commission of
        // 10 with rates 0.5 and 0.2 gives 5 + 2 = 7 before getFormatPrice.
        if(App.profitRateBean != null && dataBean != null){
            return "分享赚"+"¥"+ StringUtil.getFormatPrice(dataBean.getCommission() *App.profitRateBean.getProfitToSelfRate() + dataBean.getCommission() * App.profitRateBean.getToAdvanceAwardRate());
        }
        return "分享赚";
    }

    /**
     * 佣金
     * @param dataBean
     * @return
     */
    public static String getYongJin(MainDataBean dataBean){
        if(App.profitRateBean != null && dataBean != null){

            // The same total, followed by its base and award parts in parentheses; for example, 7
            // with base 5 and award 2.
            return "佣金:"+"¥"+ StringUtil.getFormatPrice(dataBean.getCommission() *App.profitRateBean.getProfitToSelfRate() + dataBean.getCommission() * App.profitRateBean.getToAdvanceAwardRate()) + " (基础¥"+StringUtil.getFormatPrice(dataBean.getCommission()*App.profitRateBean.getProfitToSelfRate()) +"+"+"奖励¥"+StringUtil.getFormatPrice(dataBean.getCommission() * App.profitRateBean.getToAdvanceAwardRate())+")";
        }
        return "佣金";
    }
}
