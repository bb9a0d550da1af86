/*
 * Patches resources so that only one theme file is in the asset path list at a time. It is a
 * single eagerly created instance. Before delegating to the base patcher it removes the previously
 * applied theme path from the list, then records the new file. The new file is recorded only after
 * the base call returns.
 */
package com.alibaba.intl.android.i18n.language;

import android.content.res.AssetManager;

import com.alibaba.intl.android.i18n.language.respatcher.ResourcesPatcher;

import java.util.ArrayList;

public class ThemeResourcesPatcher extends ResourcesPatcher {
    private static ThemeResourcesPatcher ourInstance = new ThemeResourcesPatcher();
    private String mCurrentTheme;

    public static ThemeResourcesPatcher getInstance() {
        return ourInstance;
    }

    private ThemeResourcesPatcher() {
    }

    @Override
    protected AssetManager getPatchedAssetManager(ArrayList<String> list, String externalResourceFile) {
        // drop the previously applied theme before patching in the new one
        list.remove(mCurrentTheme);
        AssetManager patchedAssetManager = super.getPatchedAssetManager(list, externalResourceFile);
        mCurrentTheme = externalResourceFile;
        return patchedAssetManager;
    }
}
