/*
 * Describes each backend endpoint the app calls as an enum constant, with a service type, an HTTP
 * method, a relative path and a Gson TypeToken for the reply. BaseApi.sendRequest reads the method
 * to decide whether parameters go into the query string or the request body. It asks getUrl for
 * the address and passes the constant to its StringCallback. That callback uses the TypeToken to
 * turn the JSON reply into an object. Every constant here uses NORMAL_API, and every reply type is
 * a ReturnBean wrapping the payload named in its token, so each address is the path appended to
 * App.apiAddress when getUrl runs.
 */
package com.misanix.xiamen.findcouponsnet.http;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.bean.ActivityBean;
import com.misanix.xiamen.findcouponsnet.bean.AgentEarningBean;
import com.misanix.xiamen.findcouponsnet.bean.AgentTeamBean;
import com.misanix.xiamen.findcouponsnet.bean.ApplyAgentBean;
import com.misanix.xiamen.findcouponsnet.bean.CircleTypeBean;
import com.misanix.xiamen.findcouponsnet.bean.CommodityBean;
import com.misanix.xiamen.findcouponsnet.bean.ConfigBean;
import com.misanix.xiamen.findcouponsnet.bean.CouponBean;
import com.misanix.xiamen.findcouponsnet.bean.ExchangeCommodityBean;
import com.misanix.xiamen.findcouponsnet.bean.FavoriteGoodBean;
import com.misanix.xiamen.findcouponsnet.bean.HotSearchBean;
import com.misanix.xiamen.findcouponsnet.bean.IntegralBean;
import com.misanix.xiamen.findcouponsnet.bean.IntegralOrderBean;
import com.misanix.xiamen.findcouponsnet.bean.InviteCodeBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.MainTabBean;
import com.misanix.xiamen.findcouponsnet.bean.MaterialBean;
import com.misanix.xiamen.findcouponsnet.bean.MessageBean;
import com.misanix.xiamen.findcouponsnet.bean.MoneyDetailBean;
import com.misanix.xiamen.findcouponsnet.bean.MoneyLogBeanV1;
import com.misanix.xiamen.findcouponsnet.bean.NormalOrderBean;
import com.misanix.xiamen.findcouponsnet.bean.OrderBean;
import com.misanix.xiamen.findcouponsnet.bean.ProfitRateBean;
import com.misanix.xiamen.findcouponsnet.bean.QueryBean;
import com.misanix.xiamen.findcouponsnet.bean.ReportBean;
import com.misanix.xiamen.findcouponsnet.bean.ResourceBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchTaobaoBean;
import com.misanix.xiamen.findcouponsnet.bean.ShareBackgroundBean;
import com.misanix.xiamen.findcouponsnet.bean.ShareParamBean;
import com.misanix.xiamen.findcouponsnet.bean.SplashBean;
import com.misanix.xiamen.findcouponsnet.bean.TaobaoCouponBean;
import com.misanix.xiamen.findcouponsnet.bean.UpdateBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.bean.VerifyCodeBean;

import java.util.List;

import static com.misanix.xiamen.findcouponsnet.http.BaseApi.NORMAL_API;

/**
 * Each constant fixes the service type, HTTP method, path and response TypeToken that
 * BaseApi.sendRequest uses to build the request and parse the reply.
 */
