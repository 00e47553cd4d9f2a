/*
 * Serializable holder for one short video, so a list of them can travel in an Intent extra. Field
 * names double as JSON keys: ServerTest fills each declared field by reflection from the feed key
 * of the same name. Renaming a field therefore changes which key it is read from. Every value
 * except the two flags is kept as a string.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * 短视频信息
 */
public class shortvideoInfo implements Serializable {
    private String videoId;
    private String name;
    private String url;
    private String videoImg;
    /**
     * Times are stored as received text, with no parsing into dates.
     */
    private String creatTime;
    private String userId;
    private String userName;
    private String headPortrait;
    private String typeId;
    private String typeName;
    private String editionId;
    private String editionName;
    /**
     * Like, comment and share counts are strings; parse them before doing any arithmetic.
     */
    private String likeNumber;
    private String commentNumber;
    private String shareNumber;
    private String jumpUrl;
    /**
     * concern and like are the only non-string fields. The reflection fill in ServerTest uses
     * optBoolean for boolean fields and optString for all others, so a field of any other type,
     * such as int, would make that fill throw.
     */
    private boolean concern;
    private boolean like;
    private String areaName;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(String shareNumber) {
        this.shareNumber = shareNumber;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setConcern(boolean concern) {
        this.concern = concern;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
