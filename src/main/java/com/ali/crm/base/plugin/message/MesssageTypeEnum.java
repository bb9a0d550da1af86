package com.ali.crm.base.plugin.message;

/**
 * 消息中心的消息类型, code 为服务端的类型值, 也是消息菜单里该tab的id
 */
public enum MesssageTypeEnum {
    CRM_ANNOUNCEMENT("announcement"),  // 公告
    CRM_NOTICE("notice"),              // 系统通知
    CRM_COMMUNITY("community");        // 社区消息

    private final String code;

    MesssageTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * code 对应的类型, 没有时返回 null
     */
    public static MesssageTypeEnum fromCode(String code) {
        for (MesssageTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