public enum ApiEnum {
    /**
     * 获取公司服务器 GET_COMPANY_SERVER
     */
    GET_COMPANY_SERVER(NORMAL_API, HttpMethod.GET, "api/agent/getSource", new TypeToken<ReturnBean<String[]>>() {}),
    /**
     *  登录 LOGIN
     */
    LOGIN(NORMAL_API, HttpMethod.GET, "api/user/loginByPhone", new TypeToken<ReturnBean<UserBean>>() {}),
    /**
     *  注册 REGISTER
     */
    REGISTER(NORMAL_API, HttpMethod.GET, "api/user/loginByDownloadPage", new TypeToken<ReturnBean<UserBean>>() {}),
    /**
     * 修改密码 UPDATE_PASSWORD
     */
    UPDATE_PASSWORD(NORMAL_API, HttpMethod.GET, "api/user/changeByPhone", new TypeToken<ReturnBean<UserBean>>() {}),
    /**
     * 推广员登录 LOGIN_AS_AGENT
     */
    LOGIN_AS_AGENT(NORMAL_API, HttpMethod.GET, "api/agent/loginAgent", new TypeToken<ReturnBean<UserBean>>() {}),
    /**
     * 获取短信验证码 GET_VERIFY_CODE
     */
    GET_VERIFY_CODE(NORMAL_API, HttpMethod.GET, "api/user/getVerifyCode", new TypeToken<ReturnBean<VerifyCodeBean>>() {}),
    /**
     * 游客登录 LOGIN_AS_GUEST
     */
    LOGIN_AS_GUEST(NORMAL_API, HttpMethod.GET, "api/user/loginAsGuest", new TypeToken<ReturnBean<UserBean>>() {}),
    /**
     * 退出账号 LOGOUT
     */
    LOGOUT(NORMAL_API, HttpMethod.GET, "api/user/quit", new TypeToken<ReturnBean<Object>>() {}),

