/*
 * One circle post parsed from JSON and passed between screens as a Serializable. Java
 * serialization then also needs MainDataBean to be serializable whenever searchGoodsInfo is
 * non-null, or writing the bean throws NotSerializableException. Whether a post is a video or an
 * image set follows from videoUrl. Only content and shareCount have setters, so those two are the
 * fields that can change after parsing.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 券圈（素材）一条（字段名即 JSON 键名）
 */
public class MaterialBean implements Serializable {
    private long id; // 素材 id
    private String headImageUrl; // 发布者头像
    private String nickName; // 发布者昵称
    private String content; // 文案
    private long creationTime; // 发布时间（毫秒）
    private int shareCount; // 被转发次数
    private String videoUrl; // 视频地址，为空表示图片素材
    private String videoImageUrl; // 视频封面
    /**
     * Declared as ArrayList, a Serializable type, so the list is serialized along with the bean.
     */
    private ArrayList<String> imageUrls; // 图片地址
    private MainDataBean searchGoodsInfo; // 关联的商品，可为空

    public long getId() {
        return id;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public MainDataBean getSearchGoodsInfo() {
        return searchGoodsInfo;
    }
}
