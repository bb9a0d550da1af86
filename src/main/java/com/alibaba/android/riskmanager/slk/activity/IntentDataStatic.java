/*
 * Process-wide singleton that one activity fills and another reads, carrying capture results such
 * as image paths, location, timestamp, file sizes and encryption values, plus template
 * descriptions. Only getInstance is synchronized; the public fields and the sub-template map are
 * plain mutable state with no locking.
 */
package com.alibaba.android.riskmanager.slk.activity;

import com.alibaba.android.riskmanager.component.desc.SubTemplateDesc;
import com.alibaba.android.riskmanager.component.desc.TemplateDesc;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity间传值的单例
 */
public class IntentDataStatic {

    public String mAddress;
    public ArrayList<String> mImageList;
    public String mOutPath;
    public String mEncryptType;
    public String mEncryptCode;
    public String mFirstFrameEncryptType;
    public String mFirstFrameEncryptCode;
    public String mFirstFramePath;
    public double mLatitude;
    public double mLongitude;
    public long mTimeStamp;
    public long mFileSize;
    public long mFirstFrameSize;
    public TemplateDesc mActivityTemplateDesc;

    public SlkTaskTemplateJson mSlkTaskTemplateJson;

    private HashMap<String, SubTemplateDesc> mSubTemplateMap;

    private static IntentDataStatic sSingleton = null;

    /**
     * Creates the single instance on first call; synchronization keeps two threads from each
     * creating one.
     */
    public synchronized static IntentDataStatic getInstance() {
        if (sSingleton == null)
            sSingleton = new IntentDataStatic();
        return sSingleton;
    }

    /**
     * The map is made on the first save, and saving an existing key replaces its value.
     */
    public void saveSubTemplate(String key, SubTemplateDesc desc) {
        if (mSubTemplateMap == null) {
            mSubTemplateMap = new HashMap<>();
        }
        mSubTemplateMap.put(key, desc);
    }

    /**
     * Returns null before any save or for an unknown key.
     */
    public SubTemplateDesc keyOfSubTemplate(String key) {
        return mSubTemplateMap == null ? null : mSubTemplateMap.get(key);
    }
}
