package com.ali.crm.base.plugin.util;

import com.ali.crm.base.util.ReflectorUtils;

import java.io.Serializable;

/**
 * 插件定义, 由服务端的插件列表同步而来(PluginManager), 整个列表序列化保存在本地
 */
public class PluginModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** PluginTypeEnum: NATIVE, HTML5, OUTSIDE */
    private String type;
    /** 插件的动作uri, 如 native://crmHomeTab, http://... */
    private String uri;
    private String group;
    private String iconUri;
    /** PluginTypeEnum.WIDGET 时不在插件列表里显示 */
    private String ext;
    private boolean avaliable;
    private boolean isNew;
    private String description;
    private String introduction;
    private String msgRelation;
    private long onlineTime;
    private int order;
    private String platform;
    private int requiredClientVersion;
    private String site;
    private int size;
    private String versionCode;
    private String versionName;

    /**
     * 插件作为首页tab时的页面类: 由uri的动作名在类表里查, weex页面为weexTab, 查不到的为网页插件
     */
    public Class<?> getTabClass() {
        return ReflectorUtils.getClassByName(BaseRouter.getAction(uri), null);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isAvaliable() {
        return avaliable;
    }

    public void setAvaliable(boolean avaliable) {
        this.avaliable = avaliable;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMsgRelation(String msgRelation) {
        this.msgRelation = msgRelation;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRequiredClientVersion(int requiredClientVersion) {
        this.requiredClientVersion = requiredClientVersion;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
