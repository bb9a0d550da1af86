/*
 * Resolves an interface class to one cached implementation instance per class name for the
 * process. Lookup goes to the cache first, then a default implementation registered with
 * SourcingBase, then the class name mapped by ClassPathConfig. That class is loaded by
 * Class.forName, with the multi-dex finder as fallback. Each new instance gets doInit before it is
 * cached and returned.
 */
package com.alibaba.android.sourcingbase.internal;

import android.app.Application;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.HashMap;

public class InterfaceFactory {
	private static final InterfaceFactory INSTANCE = new InterfaceFactory();

	/**
	 * Keyed by interface class name and guarded by its own lock, held only for single get or put
	 * calls.
	 */
	private final HashMap<String, Object> mInterfaceMap = new HashMap<String, Object>();

	private InterfaceFactory() {
	}

	public static InterfaceFactory getInstance() {
		return INSTANCE;
	}

	public <T> T getInterface(Class<T> clazz) {
		if (clazz == null) {
			return null;
		}
		// Locking on the Class object means concurrent callers for the same interface build at
		// most one instance, while other interfaces proceed in parallel.
		synchronized (clazz) {
			String interfaceClassName = clazz.getName();
			Object interfaceInstance;
			synchronized (mInterfaceMap) {
				interfaceInstance = mInterfaceMap.get(interfaceClassName);
			}
			if (interfaceInstance == null) {
				SourcingBase sourcingBase = SourcingBase.getInstance();
				Application app = sourcingBase.getApplicationContext();
				if (sourcingBase.getDefaultImpl(interfaceClassName) != null) {
					BaseInterface impl = sourcingBase
							.getDefaultImpl(interfaceClassName);
					if (impl instanceof BaseInterface) {
						impl.doInit(app, this);
					}
					synchronized (mInterfaceMap) {
						mInterfaceMap.put(interfaceClassName, impl);
					}
					interfaceInstance = impl;
				} else {
					String name = null;
					// Fills the class-path map from manifest meta-data on first use, if it is
					// still empty.
					ClassPathConfig.reloadClassPathMap(app);
					Class implementClass;
					try {
						String className = clazz.getName();
						name = ClassPathConfig.getPath(className);
						if (name == null) {
							// No mapped implementation: returns null and caches nothing.
							return (T) interfaceInstance;
						}
						implementClass = Class.forName(ClassPathConfig
								.getPath(className));
					} catch (ClassNotFoundException e) {
						// fall back to the multi-dex class finder
						implementClass = null;
						try {
							IMultiDexClassFinder multiDexClassFinder = sourcingBase
									.getMultiDexClassFinder();
							if (multiDexClassFinder != null) {
								implementClass = multiDexClassFinder
										.getClassByClassName(name);
							}
						} catch (Throwable throwable) {
							throwable.printStackTrace();
							implementClass = null;
						}
					}
					try {
						// If loading failed, implementClass is null and the resulting exception is
						// caught below. Failures here are printed and swallowed and nothing is
						// cached, so a later call tries again.
						interfaceInstance = implementClass.newInstance();
						if (interfaceInstance instanceof BaseInterface) {
							BaseInterface implInterfaceObj = (BaseInterface) interfaceInstance;
							implInterfaceObj.doInit(app, this);
						}
						synchronized (mInterfaceMap) {
							mInterfaceMap.put(interfaceClassName, interfaceInstance);
						}
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return (T) interfaceInstance;
		}
	}
}
