/*
 * Brings up the whole container stack from an Application: the static initialize calls
 * IWB.initialize first, then runs each container initiator in list order, web before Weex, and
 * each one receives the same config.
 */
package com.alibaba.icbu.iwb.strengthen;

import android.app.Application;
import android.support.annotation.NonNull;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.strengthen.app.QAPApplicationInitiator;
import com.alibaba.icbu.iwb.strengthen.app.WebContainerInitiator;
import com.alibaba.icbu.iwb.strengthen.app.WeexContainerInitiator;

import java.util.ArrayList;
import java.util.List;

public class IWBSt {
    /**
     * Returns the single instance held by the nested holder class, which is created lazily on
     * first call; initialize does not use it.
     */
    public static final IWBSt getStInstance() {
        return IWBStHolder.INSTANCE;
    }

    public static void initialize(@NonNull final Application application, @NonNull final IWBConfigExt config) {
        IWB.initialize(application, config);

        List<QAPApplicationInitiator> initiators = new ArrayList<QAPApplicationInitiator>(3);
        initiators.add(new WebContainerInitiator(config));
        initiators.add(new WeexContainerInitiator(config));

        for (QAPApplicationInitiator initiator : initiators) {
            initiator.init(application);
        }
    }

    private static class IWBStHolder {
        private static final IWBSt INSTANCE = new IWBSt();
    }
}
