/*
 * Contract for a module set-up step that IWBSt.initialize calls with the Application.
 */
package com.alibaba.icbu.iwb.strengthen.app;

import android.app.Application;

/**
 * 启动QAP的各个模块
 *
 * @see com.alibaba.icbu.iwb.strengthen.IWBSt#initialize(android.app.Application, com.alibaba.icbu.iwb.extension.IWBConfigExt)
 */
public interface QAPApplicationInitiator {
    void init(Application application);
}
