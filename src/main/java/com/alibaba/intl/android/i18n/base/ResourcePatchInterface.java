/*
 * Declares a service, obtained by its class through BaseInterface, that applies the patch at
 * patchPath to a Context's existing resources.
 */
package com.alibaba.intl.android.i18n.base;

import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class ResourcePatchInterface extends BaseInterface {

	public static ResourcePatchInterface getInstance() {
		return getInterfaceInstance(ResourcePatchInterface.class);
	}

	public abstract void patchExistingResources(Context context, String patchPath);
}
