/*
 * Holds the display state of one task-detail screen as plain fields: texts, an int time colour,
 * enable and visibility flags, and lists of description items, phones, contacts and detail blocks.
 * A model is built in one of two ways. The three public constructors fill data and leave type at
 * TYPE_NORMAL. The newError, newEmpty and newDefault factories go through the private constructor
 * and set only type and title. Any field can be changed later through its setter, and a few are
 * also public. equals and hashCode read the same fixed subset of fields, so two instances can
 * compare equal while differing in the rest.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import android.alibaba.support.base.model.ListItemDesc;

import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ContactBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.DetailBlocksBean;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ThirdPartyKeyMsg;

import java.util.List;

public class TaskDetailViewModel {
    /**
     * Allowed values of type. 0 marks a model built from data by a public constructor; 1, 2 and 3
     * are the placeholders made by newEmpty, newError and newDefault.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_DEFAULT = 3;

    /**
     * Public and also reachable through isThirdParty/setThirdParty, so code may write either the
     * field or the setter; like thirdPartyKeyMsg below, it takes no part in equals, hashCode or
     * toString.
     */
    public boolean isThirdParty;
    public ThirdPartyKeyMsg thirdPartyKeyMsg;
    /**
     * The initial TYPE_NORMAL matters because none of the public constructors assigns type; only
     * the private constructor and setType change it.
     */
    private int type = TYPE_NORMAL;
    private String title;
    private String name;
    private String subName;
    private String time;
    /**
     * Stays 0 unless a constructor or setTimeColorRes supplies a value, so every factory-built
     * placeholder carries 0 here.
     */
    private int timeColorRes = 0;
    private String address;
    private boolean hasForward;
    private boolean forwardTaskEnable;
    private boolean rejectTaskEnable;
    /**
     * Constructors and list setters store the caller's list reference without copying, so later
     * edits to that list show through the getters and change what equals and hashCode compute.
     */
    private List<ListItemDesc> statusFlow;
    private List<ListItemDesc> companyInfo;
    private List<ListItemDesc> contractList;
    private List<String> phones;
    /**
     * Public, and filled only by the second and third constructors; the first constructor leaves
     * it null.
     */
    public List<DetailBlocksBean> detailBlocks;
    private String taskRequire;
    private String orderTimeHint;// 下单时间Hint
    private String orderTime;// 下单时间
    private String orderTimeAbove;// 配置下单时间中间的字段
    private boolean orderTimeEnable;
    /**
     * Like orderTimeModify below, it is set only by the second and third constructors and has no
     * accessor here, so it is read as a public field; neither value takes part in equals or
     * hashCode.
     */
    public boolean orderTimeLongClickable;//长按
    public String orderTimeModify;
    private String action;
    private boolean actionEnable;
    /**
     * Starts as an empty string rather than null and no constructor sets it, so it changes only
     * through setTaskType; it is left out of equals, hashCode and toString.
     */
    private String taskType = "";

    //是否显示下单时间布局显示
    private boolean orderTimeVisiable;
    //最下面+检查按钮是否显示
    private boolean centenActionVisiable;
    //底部两个按钮是否显示
    private boolean bottomActionVisiable;
    //是否显示tips
    private boolean showTips;
    //tips title
    private String tipsTitle;
    //tips content
    private String tipsContent;
    /**
     * Filled by the second and third constructors or setContactBeanList; the first constructor
     * leaves it null and fills companyInfo, phones and contractList instead.
     */
    private List<ContactBean> contactBeanList;
    /**
     * Public with a setter but no getter, so readers use the field directly; unlike the other
     * public fields it does take part in equals and hashCode.
     */
    public boolean orderTimeShow;
    //是否是二段转发
    private boolean hasBtwPartForward;
    /**
     * Set together with hasBtwPartForward only by the third constructor or their setters;
     * otherwise the pair stays false and null, and neither affects equality.
     */
    private String forwardRemark;

    public boolean isHasForward() {
        return hasForward;
    }

    /**
     * hasForward is outside equals and hashCode, so toggling it leaves two otherwise equal models
     * equal.
     */
    public void setHasForward(boolean hasForward) {
        this.hasForward = hasForward;
    }

    public List<ContactBean> getContactBeanList() {
        return contactBeanList;
    }

    public void setContactBeanList(List<ContactBean> contactBeanList) {
        this.contactBeanList = contactBeanList;
    }

    public List<ListItemDesc> getContractList() {
        return contractList;
    }

    public void setContractList(List<ListItemDesc> contractList) {
        this.contractList = contractList;
    }

    public ThirdPartyKeyMsg getThirdPartyKeyMsg() {
        return thirdPartyKeyMsg;
    }

    public void setThirdPartyKeyMsg(ThirdPartyKeyMsg thirdPartyKeyMsg) {
        this.thirdPartyKeyMsg = thirdPartyKeyMsg;
    }

    public boolean isThirdParty() {
        return isThirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        isThirdParty = thirdParty;
    }

    /**
     * Reached only through the three factories below, so a placeholder carries just its type and
     * title while every other field keeps its initial value: false, 0, null, or an empty taskType.
     */
    private TaskDetailViewModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Builds a data-backed model with companyInfo, phones and contractList; detailBlocks,
     * contactBeanList, orderTimeModify and orderTimeLongClickable stay unset. The adjacent Strings
     * orderTimeAbove, orderTime and orderTimeHint are positional, so passing them in another order
     * still compiles but stores each text in the wrong field.
     */
    public TaskDetailViewModel(String title, String name, String subName, String time, int timeColor, String address,
                               boolean hasForward, boolean forwardTaskEnable, boolean rejectTaskEnable,
                               List<ListItemDesc> statusFlow, List<ListItemDesc> companyInfo, List<String> phones,
                               String taskRequire, String orderTimeAbove, String orderTime, String orderTimeHint, boolean orderTimeEnable,
                               String action, boolean actionEnable, boolean orderTimeVisiable, boolean centenActionVisiable,
                               boolean bottomActionVisiable,
                               boolean showTips, String tipsTitle, String tipsContent, List<ListItemDesc> contractList, boolean orderTimeShow) {
        this.contractList = contractList;
        this.title = title;
        this.name = name;
        this.subName = subName;
        this.time = time;
        // The argument named timeColor ends up in timeColorRes.
        this.timeColorRes = timeColor;
        this.address = address;
        this.hasForward = hasForward;
        this.forwardTaskEnable = forwardTaskEnable;
        this.rejectTaskEnable = rejectTaskEnable;
        this.statusFlow = statusFlow;
        this.companyInfo = companyInfo;
        this.phones = phones;
        this.taskRequire = taskRequire;
        this.orderTimeHint = orderTimeHint;
        this.orderTime = orderTime;
        this.orderTimeAbove = orderTimeAbove;
        this.orderTimeEnable = orderTimeEnable;
        this.action = action;
        this.actionEnable = actionEnable;
        this.orderTimeVisiable = orderTimeVisiable;
        this.centenActionVisiable = centenActionVisiable;
        this.bottomActionVisiable = bottomActionVisiable;
        this.showTips = showTips;
        this.tipsTitle = tipsTitle;
        this.tipsContent = tipsContent;
        this.orderTimeShow = orderTimeShow;
    }

    /**
     * Builds a data-backed model whose details come as detailBlocks and contactBeanList, leaving
     * companyInfo, phones and contractList null; it also takes orderTimeModify and
     * orderTimeLongClickable. Here orderTimeModify sits between orderTime and orderTimeHint, so
     * the String order differs from the first constructor's.
     */
    public TaskDetailViewModel(String title, String name, String subName, String time, int timeColorRes, String address,
                               boolean hasForward,
                               boolean forwardTaskEnable, boolean rejectTaskEnable, List<ListItemDesc> statusFlow,
                               List<DetailBlocksBean> detailBlocks, String taskRequire, String orderTimeAbove,
                               String orderTime, String orderTimeModify, String orderTimeHint, boolean orderTimeEnable,
                               boolean orderTimeLongClickable, String action, boolean actionEnable,
                               boolean orderTimeVisiable, boolean centenActionVisiable, boolean bottomActionVisiable,
                               boolean showTips, String tipsTitle, String tipsContent, List<ContactBean> contactBeanList, boolean orderTimeShow) {
        this.title = title;
        this.name = name;
        this.subName = subName;
        this.time = time;
        this.timeColorRes = timeColorRes;
        this.address = address;
        this.hasForward = hasForward;
        this.forwardTaskEnable = forwardTaskEnable;
        this.rejectTaskEnable = rejectTaskEnable;
        this.statusFlow = statusFlow;
        this.detailBlocks = detailBlocks;
        this.taskRequire = taskRequire;
        this.orderTimeHint = orderTimeHint;
        this.orderTime = orderTime;
        this.orderTimeAbove = orderTimeAbove;
        this.orderTimeEnable = orderTimeEnable;
        this.orderTimeLongClickable = orderTimeLongClickable;
        this.orderTimeModify = orderTimeModify;
        this.action = action;
        this.actionEnable = actionEnable;
        this.orderTimeVisiable = orderTimeVisiable;
        this.centenActionVisiable = centenActionVisiable;
        this.bottomActionVisiable = bottomActionVisiable;
        this.showTips = showTips;
        this.tipsTitle = tipsTitle;
        this.tipsContent = tipsContent;
        this.contactBeanList = contactBeanList;
        this.orderTimeShow = orderTimeShow;
    }

    //包含是否二段转发
    public TaskDetailViewModel(String title, String name, String subName, String time, int timeColorRes, String address,
                               boolean hasForward,
                               boolean forwardTaskEnable, boolean rejectTaskEnable, List<ListItemDesc> statusFlow,
                               List<DetailBlocksBean> detailBlocks, String taskRequire, String orderTimeAbove,
                               String orderTime, String orderTimeModify, String orderTimeHint, boolean orderTimeEnable,
                               boolean orderTimeLongClickable, String action, boolean actionEnable,
                               boolean orderTimeVisiable, boolean centenActionVisiable, boolean bottomActionVisiable,
                               boolean showTips, String tipsTitle, String tipsContent, List<ContactBean> contactBeanList, boolean orderTimeShow,
                               boolean hasBtwPartForward, String forwardRemark) {
        // Same assignments as the constructor above, plus hasBtwPartForward and forwardRemark at
        // the end.
        this.title = title;
        this.name = name;
        this.subName = subName;
        this.time = time;
        this.timeColorRes = timeColorRes;
        this.address = address;
        this.hasForward = hasForward;
        this.forwardTaskEnable = forwardTaskEnable;
        this.rejectTaskEnable = rejectTaskEnable;
        this.statusFlow = statusFlow;
        this.detailBlocks = detailBlocks;
        this.taskRequire = taskRequire;
        this.orderTimeHint = orderTimeHint;
        this.orderTime = orderTime;
        this.orderTimeAbove = orderTimeAbove;
        this.orderTimeEnable = orderTimeEnable;
        this.orderTimeLongClickable = orderTimeLongClickable;
        this.orderTimeModify = orderTimeModify;
        this.action = action;
        this.actionEnable = actionEnable;
        this.orderTimeVisiable = orderTimeVisiable;
        this.centenActionVisiable = centenActionVisiable;
        this.bottomActionVisiable = bottomActionVisiable;
        this.showTips = showTips;
        this.tipsTitle = tipsTitle;
        this.tipsContent = tipsContent;
        this.contactBeanList = contactBeanList;
        this.orderTimeShow = orderTimeShow;
        this.hasBtwPartForward = hasBtwPartForward;
        this.forwardRemark = forwardRemark;
    }

    /**
     * Compares the 26 fields that hashCode also mixes. hasForward, isThirdParty, thirdPartyKeyMsg,
     * contractList, detailBlocks, contactBeanList, orderTimeLongClickable, orderTimeModify,
     * taskType, hasBtwPartForward and forwardRemark are not compared, so models differing only in
     * those are equal. A field added here must also go into hashCode, or equal objects could hash
     * apart.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // TaskDetailViewModel and the relation stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TaskDetailViewModel that = (TaskDetailViewModel) o;

        // Primitive fields are checked before the object fields; the order changes only how early
        // a mismatch returns false, not the result.
        if (type != that.type) {
            return false;
        }
        if (timeColorRes != that.timeColorRes) {
            return false;
        }
        if (forwardTaskEnable != that.forwardTaskEnable) {
            return false;
        }
        if (rejectTaskEnable != that.rejectTaskEnable) {
            return false;
        }
        if (orderTimeEnable != that.orderTimeEnable) {
            return false;
        }
        if (orderTimeShow != that.orderTimeShow) {
            return false;
        }
        if (actionEnable != that.actionEnable) {
            return false;
        }
        if (orderTimeVisiable != that.orderTimeVisiable) {
            return false;
        }
        if (centenActionVisiable != that.centenActionVisiable) {
            return false;
        }
        if (bottomActionVisiable != that.bottomActionVisiable) {
            return false;
        }
        if (showTips != that.showTips) {
            return false;
        }
        // Each object field is compared null-safely: two nulls count as equal, null against a
        // value as different, and otherwise the field's own equals decides.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (subName != null ? !subName.equals(that.subName) : that.subName != null) {
            return false;
        }
        if (time != null ? !time.equals(that.time) : that.time != null) {
            return false;
        }
        if (address != null ? !address.equals(that.address) : that.address != null) {
            return false;
        }
        // Lists compare element by element in order under the List contract, so the same items in
        // another order make the models unequal, and each pair is judged by the element type's own
        // equals.
        if (statusFlow != null ? !statusFlow.equals(that.statusFlow) : that.statusFlow != null) {
            return false;
        }
        if (companyInfo != null ? !companyInfo.equals(that.companyInfo) : that.companyInfo != null) {
            return false;
        }
        if (phones != null ? !phones.equals(that.phones) : that.phones != null) {
            return false;
        }
        if (taskRequire != null ? !taskRequire.equals(that.taskRequire) : that.taskRequire != null) {
            return false;
        }
        if (orderTimeAbove != null ? !orderTimeAbove.equals(that.orderTimeAbove) : that.orderTimeAbove != null) {
            return false;
        }
        if (orderTime != null ? !orderTime.equals(that.orderTime) : that.orderTime != null) {
            return false;
        }
        if (orderTimeHint != null ? !orderTimeHint.equals(that.orderTimeHint) : that.orderTimeHint != null) {
            return false;
        }
        if (action != null ? !action.equals(that.action) : that.action != null) {
            return false;
        }
        if (tipsTitle != null ? !tipsTitle.equals(that.tipsTitle) : that.tipsTitle != null) {
            return false;
        }
        // The last field's comparison is returned directly, true only when both sides match or
        // both are null.
        return tipsContent != null ? tipsContent.equals(that.tipsContent) : that.tipsContent == null;

    }

    /**
     * Starts from type and folds in each field as 31 * result + part, with null as 0 and booleans
     * as 1 or 0, letting int overflow wrap. For newError with a null title, the start is 2 and
     * each of the 25 later steps multiplies by 31 and adds 0, giving 2 times 31 to the 25th
     * wrapped to 32 bits. newEmpty with a null title starts at 1 instead.
     */
    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subName != null ? subName.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + timeColorRes;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (forwardTaskEnable ? 1 : 0);
        result = 31 * result + (rejectTaskEnable ? 1 : 0);
        result = 31 * result + (statusFlow != null ? statusFlow.hashCode() : 0);
        result = 31 * result + (companyInfo != null ? companyInfo.hashCode() : 0);
        result = 31 * result + (phones != null ? phones.hashCode() : 0);
        result = 31 * result + (taskRequire != null ? taskRequire.hashCode() : 0);
        result = 31 * result + (orderTimeAbove != null ? orderTimeAbove.hashCode() : 0);
        result = 31 * result + (orderTime != null ? orderTime.hashCode() : 0);
        result = 31 * result + (orderTimeHint != null ? orderTimeHint.hashCode() : 0);
        result = 31 * result + (orderTimeEnable ? 1 : 0);
        result = 31 * result + (orderTimeShow ? 1 : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (actionEnable ? 1 : 0);
        result = 31 * result + (orderTimeVisiable ? 1 : 0);
        result = 31 * result + (centenActionVisiable ? 1 : 0);
        result = 31 * result + (bottomActionVisiable ? 1 : 0);
        result = 31 * result + (showTips ? 1 : 0);
        result = 31 * result + (tipsTitle != null ? tipsTitle.hashCode() : 0);
        result = 31 * result + (tipsContent != null ? tipsContent.hashCode() : 0);
        return result;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getTipsTitle() {
        return tipsTitle;
    }

    public void setTipsTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int without checking it against the TYPE_ constants, and changing it also
     * changes equals and hashCode.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimeColorRes() {
        return timeColorRes;
    }

    public void setTimeColorRes(int timeColorRes) {
        this.timeColorRes = timeColorRes;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isForwardTaskEnable() {
        return forwardTaskEnable;
    }

    public void setForwardTaskEnable(boolean forwardTaskEnable) {
        this.forwardTaskEnable = forwardTaskEnable;
    }

    public boolean isRejectTaskEnable() {
        return rejectTaskEnable;
    }

    public void setRejectTaskEnable(boolean rejectTaskEnable) {
        this.rejectTaskEnable = rejectTaskEnable;
    }

    public List<ListItemDesc> getStatusFlow() {
        return statusFlow;
    }

    public void setStatusFlow(List<ListItemDesc> statusFlow) {
        this.statusFlow = statusFlow;
    }

    public List<ListItemDesc> getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(List<ListItemDesc> companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getTaskRequire() {
        return taskRequire;
    }

    public void setTaskRequire(String taskRequire) {
        this.taskRequire = taskRequire;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTimeHint() {
        return orderTimeHint;
    }

    public void setOrderTimeHint(String orderTimeHint) {
        this.orderTimeHint = orderTimeHint;
    }

    public boolean isOrderTimeEnable() {
        return orderTimeEnable;
    }

    public void setOrderTimeEnable(boolean orderTimeEnable) {
        this.orderTimeEnable = orderTimeEnable;
    }

    public void setOrderTimeShow(boolean orderTimeShow) {
        this.orderTimeShow = orderTimeShow;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isActionEnable() {
        return actionEnable;
    }

    public void setActionEnable(boolean actionEnable) {
        this.actionEnable = actionEnable;
    }

    public boolean isOrderTimeVisiable() {
        return orderTimeVisiable;
    }

    public void setOrderTimeVisiable(boolean orderTimeVisiable) {
        this.orderTimeVisiable = orderTimeVisiable;
    }

    public boolean isCentenActionVisiable() {
        return centenActionVisiable;
    }

    public void setCentenActionVisiable(boolean centenActionVisiable) {
        this.centenActionVisiable = centenActionVisiable;
    }

    public boolean isBottomActionVisiable() {
        return bottomActionVisiable;
    }

    public void setBottomActionVisiable(boolean bottomActionVisiable) {
        this.bottomActionVisiable = bottomActionVisiable;
    }

    public String getForwardRemark() {
        return forwardRemark;
    }

    public void setForwardRemark(String forwardRemark) {
        this.forwardRemark = forwardRemark;
    }

    public boolean isHasBtwPartForward() {
        return hasBtwPartForward;
    }

    /**
     * The second-stage forward flag can be set here without the third constructor, and it stays
     * out of equals and hashCode.
     */
    public void setHasBtwPartForward(boolean hasBtwPartForward) {
        this.hasBtwPartForward = hasBtwPartForward;
    }

    /**
     * Placeholder with type TYPE_ERROR; every flag is false and every list null, so callers
     * reading lists from it get null.
     */
    public static TaskDetailViewModel newError(String title) {
        return new TaskDetailViewModel(TYPE_ERROR, title);
    }

    /**
     * Placeholder with type TYPE_EMPTY, built the same way as newError.
     */
    public static TaskDetailViewModel newEmpty(String title) {
        return new TaskDetailViewModel(TYPE_EMPTY, title);
    }

    /**
     * Placeholder with type TYPE_DEFAULT, built the same way as newError.
     */
    public static TaskDetailViewModel newDefault(String title) {
        return new TaskDetailViewModel(TYPE_DEFAULT, title);
    }

    public String getOrderTimeAbove() {
        return orderTimeAbove;
    }

    public void setOrderTimeAbove(String orderTimeAbove) {
        this.orderTimeAbove = orderTimeAbove;
    }

    /**
     * Returns the empty string unless setTaskType has stored another value, which may include
     * null.
     */
    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Prints only a subset of fields. orderTimeAbove, orderTimeHint, the tips fields,
     * detailBlocks, contactBeanList, contractList, hasForward, hasBtwPartForward and forwardRemark
     * do not appear, and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "TaskDetailViewModel{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", subName='" + subName + '\'' +
                ", time='" + time + '\'' +
                ", timeColorRes=" + timeColorRes +
                ", address='" + address + '\'' +
                ", forwardTaskEnable=" + forwardTaskEnable +
                ", rejectTaskEnable=" + rejectTaskEnable +
                ", statusFlow=" + statusFlow +
                ", companyInfo=" + companyInfo +
                ", phones=" + phones +
                ", taskRequire='" + taskRequire + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", orderTimeEnable=" + orderTimeEnable +
                ", orderTimeShow=" + orderTimeShow +
                ", action='" + action + '\'' +
                ", actionEnable=" + actionEnable +
                ", orderTimeVisiable=" + orderTimeVisiable +
                ", centenActionVisiable=" + centenActionVisiable +
                ", bottomActionVisiable=" + bottomActionVisiable +
                '}';
    }
}