    /**
     *用户签到 USER_SIGNIN
     */
    USER_SIGNIN(NORMAL_API, HttpMethod.GET, "api/user/signin", new TypeToken<ReturnBean<Object>>() {}),
    /**
     * 获取用户邀请码 GET_INVITE_CODE
     */
    GET_INVITE_CODE(NORMAL_API, HttpMethod.GET, "api/user/getInvitationCode", new TypeToken<ReturnBean<InviteCodeBean>>() {}),
    /**
     * 获取积分兑换商品列表 GET_INTEGRAL_COMMODITY_LIST
     */
    GET_INTEGRAL_COMMODITY_LIST(NORMAL_API, HttpMethod.POST, "api/commodity/getIntegralCommodities", new TypeToken<ReturnBean<List<CommodityBean>>>() {}),
    /**
     * 兑换积分商品 EXCHANGE_INTEGRAL_COMMODITY
     */
    EXCHANGE_INTEGRAL_COMMODITY(NORMAL_API, HttpMethod.POST, "api/commodity/exchangeIntegralCommodity", new TypeToken<ReturnBean<ExchangeCommodityBean>>() {}),
    /**
     * 获取积分日志列表 GET_INTEGRAL_LIST
     */
    GET_INTEGRAL_LIST(NORMAL_API, HttpMethod.POST, "api/integrallog/getIntegralLogs", new TypeToken<ReturnBean<List<IntegralBean>>>() {}),
    /**
     * 获取积分日志单项 GET_INTEGRAL_ITEM
     */
    GET_INTEGRAL_ITEM(NORMAL_API, HttpMethod.POST, "api/integrallog/getIntegralLog", new TypeToken<ReturnBean<IntegralBean>>() {}),
    /**
     * 获取余额日志列表 GET_MONEY_LIST
     */
    GET_MONEY_LIST(NORMAL_API, HttpMethod.POST, "api/moneylog/getMoneyLogs", new TypeToken<ReturnBean<List<MoneyLogBeanV1>>>() {}),
    /**
     * 获取余额日志单项 GET_MONEY_ITEM
     */
    GET_MONEY_ITEM(NORMAL_API, HttpMethod.POST, "api/moneylog/getMoneyLog", new TypeToken<ReturnBean<MoneyLogBeanV1>>() {}),
    /**
     *获取订单详情 GET_ORDER_DETAIL
     */
    GET_ORDER_DETAIL(NORMAL_API, HttpMethod.GET, "api/order/getOrder", new TypeToken<ReturnBean<NormalOrderBean>>() {}),
    /**
     * 获取积分订单列表 GET_INTEGRAL_ORDER_LIST
     */
    GET_INTEGRAL_ORDER_LIST(NORMAL_API, HttpMethod.POST, "api/order/getIntegralOrders", new TypeToken<ReturnBean<List<IntegralOrderBean>>>() {}),
    /**
     * 获取订单列表 GET_ORDER_LIST
     */
    GET_ORDER_LIST(NORMAL_API, HttpMethod.POST, "api/order/getOrders", new TypeToken<ReturnBean<List<NormalOrderBean>>>() {}),
    /**
     * 提交普通订单 COMMIT_ORDER
     */
    COMMIT_ORDER(NORMAL_API, HttpMethod.GET, "api/order/bindUser", new TypeToken<ReturnBean<NormalOrderBean>>() {}),
    /**
     * 获取资源
     */
    GET_RESOURCE(NORMAL_API, HttpMethod.GET, "api/resource/getByCategories", new TypeToken<ReturnBean<List<ResourceBean>>>() {}),
    /**
     * 获取个人中心信息 GET_USER_INFO
     */
    GET_USER_INFO(NORMAL_API, HttpMethod.GET, "api/user/getInfo", new TypeToken<ReturnBean<UserBean>>() {}),
    /**
     * 设置师父 SET_MASTER
     */
    SET_MASTER(NORMAL_API, HttpMethod.GET, "api/user/setMaster", new TypeToken<ReturnBean<Object>>() {}),
    /**
     * 获取徒弟列表 GET_FRIEND_LIST
     */
    GET_FRIEND_LIST(NORMAL_API, HttpMethod.GET, "api/user/getApprentices", new TypeToken<ReturnBean<List<UserBean>>>() {}),
    /**
     * 提现 GET_MONEY
     */
    GET_MONEY(NORMAL_API, HttpMethod.GET, "api/user/withdraw", new TypeToken<ReturnBean<Object>>() {}),
    /**
     * 获取我好友订单列表 GET_FRIEND_ORDER_LIST
     */
    GET_FRIEND_ORDER_LIST(NORMAL_API, HttpMethod.POST, "api/order/getApprenticesOrders", new TypeToken<ReturnBean<List<NormalOrderBean>>>() {}),
    /**
     * 设置用户渠道 SET_APP_CHANNEL
     */
    SET_APP_CHANNEL(NORMAL_API, HttpMethod.GET, "api/user/setUserSource", new TypeToken<ReturnBean<Object>>() {}),
    /**
     * 反馈 REPORT_ADVISE
     */
    REPORT_ADVISE(NORMAL_API, HttpMethod.POST, "api/user/feedback", new TypeToken<ReturnBean<ReportBean>>() {}),
    /**
     * 检查更新 CHECK_UPDATE
     */
    CHECK_UPDATE(NORMAL_API, HttpMethod.GET, "api/versionlog/getNewestVersionLog", new TypeToken<ReturnBean<UpdateBean>>() {}),
    /**
     * 获取优惠券链接 GET_COUPON_URL
     */
    GET_COUPON_URL(NORMAL_API, HttpMethod.POST, "api/agent/mergeUrl", new TypeToken<ReturnBean<CouponBean>>() {}),
    /**
     * 获取淘口令 GET_TAO_PASSWORD
     */
    GET_TAO_PASSWORD(NORMAL_API, HttpMethod.GET, "api/agent/getTpwd", new TypeToken<ReturnBean<String>>() {}),
    /**
     * 获取多多订单列表 GET_AGENT_PDD_ORDER
     */
    GET_AGENT_PDD_ORDER(NORMAL_API, HttpMethod.GET, "api/order/getAgentOrders", new TypeToken<ReturnBean<List<OrderBean>>>() {}),
    /**
     * 获取淘宝订单列表 GET_AGENT_TB_ORDER
     */
    GET_AGENT_TB_ORDER(NORMAL_API, HttpMethod.GET, "api/order/getAgentTBOrders", new TypeToken<ReturnBean<List<OrderBean>>>() {}),
    /**
     * 获取收益报表 GET_AGENT_EARNING
     */
    GET_AGENT_EARNING(NORMAL_API, HttpMethod.POST, "api/order/getAgentEarningReport", new TypeToken<ReturnBean<List<AgentEarningBean>>>() {}),

