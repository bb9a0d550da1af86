/*
 * Serializable step of a goods template: a name, a description, a list of capture elements and a
 * list of check items, exposed through StepComponentModel. The interface getters return raw
 * ArrayLists, while the setters here are typed to CheckCaptureItem and CheckItems.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckStep implements StepComponentModel, Serializable {

    public String description;

    public ArrayList<CheckCaptureItem> elementList;

    public ArrayList<CheckItems> checkList;

    public String name;

    /**
     * False by default. GoodsFormUtils sets it to true on the steps it builds itself, whose name
     * and description come from the same string.
     */
    public boolean mNonShowDesc;

    @Override
    public String getItemType() {
        // Fixed type tag shared by all steps. It sets them apart from capture elements, which
        // return "_CAPTURE".
        return "_STEP";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public ArrayList getElementList() {
        return elementList;
    }

    public void setElementList(ArrayList<CheckCaptureItem> elementList) {
        this.elementList = elementList;
    }

    @Override
    public ArrayList getCheckList() {
        return checkList;
    }

    public void setCheckList(ArrayList<CheckItems> checkList) {
        this.checkList = checkList;
    }

    @Override
    public boolean isNonShowDesc() {
        return mNonShowDesc;
    }

    @Override
    public void setNonShowDesc(boolean nonShowDesc) {
        mNonShowDesc = nonShowDesc;
    }
}
