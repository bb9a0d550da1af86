/*
 * Abstract PPC service obtained through getInstance. Each ad-entry URL kind (inquiry, install and
 * launcher) has both a submit and a save method, and startPPCService takes a Context. Event
 * tracking and the FaceBookDDLUrl accessors have default bodies that do nothing or return null.
 */
package com.alibaba.android.intl.ppc;

import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

public abstract class PPCInterface extends BaseInterface {

    public static PPCInterface getInstance(){
        return getInterfaceInstance(PPCInterface.class);
    }

    public abstract void submitInquiryPPCEntry(String entryAdUrl);
    public abstract void submitInstallPPCEntry(String entryAdUrl);
    public abstract void submitLauncherPPCEntry(String entryAdUrl);
    public abstract void saveInquiryPPCEntry(String entryAdUrl);
    public abstract void saveInstallPPCEntry(String entryAdUrl);
    public abstract void saveLauncherPPCEntry(String entryAdUrl);
    public abstract void startPPCService(Context context);
    public void trackEvent(Context context, String eventName, Map<String, String> params, boolean isReal){};

    /**
     * Returns null until a subclass overrides it; the default setter stores nothing.
     */
    public String getFaceBookDDLUrl() {
        return null;
    }

    public void setFaceBookDDLUrl(String ddlUrl) {};
}