    /**
     * 获取今日抢购数据 GET_TODAY_GOODS
     */
    GET_TODAY_GOODS(NORMAL_API, HttpMethod.POST, "api/adSet/getRushPurchases", new TypeToken<ReturnBean<List<MainDataBean>>>() {}),
    /**
     * 获取弹窗数据 GET_DIALOG_GOODS
     */
    GET_DIALOG_GOODS(NORMAL_API, HttpMethod.POST, "api/adSet/getDayPopupAdSet_new", new TypeToken<ReturnBean<List<MainDataBean>>>() {}),
    /**
     * 获取推荐商品数据 GET_RECOMMEND_GOODS
     */
    GET_RECOMMEND_GOODS(NORMAL_API, HttpMethod.POST, "api/adSet/getRecommendGoods_new", new TypeToken<ReturnBean<List<MainDataBean>>>() {}),
    /**
     * 申请成为推广员 APPLY_AGENT
     */
    APPLY_AGENT(NORMAL_API, HttpMethod.GET, "api/agentApply/toAgentApply", new TypeToken<ReturnBean<ApplyAgentBean>>() {}),
    /**
     * 获取推广员团队信息 GET_AGENT_TEAM
     */
    GET_AGENT_TEAM(NORMAL_API, HttpMethod.POST, "api/order/getAgentPartnerInfos", new TypeToken<ReturnBean<List<AgentTeamBean>>>() {}),
    /**
     * 提现 GET_AGENT_MONEY
     */
    GET_AGENT_MONEY(NORMAL_API, HttpMethod.GET, "api/agent/withdraw", new TypeToken<ReturnBean<Object>>() {}),
    /**
     * 获取余额日志 GET_AGENT_MONEY_LOG
     */
    GET_AGENT_MONEY_LOG(NORMAL_API, HttpMethod.GET, "api/agent/getMoneyDetails", new TypeToken<ReturnBean<MoneyDetailBean>>() {}),
    /**
     * 获取活动 GET_ACTIVITY
     */
    GET_ACTIVITY(NORMAL_API, HttpMethod.GET, "api/activity/getActivity_new", new TypeToken<ReturnBean<ActivityBean>>() {}),
    /**
     * 获取主页按钮 GET_MAIN_PAGE_BUTTON
     */
    GET_MAIN_PAGE_BUTTON(NORMAL_API, HttpMethod.GET, "api/adConfig/getIcon", new TypeToken<ReturnBean<List<ConfigBean>>>() {}),
    /**
     * 获取主页版块 GET_MAIN_PAGE_BANNER
     */
    GET_MAIN_PAGE_BANNER(NORMAL_API, HttpMethod.POST, "api/adConfig/getBanner", new TypeToken<ReturnBean<List<ConfigBean>>>() {}),
    /**
     * 获取首页热搜 GET_HOT_SEARCH
     */
    GET_HOT_SEARCH(NORMAL_API, HttpMethod.GET, "api/adConfig/getHotSearch", new TypeToken<ReturnBean<List<HotSearchBean>>>() {}),
    /**
     * 获取商品收藏数据 GET_FAVORITE_GOODS
     */
    GET_FAVORITE_GOODS(NORMAL_API, HttpMethod.POST, "api/goods/getFavoriteGoods_new", new TypeToken<ReturnBean<List<MainDataBean>>>() {}),
    /**
     * 取消收藏商品 DELETE_FAVORITE_GOOD
     */
    DELETE_FAVORITE_GOOD(NORMAL_API, HttpMethod.GET, "api/goods/delFavorite_new", new TypeToken<ReturnBean<Object>>() {}),
    /**
     * 收藏商品 ADD_FAVORITE_GOOD
     */
    ADD_FAVORITE_GOOD(NORMAL_API, HttpMethod.GET, "api/goods/addFavorite_new", new TypeToken<ReturnBean<FavoriteGoodBean>>() {}),
    /**
     * 检查商品是否收藏 CHECK_FAVORITE_GOOD
     */
    CHECK_FAVORITE_GOOD(NORMAL_API, HttpMethod.POST, "api/goods/checkFavorite_new", new TypeToken<ReturnBean<FavoriteGoodBean>>() {}),
    /**
     * 获取商品分享参数 GET_SHARE_PARAMS
     */
    GET_SHARE_PARAMS(NORMAL_API, HttpMethod.GET, "api/goods/getCommonShareParams", new TypeToken<ReturnBean<List<ShareParamBean>>>() {}),
    /**
     * 获取邀请分享背景 GET_SHARE_BACKGROUND
     */
    GET_SHARE_BACKGROUND(NORMAL_API, HttpMethod.GET, "api/agent/getInvitationbg", new TypeToken<ReturnBean<List<ShareBackgroundBean>>>() {}),
    /**
     * 获取闪屏 GET_SPLASH_SCREEN
     */
    GET_SPLASH_SCREEN(NORMAL_API, HttpMethod.GET, "api/openAdConfig/getOpenAdConfigByType", new TypeToken<ReturnBean<List<SplashBean>>>() {}),
    /**
     * 获取利润百分比 GET_PROFIT_RATE
     */
    GET_PROFIT_RATE(NORMAL_API, HttpMethod.GET, "api/config/getResultRate", new TypeToken<ReturnBean<ProfitRateBean>>() {}),

