/*
 * Base type for pluggable services. InterfaceFactory creates one subclass instance, calls doInit
 * with the shared Application, and subclasses then reach app-wide SourcingBase state and sibling
 * services through these protected helpers.
 */
package com.alibaba.android.sourcingbase.interfaces;

import android.app.Application;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.internal.InterfaceFactory;

public abstract class BaseInterface {

	protected static final <T extends BaseInterface> T getInterfaceInstance(Class<T> clazz) {
		return InterfaceFactory.getInstance().getInterface(clazz);
	}

	protected final Application getApplication() {
		return SourcingBase.getInstance().getApplicationContext();
	}

	protected final RuntimeContext getRuntimeContext() {
		return SourcingBase.getInstance().getRuntimeContext();
	}

	protected abstract void init(Application context);

	/**
	 * Forwards only the context to init; the factory argument is not used here.
	 */
	public void doInit(Application context, InterfaceFactory factory) {
		init(context);
	}
}
