/*
 * Groups the values for sharing one item: the commodity id, agent id, recommendation text, short
 * and long URLs, taoKouLing and content. Every field starts null, including commodityId, which has
 * no explicit initializer but gets the same default.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class ShareParamBean {
    private String commodityId;
    // 用户
    private Long agentId = null;
    // 推荐语
    private String recommendedContent = null;
    // 短链接
    private String shortUrl = null;
    // 长链接
    private String longUrl = null;
    // 淘口令
    private String taoKouLing = null;
    // 内容
    private String content = null;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    /**
     * agentId is a boxed Long, so null marks an absent user, distinct from an id of 0. Unboxing it
     * into a long while it is null throws NullPointerException.
     */
    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public String getRecommendedContent() {
        return recommendedContent;
    }

    public void setRecommendedContent(String recommendedContent) {
        this.recommendedContent = recommendedContent;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public String getTaoKouLing() {
        return taoKouLing;
    }

    public void setTaoKouLing(String taoKouLing) {
        this.taoKouLing = taoKouLing;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