    /**
     * 获取底部导航条 GET_MAIN_TAB_LIST
     */
    GET_MAIN_TAB_LIST(NORMAL_API, HttpMethod.GET, "api/navigationBar/getAll", new TypeToken<ReturnBean<List<MainTabBean>>>() {}),
    /**
     * 获取轮播图数据 GET_BANNER_CONFIG
     */
    GET_BANNER_CONFIG(NORMAL_API, HttpMethod.POST, "api/adSet/getBannersAdSet", new TypeToken<ReturnBean<List<ConfigBean>>>() {}),
    /**
     * 获取热搜关键字 GET_HOT_KEYWORDS
     */
    GET_HOT_KEYWORDS(NORMAL_API, HttpMethod.POST, "api/adConfig/getHotKeyWord", new TypeToken<ReturnBean<List<HotSearchBean>>>() {}),
    /**
     * 获取消息未读数量 GET_MESSAGE_NOT_READ_COUNT
     */
    GET_MESSAGE_NOT_READ_COUNT(NORMAL_API, HttpMethod.GET, "api/appmessage/notReadCount", new TypeToken<ReturnBean<Integer>>() {}),
    /**
     * 获取消息列表 GET_MESSAGE_LIST
     */
    GET_MESSAGE_LIST(NORMAL_API, HttpMethod.GET, "api/appmessage/list", new TypeToken<ReturnBean<List<MessageBean>>>() {}),
    /**
     * 查询订单结果 QUERY_ORDER
     */
    QUERY_ORDER(NORMAL_API, HttpMethod.POST, "api/order/getQueryOrderResult", new TypeToken<ReturnBean<QueryBean>>() {}),
    /**
     * 获取优惠券圈数据 GET_COUPON_CIRCLE
     */
    GET_COUPON_CIRCLE(NORMAL_API, HttpMethod.GET, "api/feeds/getFeedsByType_new", new TypeToken<ReturnBean<List<MaterialBean>>>() {}),
    /**
     * 优惠券圈分享统计 TRANSMIT_COUPON_CIRCLE
     */
    TRANSMIT_COUPON_CIRCLE(NORMAL_API, HttpMethod.POST, "api/feeds/updateFeedsShareCount", new TypeToken<ReturnBean<Object>>() {}),
    /**
     * 获取淘宝优惠券链接 GET_TAOBAO_COUPON_URL
     */
    GET_TAOBAO_COUPON_URL(NORMAL_API, HttpMethod.GET, "api/tb/taobaoTbkPrivilegeGet", new TypeToken<ReturnBean<TaobaoCouponBean>>() {}),
    /**
     * 搜索淘宝商品 SEARCH_TAOBAO_GOODS
     */
    SEARCH_TAOBAO_GOODS(NORMAL_API, HttpMethod.GET, "api/tb/tbGoodsSearch", new TypeToken<ReturnBean<SearchTaobaoBean>>() {}),
    /**
     * 搜索全网数据
     */
    SEARCH_WHOLE_GOODS(NORMAL_API, HttpMethod.GET, "api/tb/getTbWholeNetworkItems", new TypeToken<ReturnBean<List<MainDataBean>>>() {}),
    /**
     * 搜索拼多多商品 SEARCH_PDD_GOODS
     */
    SEARCH_PDD_GOODS(NORMAL_API, HttpMethod.GET, "api/pdd/pddGoodsSearch", new TypeToken<ReturnBean<List<MainDataBean>>>() {}),
    /**
     * 获取商品详情 GET_GOODS_DETAIL
     */
    GET_GOODS_DETAIL(NORMAL_API, HttpMethod.GET, "api/goods/getGoodsDetail", new TypeToken<ReturnBean<MainDataBean>>() {}),
    /**
     * 获取淘宝商品图片和内容 GET_GOODS_IMAGE
     */
    GET_GOODS_IMAGE(NORMAL_API, HttpMethod.GET, "api/goods/getTaoBaoGoodsImagesAndContent", new TypeToken<ReturnBean<MainDataBean>>() {}),
    /**
     * 获取优惠券圈分类列表 GET_COUPON_CIRCLE_TAB
     */
    GET_COUPON_CIRCLE_TAB(NORMAL_API, HttpMethod.GET, "api/feeds/getFeedsTypeList", new TypeToken<ReturnBean<List<CircleTypeBean>>>() {}),

