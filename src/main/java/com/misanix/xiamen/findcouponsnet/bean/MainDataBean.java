/*
 * Serializable record for one listed product that mixes pass-through fields with accessors that
 * convert on read. Money fields are stored as whole cents and divided by 100.0 in their getters.
 * sonPlatform and salesVolume are stored as strings and parsed to int on each read, with a
 * fallback value when parsing fails. isMerchants is read back as "1"/"0" text, and isFavorite is
 * kept as "1"/"0" text behind boolean accessors. Several accessor names differ from the fields
 * they touch: getImageUrl uses masterGraph, getSaleCount uses salesVolume, and getDetailImages
 * uses detailsImage.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;
import java.util.Arrays;

public class MainDataBean implements Serializable {
    private String platform;          //平台ID
    private String commodityId;       //商品ID
    private String commodityTitle;    //商品名称
    private String sonPlatform;          //淘宝平台商品类型
    private int originalPrice;             //商品原价，单位分
    private int discountPrice;            //券后价，单位分
    private int couponAmount;             //优惠券面额，单位分
    private String masterGraph;      //主图URL
    private String salesVolume;             //销量
    private int commission;               //预估佣金，单位分
    private String startTime;         //券开始时间
    private String endTime;           //券结束时间
    private String couponUrl;         //券链接
    private boolean isMerchants;              //是否商家
    private String recommendedContent;           //商品推荐语
    private String[] detailsImage;          //详情图列表
    private long groupNumber;
    private String isFavorite;//是否收藏，0-未收藏，1-收藏
    private boolean isSelect;//是否是精选
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    /**
     * Parses the stored string on every call. A null or non-numeric value, such as "abc", prints a
     * stack trace and returns -1, so callers get -1 for every failure.
     */
    public int getSonPlatform() {
        try {
            return Integer.parseInt(sonPlatform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setSonPlatform(String sonPlatform) {
        this.sonPlatform = sonPlatform;
    }

    /**
     * For example, a stored 1990 returns 19.9. The setter takes cents but the getter returns
     * hundredths of that, so passing a getter result straight into a setter loses the factor of
     * 100.
     */
    public double getOriginalPrice() {
        return originalPrice / 100.0;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice / 100.0;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getCouponAmount() {
        return couponAmount / 100.0;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * Reads and writes masterGraph under the image URL name, while toString still prints the field
     * as masterGraph.
     */
    public String getImageUrl() {
        return masterGraph;
    }

    public void setImageUrl(String masterGraph) {
        this.masterGraph = masterGraph;
    }

    /**
     * Returns 0 when salesVolume is null, is not a plain integer such as "12.5", or is too large
     * for an int. Each failure also prints a stack trace.
     */
    public int getSaleCount() {
        try {
            return Integer.parseInt(salesVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setSaleCount(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public double getCommission() {
        return commission / 100.0;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    /**
     * Turns the boolean into text, with true giving "1" and false giving "0". The setter takes a
     * boolean, so the two sides use different types.
     */
    public String getIsMerchants() {
        return isMerchants ? "1" : "0";
    }

    public void setIsMerchants(boolean isMerchants) {
        this.isMerchants = isMerchants;
    }

    public long getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(long groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getRecommendContent() {
        return recommendedContent;
    }

    public void setRecommendContent(String recommendedContent) {
        this.recommendedContent = recommendedContent;
    }

    /**
     * Returns the stored array itself, and the setter keeps the array it is given, so changes a
     * caller makes to the array show up in this bean.
     */
    public String[] getDetailImages() {
        return detailsImage;
    }

    public void setDetailsImage(String[] detailsImage) {
        this.detailsImage = detailsImage;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * A null value, meaning never set, counts as not favourite, and only the exact string "1"
     * counts as favourite.
     */
    public boolean isFavorite() {
        return isFavorite == null ? false : isFavorite.equals("1");
    }

    /**
     * Stores "1" or "0" so that the text form seen by isFavorite and by toString stays consistent
     * with the boolean that was passed in.
     */
    public void setFavorite(boolean favorite) {
        if (favorite) {
            isFavorite = "1";
        } else {
            isFavorite = "0";
        }
    }

    /**
     * Prints the raw stored values, so prices appear in cents and sonPlatform and salesVolume
     * appear as unparsed strings rather than what the getters return.
     */
    @Override
    public String toString() {
        return "MainDataBean{" +
                "platform='" + platform + '\'' +
                ", commodityId='" + commodityId + '\'' +
                ", commodityTitle='" + commodityTitle + '\'' +
                ", sonPlatform='" + sonPlatform + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", couponAmount='" + couponAmount + '\'' +
                ", masterGraph='" + masterGraph + '\'' +
                ", salesVolume='" + salesVolume + '\'' +
                ", commission='" + commission + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", couponUrl='" + couponUrl + '\'' +
                ", isMerchants='" + isMerchants + '\'' +
                ", recommendedContent='" + recommendedContent + '\'' +
                ", detailsImage=" + Arrays.toString(detailsImage) +
                ", groupNumber=" + groupNumber +
                ", isFavorite='" + isFavorite + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
