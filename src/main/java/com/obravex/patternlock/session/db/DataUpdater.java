/*
 * Reads the pattern password and error count kept under fixed keys in the older secure store
 * through OldDataReader, so SessionStorageHelper can migrate them once and then delete all three
 * legacy keys.
 */
package com.obravex.patternlock.session.db;

import android.content.Context;
import android.text.TextUtils;

class DataUpdater {
    // 密码 SharedPreference 字段名
    private static final String LOCUS_PASSWORD = "SDK_LOCUS_PASSWORD";
    // 错误次数保存 SharedPreference 字段名
    private static final String LOCUS_ERROR_NUM = "SDK_LOCUS_ERROR_NUM";
    // 是否需要手势密码 SharedPreference 字段名
    private static final String LOCUS_NEED = "SDK_LOCUS_NEED";

    private final OldDataReader mReader;

    DataUpdater(Context context) {
        mReader = new OldDataReader(context);
    }

    boolean hasOldData() {
        return !TextUtils.isEmpty(getPassword());
    }

    /**
     * A missing or non-numeric value yields 0, because Integer.parseInt throws
     * NumberFormatException for null as well as for bad text.
     */
    int getErrorNum() {
        String strErrNum = mReader.getSecurityValue(LOCUS_ERROR_NUM);
        int errNum = 0;
        try {
            errNum = Integer.parseInt(strErrNum);
        } catch (NumberFormatException e) {
        }
        return errNum;
    }

    String getPassword() {
        return mReader.getSecurityValue(LOCUS_PASSWORD);
    }

    /**
     * LOCUS_NEED is only deleted here and never read.
     */
    void clearOldData() {
        mReader.removeSecurityValue(LOCUS_PASSWORD);
        mReader.removeSecurityValue(LOCUS_ERROR_NUM);
        mReader.removeSecurityValue(LOCUS_NEED);
    }
}
