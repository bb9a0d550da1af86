/*
 * Lets the i18n layer patch loaded resources with an external resource package by passing the
 * context and package path to the ThemeResourcesPatcher singleton; init does nothing.
 */
package com.alibaba.intl.android.i18n.language.impl;

import android.app.Application;
import android.content.Context;

import com.alibaba.intl.android.i18n.base.ResourcePatchInterface;
import com.alibaba.intl.android.i18n.language.ThemeResourcesPatcher;

public class ResourcePatchInterfaceImpl extends ResourcePatchInterface {
    @Override
    protected void init(Application application) {

    }

    @Override
    public void patchExistingResources(Context context, String externalResourcePackagePath) {
        ThemeResourcesPatcher.getInstance().patchExistingResources(context, externalResourcePackagePath);
    }
}
