/*
 * Provides one eagerly created ResourcesPatcher that remembers the last theme file it applied and
 * drops that file from the path list before each new patch is built.
 */
package android.alibaba.support.language;

import android.alibaba.support.language.respatcher.ResourcesPatcher;
import android.content.res.AssetManager;

import java.util.ArrayList;

@Deprecated
public class ThemeResourcesPatcher extends ResourcesPatcher {

    private static ThemeResourcesPatcher ourInstance = new ThemeResourcesPatcher();

    public static ThemeResourcesPatcher getInstance()   {
        return ourInstance;
    }

    private ThemeResourcesPatcher() {

    }


    @Override
    protected AssetManager getPatchedAssetManager(ArrayList<String> list, String externalResourceFile) {
        // On the first call no theme is recorded yet. The new file is recorded only after the
        // superclass has built the AssetManager.
        list.remove(mCurrentTheme);
        AssetManager assetManager = super.getPatchedAssetManager(list, externalResourceFile);
        mCurrentTheme = externalResourceFile;
        return assetManager;
    }

    private String mCurrentTheme;
}
