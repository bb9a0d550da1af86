package com.ali.crm.base.model;

/**
 * 首页轮播图和差异化决策弹窗的banner
 */
public class BannerModel {

    private int bannerId;
    private String name;
    private String imgUrl;
    private String routerUri;
    /** 剩余展示次数 */
    private int times;
    private long startDate;
    private long endDate;
    /** "y" 时新的banner生效后立即弹出 */
    private String forceShow;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRouterUri() {
        return routerUri;
    }

    public void setRouterUri(String routerUri) {
        this.routerUri = routerUri;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getForceShow() {
        return forceShow;
    }

    public void setForceShow(String forceShow) {
        this.forceShow = forceShow;
    }
}