    /**
     * 获取分享活动链接 GET_SHARE_ACTIVITY_URL
     */
    GET_SHARE_ACTIVITY_URL(NORMAL_API, HttpMethod.GET, "api/activity/getActivityShortUrl", new TypeToken<ReturnBean<String>>() {});

    /**
     * Service type, one of the BaseApi constants; getUrl compares it with NORMAL_API to decide
     * whether the path gets the App.apiAddress prefix.
     */
    private final int type;
    /**
     * When parameters are supplied, BaseApi.sendRequest handles only GET and POST; any other
     * method with a non-empty parameter map makes it throw UnsupportedOperationException before
     * anything is sent.
     */
    private final HttpMethod method;
    /**
     * Relative path with no leading slash, for example "api/user/loginByPhone"; for NORMAL_API it
     * becomes an address only after getUrl prefixes it, so App.apiAddress has to end with the
     * separator itself.
     */
    private final String url;
    /**
     * Raw TypeToken whose getType() yields the full generic type, for example
     * ReturnBean<List<CommodityBean>>; each constant builds an anonymous subclass so the generic
     * arguments survive erasure and can be read at runtime for JSON parsing.
     */
    private final TypeToken typeToken;

    /**
     * Stores the four values unchanged, with addr kept as url; no prefix is added here, so the
     * base address is not fixed when the enum constants are created but read later in getUrl.
     */
    ApiEnum(int type, HttpMethod method, String addr, TypeToken returnType) {
        this.type = type;
        this.method = method;
        this.url = addr;
        this.typeToken = returnType;
    }

    /**
     * Returned as stored; getUrl uses it to choose between prefixed and verbatim paths.
     */
    public int getType() {
        return type;
    }

    /**
     * sendRequest uses this twice: to choose query-string versus body encoding, and as the method
     * handed to HttpUtils.send.
     */
    public HttpMethod getMethod() {
        return method;
    }

    /**
     * Builds the address on every call rather than caching it, so whatever App.apiAddress holds at
     * that moment is used. For example, LOGIN yields App.apiAddress followed by
     * "api/user/loginByPhone".
     */
    public String getUrl() {
        if (getType() == NORMAL_API) {
            return App.apiAddress + url;
        }
        // Types other than NORMAL_API, such as UNIQUE_API or HOST_API, get the stored path
        // unchanged, so a constant of those types would need a complete address as its path.
        return url;
    }

    /**
     * Returned raw; StringCallback calls getType() on it. For every constant here that is a
     * parameterized ReturnBean type rather than String.class, so replies are parsed through
     * JsonUtil.toBean.
     */
    public TypeToken getTypeToken() {
        return typeToken;
    }
}
