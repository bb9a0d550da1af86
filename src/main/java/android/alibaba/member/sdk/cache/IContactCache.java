package android.alibaba.member.sdk.cache;

import android.alibaba.member.sdk.pojo.ContactInfo;

/**
 * 联系人资料的本地缓存
 */
public interface IContactCache {

    /**
     * 声明缓存所用的表
     */
    void initCache();

    void cacheContactInfo(ContactInfo contactInfo);
}
