/*
 * Holds what one template page shows: a state type (normal, empty or error), a title, a list of
 * sub-template descriptors, and flags for submitting, showing a remark and jumping. Three
 * constructors each fill a different subset of fields. The fields a constructor skips keep their
 * defaults: TYPE_NORMAL, null or false. newError and newEmpty build the placeholder states from
 * only a type and a title.
 */
package com.alibaba.android.riskmanager.slk.vm;

import com.alibaba.android.riskmanager.component.desc.SubTemplateDesc;

import java.util.List;

public class TemplateFactoryAllViewModel {
    
    /**
     * The three values of type. Only the (type, title) constructor and setType ever change type
     * away from TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_EMPTY = 1;

    public static final int TYPE_ERROR = 2;
    
    private int type = TYPE_NORMAL;
    
    private String title;
    
    /**
     * Has no setter and is filled only by the list constructor, so it is null for objects made any
     * other way.
     */
    private List<SubTemplateDesc> subTemplateDescList;
    
    private boolean submitEnable;
    
    private boolean showRemark;

    private String remark;
    private boolean jumpEnable;

    public List<SubTemplateDesc> getSubTemplateDescList() {
        return subTemplateDescList;
    }

    /**
     * infoFinished and mediasFinished are accepted but never stored, and subTemplateDescList stays
     * null here.
     */
    public TemplateFactoryAllViewModel(String title, boolean infoFinished,
                                       boolean mediasFinished, boolean submitEnable,
                                       boolean showRemark, String remark,boolean jumpEnable) {
        super();
        this.title = title;
        this.submitEnable = submitEnable;
        this.showRemark = showRemark;
        this.remark = remark;
        this.jumpEnable = jumpEnable;
    }

    /**
     * Leaves showRemark and jumpEnable false and type at TYPE_NORMAL.
     */
    public TemplateFactoryAllViewModel(String title, boolean submitEnable,
                                       List<SubTemplateDesc> subTemplateDescList, String remark) {
        super();
        this.title = title;
        this.submitEnable = submitEnable;
        this.subTemplateDescList = subTemplateDescList;
        this.remark = remark;
    }
    
    public boolean isJumpEnable() {
        return jumpEnable;
    }

    public void setJumpEnable(boolean jumpEnable) {
        this.jumpEnable = jumpEnable;
    }

    /**
     * Used by newError and newEmpty. Every field other than type and title keeps its default.
     */
    public TemplateFactoryAllViewModel(int type, String title) {
        super();
        this.type = type;
        this.title = title;
    }

    /**
     * subTemplateDescList is printed through the list's own toString, and it prints as null when
     * no list was given.
     */
    @Override
    public String toString() {
        return "TemplateFactoryAllViewModel{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", subTemplateDescList=" + subTemplateDescList +
                ", submitEnable=" + submitEnable +
                ", showRemark=" + showRemark +
                ", remark='" + remark + '\'' +
                ", jumpEnable=" + jumpEnable +
                '}';
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the submitEnable
     */
    public boolean isSubmitEnable() {
        return submitEnable;
    }

    /**
     * @param submitEnable the submitEnable to set
     */
    public void setSubmitEnable(boolean submitEnable) {
        this.submitEnable = submitEnable;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return the showRemark
     */
    public boolean isShowRemark() {
        return showRemark;
    }

    /**
     * @param showRemark the showRemark to set
     */
    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    /**
     * Gives type TYPE_ERROR with the title, a null list and every flag false.
     */
    public static TemplateFactoryAllViewModel newError(String title){
        return new TemplateFactoryAllViewModel(TYPE_ERROR, title);
    }
    
    /**
     * Same as newError but with TYPE_EMPTY.
     */
    public static TemplateFactoryAllViewModel newEmpty(String title){
        return new TemplateFactoryAllViewModel(TYPE_EMPTY, title);
    }
}
