package com.misanix.xiamen.findcouponsnet.http;

import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.utils.AES;
import com.misanix.xiamen.findcouponsnet.utils.MD5;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that each build a parameter map for one endpoint and pass it to sendRequest with
 * the matching ApiEnum. Values are mostly decimal Strings. Optional values are left out of the map
 * when absent rather than sent empty, except in getIntegralCommodityList.
 */
public class HttpApi extends BaseApi {

    /**
     * Private so that the class is used only through its static methods.
     */
    private HttpApi() {

    }

    /**
     * 生成签名
     */
    private static String sign(Map<String, Object> params) {
        // Builds the signature text from the secret, then each key followed by its value in sorted
        // key order, then the secret again, and returns MD5.encrypt of that text. For
        // {"b":"2","a":"1","c":""} the text is secret + "a1b2" + secret, and "c" is dropped
        // because its value is empty.
        Object[] arr = params.keySet().toArray(new String[0]);
        // Sorting makes the result independent of HashMap iteration order. Keys compare as Strings
        // by char code, so "pageNum" comes before "pageSize" and any upper-case key comes before
        // lower-case ones.
        Arrays.sort(arr);
        StringBuilder sb = new StringBuilder();
        sb.append(App.PDD_APP_SERECT);
        for (Object key : arr) {
            String k = (String) key;
            // Every value goes through toString(), so a File or Long value contributes its
            // toString() text. A null value throws NullPointerException here.
            String v = params.get(key).toString();
            // Entries with an empty key or value are left out entirely, so sending "x" = "" signs
            // the same as not sending "x" at all.
            if (StringUtil.isEmpty(k) || StringUtil.isEmpty(v))
                continue;
            sb.append(k).append(v);
        }
        // The secret is appended a second time so that it wraps the key-value text on both ends.
        sb.append(App.PDD_APP_SERECT);
        return MD5.encrypt(sb.toString());
    }

    /**
     * 获取主页栏目列表
     */
    public static void getMainTabList(ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // An empty map, not null, is passed when the endpoint takes no parameters.
        sendRequest(ApiEnum.GET_MAIN_TAB_LIST, params, callback, 0);
    }

    /**
     * 获取公司服务器地址
     * @param callback
     */
    public static void getCompanyServer(ApiCallback callback){
        HashMap<String, Object> params = new HashMap<>();
        sendRequest(ApiEnum.GET_COMPANY_SERVER, params, callback, 0);
    }

    /**
     * 登录
     *
     * @param callback    ajax回调
     * @param phoneNumber 手机号
     * @param password    密码
     * @param deviceId    用户设备唯一标识
     */
    public static void login(ApiCallback callback, String phoneNumber, String password, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        // deviceId is optional. An empty one omits the key instead of sending "".
        if (!StringUtil.isEmpty(deviceId))
            params.put("deviceId", deviceId);
        sendRequest(ApiEnum.LOGIN, params, callback, 0);
    }

    /**
     * 注册
     *
     * @param callback       ajax回调
     * @param phoneNumber    手机号
     * @param verifyCode     验证码
     * @param invitationCode 邀请码
     * @param password       密码
     * @param deviceId       用户设备唯一标识
     */
    public static void register(ApiCallback callback, String phoneNumber, String verifyCode, String invitationCode,
                                String password, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("verifyCode", verifyCode);
        // invitationCode is put even when empty, unlike deviceId.
        params.put("invitationCode", invitationCode);
        params.put("password", password);
        if (!StringUtil.isEmpty(deviceId))
            params.put("deviceId", deviceId);
        sendRequest(ApiEnum.REGISTER, params, callback, 0);
    }

    /**
     * 修改密码
     *
     * @param callback    ajax回调
     * @param phoneNumber 手机号
     * @param verifyCode  验证码
     * @param password    密码
     */
    public static void updatePassword(ApiCallback callback, String phoneNumber, String verifyCode,
                                      String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        sendRequest(ApiEnum.UPDATE_PASSWORD, params, callback, 0);
    }

