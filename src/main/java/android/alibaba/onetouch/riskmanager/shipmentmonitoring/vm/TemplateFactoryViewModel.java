/*
 * Describes one form page. It holds a type code (normal, empty or error), a title, and an ordered
 * list of BaseTemplateVM field models. It also holds the texts for the upload and complete actions
 * and two enable flags. The no-argument constructor leaves every field except the type at null or
 * false, so callers fill it through setters. newError and newEmpty produce pages with only a type
 * and title.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;

import java.util.List;

public class TemplateFactoryViewModel {

    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_EMPTY = 1;
    public final static int TYPE_ERROR = 2;

    private int type = TYPE_NORMAL;
    private String title;

    /**
     * The list is kept by reference. getSubVms returns null until setSubVms is called.
     */
    private List<BaseTemplateVM> mSubVms;

    private String uploadText;
    private String completeText;
    /**
     * Both flags start false, so the commit and upload actions stay disabled until a setter turns
     * them on.
     */
    private boolean isCommitEnable,isUploadingEnable;

    public TemplateFactoryViewModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public TemplateFactoryViewModel() {
    }

    public boolean isUploadingEnable() {
        return isUploadingEnable;
    }

    public boolean isCommitEnable() {
        return isCommitEnable;
    }

    public void setCommitEnable(boolean commitEnable) {
        isCommitEnable = commitEnable;
    }

    public void setUploadingEnable(boolean uploadingEnable) {
        isUploadingEnable = uploadingEnable;
    }

    public String getUploadText() {
        return uploadText;
    }

    public void setUploadText(String uploadText) {
        this.uploadText = uploadText;
    }

    public String getCompleteText() {
        return completeText;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BaseTemplateVM> getSubVms() {
        return mSubVms;
    }

    public void setSubVms(List<BaseTemplateVM> subVms) {
        mSubVms = subVms;
    }

    /**
     * The result has no sub-models and no action texts, so getSubVms returns null for it.
     */
    public static TemplateFactoryViewModel newError(String title) {
        return new TemplateFactoryViewModel(TYPE_ERROR, title);
    }

    public static TemplateFactoryViewModel newEmpty(String title) {
        return new TemplateFactoryViewModel(TYPE_EMPTY, title);
    }
}
