/*
 * Serializable holder for a supported language's code, version and display name, whose language
 * setter normalizes the code through LanguageStatus.
 */
package android.alibaba.support.language.sdk.pojo;

import android.alibaba.support.language.LanguageStatus;
import android.text.TextUtils;

import java.io.Serializable;

@Deprecated
public class LanguageSupport implements Serializable {
    /**
     * 语言编号
     */
    public String language;

    /**
     * 国际化版本号
     */
    public String versionCode;

    /**
     * 显示名称
     */
    public String displayName;

    public String getLanguage() {
        return language;
    }

    /**
     * Stores the converted code when LanguageStatus returns a non-empty one, otherwise keeps the
     * given value as is, null included. Writing the public field directly skips this conversion.
     */
    public void setLanguage(String language) {
        String carrySerial = LanguageStatus.getInstance().getConvertLanguage(language);
        if(!TextUtils.isEmpty(carrySerial)) {
            this.language = carrySerial;
        } else {
            this.language = language;
        }
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