    /**
     * 代理商登录
     *
     * @param callback ajax回调
     * @param source   登录来源
     * @param account  代理商账户
     * @param password 密码
     */
    public static void loginAsAgent(ApiCallback callback, String source, String account, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        params.put("account", account);
        params.put("password", password);
        sendRequest(ApiEnum.LOGIN_AS_AGENT, params, callback, 0);
    }

    /**
     * 获取短信验证码
     *
     * @param callback    ajax回调
     * @param phoneNumber 手机号
     * @param deviceId    用户设备唯一标识
     */
    public static void getVerifyCode(ApiCallback callback, String phoneNumber, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        if (!StringUtil.isEmpty(deviceId))
            params.put("deviceId", deviceId);
        // deviceId is added before the sign, so the encrypted input includes it only when one is
        // given.
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_VERIFY_CODE, params, callback, 0);
    }

    /**
     * 游客登录
     *
     * @param callback   ajax回调
     * @param deviceId   用户设备唯一标识
     * @param userSource 用户来源
     */
    public static void loginAsGuest(ApiCallback callback, String deviceId, String userSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("userSource", userSource);
        sendRequest(ApiEnum.LOGIN_AS_GUEST, params, callback, 0);
    }

    /**
     * 登出
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void logout(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        // The user id is sent as its decimal text, so 1024 becomes "1024".
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.LOGOUT, params, callback, 0);
    }

    /**
     * 签到
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void userSign(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.USER_SIGNIN, params, callback, 0);
    }

    /**
     * 获取邀请码
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getInviteCode(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_INVITE_CODE, params, callback, 0);
    }

    /**
     * 获取积分商城商品列表
     *
     * @param callback  ajax回调
     * @param from      开始积分
     * @param to        最大积分(小于0时传空)
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getIntegralCommodityList(ApiCallback callback, int from, int to, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        if (to < 0) {
            // A negative upper bound still sends "to", with an empty value, rather than leaving
            // the key out, so -1 produces "to" = "".
            params.put("to", "");
        } else {
            params.put("to", String.valueOf(to));
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_INTEGRAL_COMMODITY_LIST, params, callback, 0);
    }

    /**
     * 兑换积分商城商品
     *
     * @param callback             ajax回调
     * @param a                    用户唯一标识
     * @param t                    令牌
     * @param integralCommodityId  积分商品id
     */
    public static void exchangeIntegralCommodity(ApiCallback callback, long a, String t, long integralCommodityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("integralCommodityId", String.valueOf(integralCommodityId));
        sendRequest(ApiEnum.EXCHANGE_INTEGRAL_COMMODITY, params, callback, 0);
    }

    /**
     * 获取积分列表
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getIntegralList(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_INTEGRAL_LIST, params, callback, 0);
    }

    /**
     * 获取积分明细
     *
     * @param callback     ajax回调
     * @param a            用户唯一标识
     * @param t            令牌
     * @param integralLogId 积分记录id
     */
    public static void getIntegralItem(ApiCallback callback, long a, String t, long integralLogId) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("integralLogId", String.valueOf(integralLogId));
        sendRequest(ApiEnum.GET_INTEGRAL_ITEM, params, callback, 0);
    }

    /**
     * 获取提现记录列表
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getMoneyList(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_MONEY_LIST, params, callback, 0);
    }

    /**
     * 获取提现记录明细
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getMoneyItem(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_MONEY_ITEM, params, callback, 0);
    }

    /**
     * 获取订单明细
     *
     * @param callback  ajax回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param tbOrderId 淘宝订单号
     */
    public static void getOrderDetail(ApiCallback callback, long a, String t, String tbOrderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("tbOrderId", tbOrderId);
        sendRequest(ApiEnum.GET_ORDER_DETAIL, params, callback, 0);
    }

    /**
     * 获取积分订单列表
     *
     * @param callback  ajax回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getIntegralOrderList(ApiCallback callback, long a, String t, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_INTEGRAL_ORDER_LIST, params, callback, 0);
    }

    /**
     * 获取订单列表
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     * @param status   订单状态
     */
    public static void getOrderList(ApiCallback callback, long a, String t, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("status", String.valueOf(status));
        sendRequest(ApiEnum.GET_ORDER_LIST, params, callback, 0);
    }

    /**
     * 提交订单
     *
     * @param callback     ajax回调
     * @param a            用户唯一标识
     * @param t            令牌
     * @param tbOrderId    淘宝或者天猫订单编号
     * @param imgUrl       图片
     * @param platform     平台
     * @param couponAmount 优惠券金额
     */
    public static void commitOrder(ApiCallback callback, long a, String t, String tbOrderId, String imgUrl,
                                   String platform, String couponAmount) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("tbOrderId", tbOrderId);
        params.put("imgUrl", imgUrl);
        // The platform argument is sent under the key "couponSource".
        params.put("couponSource", platform);
        // couponAmount is already a String. String.valueOf turns a null into the text "null"
        // instead of putting null, unlike tbOrderId and imgUrl above.
        params.put("couponAmount", String.valueOf(couponAmount));
        sendRequest(ApiEnum.COMMIT_ORDER, params, callback, 0);
    }

    /**
     * 获取资源
     *
     * @param callback 回调
     * @param category 资源类别
     */
    public static void getResource(ApiCallback callback, String category) {
        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        sendRequest(ApiEnum.GET_RESOURCE, params, callback, 0);
    }

    /**
     * 获取个人中心
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getUserInfo(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_USER_INFO, params, callback, 0);
    }

    /**
     * 设置师傅
     *
     * @param callback       ajax回调
     * @param a              用户唯一标识
     * @param t              令牌
     * @param invitationCode 邀请码
     */
    public static void setMaster(ApiCallback callback, long a, String t, String invitationCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("invitationCode", invitationCode);
        sendRequest(ApiEnum.SET_MASTER, params, callback, 0);
    }

    /**
     * 获取个人中心-会员列表
     *
     * @param callback ajax回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getFriendList(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_FRIEND_LIST, params, callback, 0);
    }

    /**
     * 提现
     *
     * @param callback   ajax回调
     * @param a          用户唯一标识
     * @param t          令牌
     * @param zfbAcount  支付宝账户
     * @param amount     提现金额
     * @param name       名称
     */
    public static void getMoney(ApiCallback callback, long a, String t, String zfbAcount, double amount, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("zfbAcount", zfbAcount);
        // Unlike getAgentMoney, the amount here is sent as the double's decimal text: 12.5 gives
        // "12.5" and 10 gives "10.0".
        params.put("amount", String.valueOf(amount));
        params.put("name", name);
        sendRequest(ApiEnum.GET_MONEY, params, callback, 0);
    }

    /**
     * 获取好友订单列表
     *
     * @param callback      ajax回调
     * @param a             用户唯一标识
     * @param t             令牌
     */
    public static void getFriendOrderList(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_FRIEND_ORDER_LIST, params, callback, 0);
    }

    /**
     * 上报渠道
     *
     * @param callback   ajax回调
     * @param a          用户唯一标识
     * @param t          令牌
     * @param userSource 渠道
     */
    public static void setAppChannel(ApiCallback callback, long a, String t, String userSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("userSource", userSource);
        sendRequest(ApiEnum.SET_APP_CHANNEL, params, callback, 0);
    }

    /**
     * 上传意见反馈
     *
     * @param callback 回调
     * @param a        用户唯一标识
     * @param t        用户令牌
     * @param content  意见内容
     * @param image    图片
     */
    public static void reportAdvise(ApiCallback callback, long a, String t, String content, File image) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("content", content);
        // The image is put as a File object, so the map can carry non-String values. With no image
        // the "uploadImage" key is absent.
        if (image != null)
            params.put("uploadImage", image);
        sendRequest(ApiEnum.REPORT_ADVISE, params, callback, 0);
    }

    /**
     * 检查版本升级
     *
     * @param callback 回调
     */
    public static void checkUpdate(ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        sendRequest(ApiEnum.CHECK_UPDATE, params, callback, 0);
    }

    /**
     * 获取代理商拼多多订单列表
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param status    订单状态
     * @param timeType  查询日期类型
     * @param month     查询日期月份
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getAgentPddOrder(ApiCallback callback, long a, String t, int status, int timeType, String month,
                                        int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        // A zero or negative status or timeType is omitted, so 0 means no filter on that field.
        // month is sent only when non-empty.
        if (status > 0)
            params.put("status", String.valueOf(status));
        if (timeType > 0)
            params.put("timeType", String.valueOf(timeType));
        if (!StringUtil.isEmpty(month))
            params.put("month", String.valueOf(month));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_AGENT_PDD_ORDER, params, callback, 0);
    }

    /**
     * 获取代理商淘宝订单列表
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param status    订单状态
     * @param timeType  查询日期类型
     * @param month     查询日期月份
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getAgentTbOrder(ApiCallback callback, long a, String t, int status, int timeType, String month,
                                       int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        // Same rule as getAgentPddOrder: a non-positive status or timeType and an empty month are
        // left out.
        if (status > 0)
            params.put("status", String.valueOf(status));
        if (timeType > 0)
            params.put("timeType", String.valueOf(timeType));
        if (!StringUtil.isEmpty(month))
            params.put("month", String.valueOf(month));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_AGENT_TB_ORDER, params, callback, 0);
    }

    /**
     * 获取代理商收益
     *
     * @param callback 回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getAgentEarning(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_AGENT_EARNING, params, callback, 0);
    }

    /**
     * 今日爆料
     *
     * @param callback 回调
     * @param apiType  请求类型
     */
    public static void getTodayGoods(ApiCallback callback, int apiType) {
        HashMap<String, Object> params = new HashMap<>();
        // apiType is forwarded to sendRequest as given, while most other calls pass 0.
        sendRequest(ApiEnum.GET_TODAY_GOODS, params, callback, apiType);
    }

    /**
     * 获取弹出窗商品
     *
     * @param callback 回调
     * @param a        用户唯一标识
     * @param apiType  请求类型
     */
    public static void getDialogGoods(ApiCallback callback, long a, int apiType) {
        Map<String, Object> params = new HashMap<>();
        // "a" is sent only for a positive user id.
        if (a > 0)
            params.put("a", String.valueOf(a));
        sendRequest(ApiEnum.GET_DIALOG_GOODS, params, callback, apiType);
    }

    /**
     * 猜你喜欢
     *
     * @param callback 回调
     * @param a        用户唯一标识（传空字符串就是不传）
     * @param pageNum  页数
     * @param pageSize 每页数量
     */
    public static void getRecommendGoods(ApiCallback callback, String a, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // Here the user id is passed as text, and an empty one leaves "a" out.
        if (!StringUtil.isEmpty(a))
            params.put("a", a);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_RECOMMEND_GOODS, params, callback, 0);
    }

    /**
     * 申请代理商
     *
     * @param callback 回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void applyAgent(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.APPLY_AGENT, params, callback, 0);
    }

    /**
     * 获取代理团队
     *
     * @param callback   回调
     * @param a          用户唯一标识
     * @param t          令牌
     * @param agentLevel 级别
     * @param order      排序方式
     */
    public static void getAgentTeam(ApiCallback callback, long a, String t, int agentLevel, int order) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        // agentLevel is always sent, including 0.
        params.put("agentLevel", String.valueOf(agentLevel));
        if (order > 0)  //排序条件为大于0
            params.put("order", String.valueOf(order));
        sendRequest(ApiEnum.GET_AGENT_TEAM, params, callback, 0);
    }

    /**
     * 代理商提现
     *
     * @param callback   回调
     * @param a          用户唯一标识
     * @param t          令牌
     * @param zfbAccount 支付宝账户
     * @param amount     提现金额
     * @param zfbName    支付宝名称
     */
    public static void getAgentMoney(ApiCallback callback, long a, String t, String zfbAccount, double amount,
                                     String zfbName) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("zfbName", zfbName);
        params.put("zfbAccount", zfbAccount);
        // The amount goes out in hundredths as a whole number, so 12.5 becomes "1250". It is
        // rounded to the nearest hundredth, since 0.29 * 100 is 28.999... in a double.
        params.put("amount", String.valueOf(Math.round(amount * 100)));
        // AES.encrypt receives the map once "zfbName", "zfbAccount" and "amount" are in it but
        // before "sign" is put, so "sign" is never part of its input. Any parameter added after
        // this line would be outside that input as well.
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_AGENT_MONEY, params, callback, 0);
    }

    /**
     * 获取代理商提现记录
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getAgentMoneyLog(ApiCallback callback, long a, String t, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // The AES.encrypt input covers a, t, pageNum and pageSize.
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_AGENT_MONEY_LOG, params, callback, 0);
    }

    /**
     * 获取限时活动
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param actId     活动编号
     * @param tab       分类（视活动编号而定）
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getActivity(ApiCallback callback, String a, String actId, String tab, int pageNum,
                                   int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // Both "a" and "tab" are optional and omitted when empty. actId is always put.
        if (!StringUtil.isEmpty(a))
            params.put("a", a);
        params.put("actId", actId);
        if (!StringUtil.isEmpty(tab))
            params.put("tab", tab);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_ACTIVITY, params, callback, 0);
    }

    /**
     * 获得主页按钮列表
     *
     * @param callback 回调
     */
    public static void getMainPageButton(ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        sendRequest(ApiEnum.GET_MAIN_PAGE_BUTTON, params, callback, 0);
    }

    /**
     * 获取主页横幅
     *
     * @param callback 回调
     */
    public static void getMainPageBanner(ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        sendRequest(ApiEnum.GET_MAIN_PAGE_BANNER, params, callback, 0);
    }

    /**
     * 获取热门关键词列表
     *
     * @param callback 回调
     */
    public static void getHotSearch(ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        sendRequest(ApiEnum.GET_HOT_SEARCH, params, callback, 0);
    }

    /**
     * 获取收藏商品列表
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getFavoriteGoods(ApiCallback callback, long a, String t, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_FAVORITE_GOODS, params, callback, 0);
    }

    /**
     * 删除收藏商品列表
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param goodsIds  商品Id（多个以”，“分隔）
     * @param platforms 平台id（多个以“，”分隔）
     */
    public static void deleteFavoriteGood(ApiCallback callback, long a, String t, String goodsIds, String platforms) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("goodsIds", goodsIds);
        params.put("platforms", platforms);
        sendRequest(ApiEnum.DELETE_FAVORITE_GOOD, params, callback, 0);
    }

    /**
     * 添加商品到收藏夹
     *
     * @param callback     回调
     * @param a            用户唯一标识
     * @param t            令牌
     * @param goodsId      商品Id
     * @param platform     平台id
     * @param isMerchants 是否天猫
     */
    public static void addFavoriteGood(ApiCallback callback, long a, String t, String goodsId, String platform,
                                       String isMerchants) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("goodsId", goodsId);
        // The platform argument is sent under the key "source", while getGoodsDetail sends it as
        // "platform".
        params.put("source", platform);
        params.put("isMerchants", isMerchants);
        sendRequest(ApiEnum.ADD_FAVORITE_GOOD, params, callback, 0);
    }

    /**
     * 检查此商品是否已收藏
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param goodsId   商品Id
     * @param platform  平台id
     */
    public static void checkFavoriteGood(ApiCallback callback, long a, String t, String goodsId, String platform) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        // String.valueOf sends a null goodsId or platform as the text "null" rather than a null
        // value.
        params.put("goodsId", String.valueOf(goodsId));
        params.put("source", String.valueOf(platform));
        sendRequest(ApiEnum.CHECK_FAVORITE_GOOD, params, callback, 0);
    }

    /**
     * 获取分享参数
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param goodsIds  商品Id（多个以”,“分隔）
     * @param platforms 平台id（多个以“,”分隔）
     * @param isMerchants 是否是天猫
     * @param apiTypeValue    请求类型
     */
    public static void getShareParams(ApiCallback callback, long a, String t, String goodsIds, String platforms,
                                      String isMerchants, int apiTypeValue) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("goodsIds", goodsIds);
        params.put("platforms", platforms);
        params.put("isMerchants", isMerchants);
        params.put("sign", AES.encrypt(params));
        // apiTypeValue is forwarded to sendRequest unchanged. Apart from getTodayGoods and
        // getDialogGoods, the other calls pass 0.
        sendRequest(ApiEnum.GET_SHARE_PARAMS, params, callback, apiTypeValue);
    }

    /**
     * 获取分享背景
     *
     * @param callback 回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getShareBackground(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_SHARE_BACKGROUND, params, callback, 0);
    }

    /**
     * 获取开屏页
     *
     * @param callback 回调
     */
    public static void getSplashScreen(ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // "type" is always sent as "1".
        params.put("type", String.valueOf(1));
        sendRequest(ApiEnum.GET_SPLASH_SCREEN, params, callback, 0);
    }

    /**
     * 获取利润率
     *
     * @param callback 回调
     * @param a        用户唯一标识（传空字符串表示不传）
     */
    public static void getProfitRate(ApiCallback callback, String a) {
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isEmpty(a))
            params.put("a", String.valueOf(a));
        sendRequest(ApiEnum.GET_PROFIT_RATE, params, callback, 0);
    }

    /**
     * 获取横幅配置
     *
     * @param callback     回调
     * @param groupNumber  分组编号
     */
    public static void getBannerConfig(ApiCallback callback, long groupNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupNumber", String.valueOf(groupNumber));
        sendRequest(ApiEnum.GET_BANNER_CONFIG, params, callback, 0);
    }

    /**
     * 获取热门关键词
     *
     * @param callback 回调
     */
    public static void getHotKeywords(ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        sendRequest(ApiEnum.GET_HOT_KEYWORDS, params, callback, 0);
    }

    /**
     * 获取消息未读数目
     *
     * @param callback 回调
     * @param a        用户唯一标识
     * @param t        令牌
     */
    public static void getMessageNotReadCount(ApiCallback callback, long a, String t) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        sendRequest(ApiEnum.GET_MESSAGE_NOT_READ_COUNT, params, callback, 0);
    }

    /**
     * 获取消息列表
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getMessageList(ApiCallback callback, long a, String t, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.GET_MESSAGE_LIST, params, callback, 0);
    }

    /**
     * 查询订单
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param t         令牌
     * @param orderSN   订单编号
     */
    public static void queryOrder(ApiCallback callback, long a, String t, String orderSN) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("orderSN", orderSN);
        sendRequest(ApiEnum.QUERY_ORDER, params, callback, 0);
    }

    /**
     * 获取领券汇列表
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param type      领券类型
     * @param pageNum   页数
     * @param pageSize  每页数量
     */
    public static void getCouponCircle(ApiCallback callback, long a, long type, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // The user id is added only when positive and before the sign, so the AES.encrypt input
        // differs depending on whether "a" is present.
        if (a > 0)
            params.put("a", String.valueOf(a));
        params.put("type", String.valueOf(type));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_COUPON_CIRCLE, params, callback, 0);
    }

    /**
     * 领券汇转发
     *
     * @param callback  回调
     * @param id        领券汇列表条目id
     */
    public static void transmitCouponCircle(ApiCallback callback, long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // Only the id goes into the AES.encrypt input.
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.TRANSMIT_COUPON_CIRCLE, params, callback, 0);
    }

    /**
     * 获取淘宝商品优惠券链接
     *
     * @param callback   回调
     * @param a          用户唯一标识
     * @param t          令牌
     * @param itemId     淘宝商品Id
     * @param taoBaoUrl  淘宝链接
     */
    public static void getTaobaoCouponUrl(ApiCallback callback, long a, String t, long itemId, String taoBaoUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        params.put("itemId", String.valueOf(itemId));
        params.put("taoBaoUrl", taoBaoUrl);
        sendRequest(ApiEnum.GET_TAOBAO_COUPON_URL, params, callback, 0);
    }

    /**
     * 搜索淘宝商品
     *
     * @param callback   回调
     * @param a          用户唯一标识
     * @param keyword    关键词
     * @param categoryId 分类id（小于0时不传）
     * @param sortType   排序方式（小于0时不传）
     * @param minId      分页起始id
     * @param pageSize   每页数量
     */
    public static void searchTaobaoGoods(ApiCallback callback, long a, String keyword, int categoryId,
                                          int sortType, String minId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // A user id of 0 or less leaves "a" out of the request.
        if (a > 0)
            params.put("a", String.valueOf(a));
        if (!StringUtil.isEmpty(keyword))
            params.put("keyword", keyword);
        // Here 0 is a valid category and sort value, and only negatives leave the key out. This
        // differs from the status filters, which drop 0.
        if (categoryId >= 0)
            params.put("categoryId", String.valueOf(categoryId));
        if (sortType >= 0)
            params.put("sortType", String.valueOf(sortType));
        // This search pages by the minId cursor rather than pageNum, and minId is sent only when
        // non-empty.
        if (!StringUtil.isEmpty(minId))
            params.put("minId", minId);
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.SEARCH_TAOBAO_GOODS, params, callback, 0);
    }

    /**
     * 搜索拼多多商品
     *
     * @param callback   回调
     * @param a          用户唯一标识
     * @param keyword    关键词
     * @param categoryId 分类id（小于0时不传）
     * @param sortType   排序方式（小于0时不传）
     * @param pageNum    页数
     * @param pageSize   每页数量
     */
    public static void searchPddGoods(ApiCallback callback, long a, String keyword, int categoryId, int sortType,
                                       int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (a > 0)
            params.put("a", String.valueOf(a));
        if (!StringUtil.isEmpty(keyword))
            params.put("keyword", keyword);
        if (categoryId >= 0)
            params.put("categoryId", String.valueOf(categoryId));
        if (sortType >= 0)
            params.put("sortType", String.valueOf(sortType));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.SEARCH_PDD_GOODS, params, callback, 0);
    }

    /**
     * 搜索全网商品
     *
     * @param callback  回调
     * @param a         用户唯一标识
     * @param keyword   关键词
     * @param sort      排序标准
     * @param  pageNum  页数
     * @param pageSize  每页数量
     */
    public static void searchWholeGoods(ApiCallback callback, long a, String keyword, int sort, int pageNum,
                                         int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // "a" is sent even when it is 0, unlike the other search methods.
        params.put("a", String.valueOf(a));
        if (!StringUtil.isEmpty(keyword))
            params.put("keyword", keyword);
        if (sort >= 0)
            params.put("sort", String.valueOf(sort));
        // "hasCoupon" is always sent as "0", and callers cannot change it.
        params.put("hasCoupon", "0");
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        sendRequest(ApiEnum.SEARCH_WHOLE_GOODS, params, callback, 0);
    }

    /**
     * 获取商品详情
     *
     * @param callback    回调
     * @param goodsId     商品Id
     * @param platform    平台id
     * @param isMerchants 是否天猫
     */
    public static void getGoodsDetail(ApiCallback callback, String goodsId, String platform, String isMerchants) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("platform", platform);
        params.put("isMerchants", isMerchants);
        // The AES.encrypt input covers goodsId, platform and isMerchants only.
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_GOODS_DETAIL, params, callback, 0);
    }

    /**
     * 获取商品详情页图片
     *
     * @param callback 回调
     * @param goodsId  商品ID
     */
    public static void getGoodsImage(ApiCallback callback, String goodsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_GOODS_IMAGE, params, callback, 0);
    }

    /**
     * 获取优惠券栏目分类
     *
     * @param callback 回调
     * @param pageNum  页数
     * @param pageSize 每页数量
     */
    public static void getCouponCircleTabList(ApiCallback callback, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_COUPON_CIRCLE_TAB, params, callback, 0);
    }

    /**
     * 获取分享活动链接
     *
     * @param callback 回调
     * @param a        用户唯一标识
     * @param t        令牌
     * @param actId    活动Id
     */
    public static void getShareActivityUrl(ApiCallback callback, long a, String t, long actId) {
        Map<String, Object> params = new HashMap<>();
        params.put("a", String.valueOf(a));
        params.put("t", t);
        // The activity id is put as a Long rather than a String like the other values, so code
        // reading these values must not cast them to String.
        params.put("actId", actId);
        params.put("sign", AES.encrypt(params));
        sendRequest(ApiEnum.GET_SHARE_ACTIVITY_URL, params, callback, 0);
    }
}
