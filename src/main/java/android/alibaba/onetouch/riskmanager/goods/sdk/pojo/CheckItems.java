package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.SwitcherCheckComponentModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One check item of a goods template. The item type picks the component: "INPUT", "MULTI_INPUT",
 * "EDIT_CHECKBOX" or "LINK_RADIO" (a switch whose checkItems show while it is on).
 */
public class CheckItems implements SwitcherCheckComponentModel, Serializable {

    public String itemType;
    public String title;
    public String name;
    public String value;
    public String remark;
    public String placeHolder;
    public int wordLimit;
    public ArrayList<CheckItems> checkItems;

    @Override
    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String getPlaceHolder() {
        return placeHolder;
    }

    @Override
    public int getWordLimit() {
        return wordLimit;
    }

    public void setWordLimit(int wordLimit) {
        this.wordLimit = wordLimit;
    }

    /**
     * The children themselves, not copies, so values saved through them stay in this item.
     */
    @Override
    public ArrayList<CheckComponentModel> getCheckItems() {
        return checkItems == null ? null : new ArrayList<CheckComponentModel>(checkItems);
    }
}
