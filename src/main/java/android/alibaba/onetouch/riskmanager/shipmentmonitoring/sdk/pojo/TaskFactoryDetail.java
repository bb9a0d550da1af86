/*
 * Holds the details of one factory-visit task as a mutable bean that can be passed between Android
 * components through a Parcel. Values arrive either through the setters or through the Parcel
 * constructor, which CREATOR calls. writeToParcel and that constructor must handle the same fields
 * in the same order, because a Parcel carries no field names. equals and hashCode cover the same
 * set of fields, which is every field except submitCount. getId exposes only taskId as the string
 * identity that IStringID requires.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.alibaba.support.base.model.ListItemDesc;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访工厂-工单详情实体类
 *
 */
public class TaskFactoryDetail implements IStringID, Parcelable {

    /**
     * These are literal state code strings. Nothing in this class compares them with
     * mobileStateCode or mobileSubStateCode, so any matching against them happens in the code that
     * calls this class.
     */
    public static final String _STATUS_CHECK_FAILED = "WAIT_FOR_COMPLEMENT";  //排查失败
    public static final String _STATUS_FAILED = "FAILED";
    public static final String _STATUS_WAIT_ORDER = "WAIT_FOR_APPOINTMENT"; //待预约
    public static final String _STATUS_TODO = "WAIT_FOR_SERVE"; //待访客
    public static final String _STATUS_UPLOADED = "DONE"; //审核中（待复核）
    public static final String _STATUS_EXPIRED = "EXPIRED"; //已过期
    public static final String _STATUS_FORWARDED = "FORWARDED"; // 已转交


    //默认预约后有效天数
    public static final int _DEFAULT_EXIPRE_DAYS_AFTER_ORDER = 7;

    private String taskName;  ////工单名称
    private String taskId;  ///工单id
    private String ownerId;       ///用户id
    private String ownerName;  ///用户名称
    //状态码
    private String mobileStateCode;
    /**
     * state信息描述
     */
    private String mobileStateName;
    /**
     * 子状态
     */
    private String mobileSubStateCode;
    private String mobileSubStateName;

    private String registAddress;       ////注册地址
    private String drawerCompanyName;    ////开单单位名称
    private String drawerCompanyArea;    ////开单单位地区
    private String drawerName;           ////开单人员名称
    private String taxpayerNumber;       ////开单人纳税人账号
    private String customerName;         ////客户名称
    private String customerMobile;       ////客户电话
    private  String   contactName;       ////客户联系人名称
    private  String  contactMobile;      ////客户联系人手机号
    private String appointmentTime;  ///预约时间
    private boolean forwardValiable;  ////判断是否可转交工单
    private boolean isWarn;    //// 标记工单是否逾期
    private String daysLimitDesc; ///天数限制描述
    /**
     * Declared as a List, but after unparceling it holds the ArrayList built by
     * createTypedArrayList, or null if a null list was written.
     */
    private List<TaskStatusFlow> statusFlow; ////状态流程
    /**
     * Typed as ArrayList to match what createTypedArrayList returns in the Parcel constructor. A
     * null list written to the Parcel comes back as null, not as an empty list.
     */
    private ArrayList<ListItemDesc> companyInfo;
    private ArrayList<ListItemDesc> contactList;      ///联系人列表

    /**
     * Written to and read from the Parcel but left out of both equals and hashCode. Two details
     * that differ only in submit count therefore compare equal and hash alike.
     */
    private int submitCount;

    private String partnerId;
    private int daysLimit;
    /**
     * No unit is fixed here; this long and stateBeginDate are compared by value in equals and
     * folded to an int in hashCode.
     */
    private long stateTimestamp;
    private long stateBeginDate;

    public int getDaysLimit() {
        return daysLimit;
    }

    public void setDaysLimit(int daysLimit) {
        this.daysLimit = daysLimit;
    }

    public long getStateBeginDate() {
        return stateBeginDate;
    }

    public void setStateBeginDate(long stateBeginDate) {
        this.stateBeginDate = stateBeginDate;
    }

    public ArrayList<ListItemDesc> getContactList() {
        return contactList;
    }

    public void setContactList(ArrayList<ListItemDesc> contactList) {
        this.contactList = contactList;
    }

    public ArrayList<ListItemDesc> getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(ArrayList<ListItemDesc> companyInfo) {
        this.companyInfo = companyInfo;
    }

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }

    public String getSupportorLoginId() {
        return supportorLoginId;
    }

    public void setSupportorLoginId(String supportorLoginId) {
        this.supportorLoginId = supportorLoginId;
    }

    public String getSupportorName() {
        return supportorName;
    }

    public void setSupportorName(String supportorName) {
        this.supportorName = supportorName;
    }

    /**
     * Declared after the methods that use them, which Java allows. These two strings are the first
     * values in the Parcel order, ahead of daysLimit.
     */
    private String supportorLoginId;
    private String supportorName;


    /**
     * The exact class is matched through getClass, so a subclass instance never equals a base
     * instance even when every field matches. Primitives are checked first as cheap early exits.
     * Each reference field is then compared null-safely: two nulls match, and null against
     * non-null fails. The lists use List.equals, so element order matters. For example, if both
     * taskName values are null and everything else matches, the result is true; if one is "A" and
     * the other is null, the check at taskName returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskFactoryDetail that = (TaskFactoryDetail) o;

        if (daysLimit != that.daysLimit) return false;
        if (stateTimestamp != that.stateTimestamp) return false;
        if (stateBeginDate != that.stateBeginDate) return false;
        if (forwardValiable != that.forwardValiable) return false;
        if (isWarn != that.isWarn) return false;
        if (supportorName != null ? !supportorName.equals(that.supportorName) : that.supportorName != null)
            return false;
        if (supportorLoginId != null ? !supportorLoginId.equals(that.supportorLoginId) : that.supportorLoginId != null)
            return false;
        if (taskName != null ? !taskName.equals(that.taskName) : that.taskName != null)
            return false;
        if (taskId != null ? !taskId.equals(that.taskId) : that.taskId != null)
            return false;
        if (ownerId != null ? !ownerId.equals(that.ownerId) : that.ownerId != null)
            return false;
        if (ownerName != null ? !ownerName.equals(that.ownerName) : that.ownerName != null)
            return false;
        if (mobileStateCode != null ? !mobileStateCode.equals(that.mobileStateCode) : that.mobileStateCode != null)
            return false;
        if (mobileStateName != null ? !mobileStateName.equals(that.mobileStateName) : that.mobileStateName != null)
            return false;
        if (mobileSubStateCode != null ? !mobileSubStateCode.equals(that.mobileSubStateCode) : that.mobileSubStateCode != null)
            return false;
        if (mobileSubStateName != null ? !mobileSubStateName.equals(that.mobileSubStateName) : that.mobileSubStateName != null)
            return false;
        if (drawerCompanyName != null ? !drawerCompanyName.equals(that.drawerCompanyName) : that.drawerCompanyName != null)
            return false;
        if (drawerCompanyArea != null ? !drawerCompanyArea.equals(that.drawerCompanyArea) : that.drawerCompanyArea != null)
            return false;
        if (drawerName != null ? !drawerName.equals(that.drawerName) : that.drawerName != null)
            return false;
        if (taxpayerNumber != null ? !taxpayerNumber.equals(that.taxpayerNumber) : that.taxpayerNumber != null)
            return false;
        if (customerName != null ? !customerName.equals(that.customerName) : that.customerName != null)
            return false;
        if (customerMobile != null ? !customerMobile.equals(that.customerMobile) : that.customerMobile != null)
            return false;
        if (contactName != null ? !contactName.equals(that.contactName) : that.contactName != null)
            return false;
        if (contactMobile != null ? !contactMobile.equals(that.contactMobile) : that.contactMobile != null)
            return false;
        if (appointmentTime != null ? !appointmentTime.equals(that.appointmentTime) : that.appointmentTime != null)
            return false;
        if (registAddress != null ? !registAddress.equals(that.registAddress) : that.registAddress != null)
            return false;
        if (daysLimitDesc != null ? !daysLimitDesc.equals(that.daysLimitDesc) : that.daysLimitDesc != null)
            return false;
        if (partnerId != null ? !partnerId.equals(that.partnerId) : that.partnerId != null)
            return false;
        if (companyInfo != null ? !companyInfo.equals(that.companyInfo) : that.companyInfo != null)
            return false;
        if (contactList != null ? !contactList.equals(that.contactList) : that.contactList != null)
            return false;
        // The last field decides the result directly, so reaching here means every earlier field
        // already matched.
        return statusFlow != null ? statusFlow.equals(that.statusFlow) : that.statusFlow == null;

    }

    /**
     * Accumulates with the usual multiplier of 31 over exactly the fields that equals compares, so
     * equal objects always get equal hashes; the field order differs from equals, which does not
     * matter. A null field adds 0. The fields are mutable, so calling a setter on any compared
     * field changes the hash. An instance that is modified after being stored in a HashSet or used
     * as a HashMap key is no longer found there.
     */
    @Override
    public int hashCode() {
        int result = daysLimit;
        // A long is folded by XOR-ing its upper and lower 32 bits. For example, 0x100000001 gives
        // 0x100000001 ^ 0x1 = 0x100000000, which truncates to int 0, the same contribution as a
        // value of 0.
        result = 31 * result + (int) (stateBeginDate ^ (stateBeginDate >>> 32));
        result = 31 * result + (int) (stateTimestamp ^ (stateTimestamp >>> 32));
        result = 31 * result + (taskName != null ? taskName.hashCode() : 0);
        result = 31 * result + (taskId != null ? taskId.hashCode() : 0);
        result = 31 * result + (supportorLoginId != null ? supportorLoginId.hashCode() : 0);
        result = 31 * result + (supportorName != null ? supportorName.hashCode() : 0);
        result = 31 * result + (ownerId != null ? ownerId.hashCode() : 0);
        result = 31 * result + (ownerName != null ? ownerName.hashCode() : 0);
        result = 31 * result + (mobileStateCode != null ? mobileStateCode.hashCode() : 0);
        result = 31 * result + (mobileStateName != null ? mobileStateName.hashCode() : 0);
        result = 31 * result + (mobileSubStateCode != null ? mobileSubStateCode.hashCode() : 0);
        result = 31 * result + (mobileSubStateName != null ? mobileSubStateName.hashCode() : 0);
        result = 31 * result + (drawerCompanyName != null ? drawerCompanyName.hashCode() : 0);
        result = 31 * result + (drawerCompanyArea != null ? drawerCompanyArea.hashCode() : 0);
        result = 31 * result + (drawerName != null ? drawerName.hashCode() : 0);
        result = 31 * result + (taxpayerNumber != null ? taxpayerNumber.hashCode() : 0);
        result = 31 * result + (customerName != null ? customerName.hashCode() : 0);
        result = 31 * result + (customerMobile != null ? customerMobile.hashCode() : 0);
        result = 31 * result + (contactName != null ? contactName.hashCode() : 0);
        result = 31 * result + (contactMobile != null ? contactMobile.hashCode() : 0);
        result = 31 * result + (appointmentTime != null ? appointmentTime.hashCode() : 0);
        // A boolean adds 1 for true and 0 for false before the next multiply.
        result = 31 * result + (forwardValiable ? 1 : 0);
        result = 31 * result + (isWarn ? 1 : 0);
        result = 31 * result + (registAddress != null ? registAddress.hashCode() : 0);
        result = 31 * result + (daysLimitDesc != null ? daysLimitDesc.hashCode() : 0);
        result = 31 * result + (partnerId != null ? partnerId.hashCode() : 0);
        result = 31 * result + (statusFlow != null ? statusFlow.hashCode() : 0);
        result = 31 * result + (companyInfo != null ? companyInfo.hashCode() : 0);
        result = 31 * result + (contactList != null ? contactList.hashCode() : 0);
        return result;
    }

    public String getDrawerCompanyName() {
        return drawerCompanyName;
    }

    public void setDrawerCompanyName(String drawerCompanyName) {
        this.drawerCompanyName = drawerCompanyName;
    }

    public String getDrawerCompanyArea() {
        return drawerCompanyArea;
    }

    public void setDrawerCompanyArea(String drawerCompanyArea) {
        this.drawerCompanyArea = drawerCompanyArea;
    }

    public String getRegistAddress() {
        return registAddress;
    }

    public void setRegistAddress(String registAddress) {
        this.registAddress = registAddress;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getMobileStateCode() {
        return mobileStateCode;
    }

    public void setMobileStateCode(String mobileStateCode) {
        this.mobileStateCode = mobileStateCode;
    }

    public String getMobileStateName() {
        return mobileStateName;
    }

    public void setMobileStateName(String mobileStateName) {
        this.mobileStateName = mobileStateName;
    }

    public String getMobileSubStateCode() {
        return mobileSubStateCode;
    }

    public void setMobileSubStateCode(String mobileSubStateCode) {
        this.mobileSubStateCode = mobileSubStateCode;
    }

    public String getMobileSubStateName() {
        return mobileSubStateName;
    }

    public void setMobileSubStateName(String mobileSubStateName) {
        this.mobileSubStateName = mobileSubStateName;
    }

    public String getDrawerName() {
        return drawerName;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }


    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }


    public boolean isForwardValiable() {
        return forwardValiable;
    }

    public void setForwardValiable(boolean forwardValiable) {
        this.forwardValiable = forwardValiable;
    }

    /**
     * This pair and isIsWarn/setIsWarn both read and write the single isWarn field, so whichever
     * property name a caller uses reaches the same value.
     */
    public boolean isWarn() {
        return isWarn;
    }

    public void setWarn(boolean warn) {
        isWarn = warn;
    }

    public boolean isIsWarn() {
        return isWarn;
    }

    public void setIsWarn(boolean warn) {
        isWarn = warn;
    }


    public String getDaysLimitDesc() {
        return daysLimitDesc;
    }

    public void setDaysLimitDesc(String daysLimitDesc) {
        this.daysLimitDesc = daysLimitDesc;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public List<TaskStatusFlow> getStatusFlow() {
        return statusFlow;
    }

    public void setStatusFlow(List<TaskStatusFlow> statusFlow) {
        this.statusFlow = statusFlow;
    }

    /**
     * Leaves strings and lists null, numbers 0 and booleans false. It has to be declared
     * explicitly because declaring the Parcel constructor removes Java's implicit no-arg
     * constructor.
     */
    public TaskFactoryDetail() {
    }

    /**
     * Identity for IStringID is taskId alone, while equals compares the full content. Two details
     * with the same taskId but different state share this id yet are not equal.
     */
    @Override
    public String getId() {
        return taskId;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the Parcel layout. Each write pairs with a read at the same position in
     * the Parcel constructor. Adding, removing or reordering a field without the matching change
     * there makes every later field read back from the wrong bytes. writeTypedList writes a -1
     * length for a null list, which createTypedArrayList reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.supportorLoginId);
        dest.writeString(this.supportorName);
        dest.writeInt(this.daysLimit);
        // submitCount travels through the Parcel even though equality ignores it.
        dest.writeInt(this.submitCount);
        dest.writeLong(this.stateTimestamp);
        dest.writeLong(this.stateBeginDate);
        dest.writeString(this.taskName);
        dest.writeString(this.taskId);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.mobileStateCode);
        dest.writeString(this.mobileStateName);
        dest.writeString(this.mobileSubStateCode);
        dest.writeString(this.mobileSubStateName);
        dest.writeString(this.registAddress);
        dest.writeString(this.drawerCompanyName);
        dest.writeString(this.drawerCompanyArea);
        dest.writeString(this.drawerName);
        dest.writeString(this.taxpayerNumber);
        dest.writeString(this.customerName);
        dest.writeString(this.customerMobile);
        dest.writeString(this.contactName);
        dest.writeString(this.contactMobile);
        dest.writeString(this.appointmentTime);
        // Each boolean is stored as a single byte of 1 or 0. It is restored by a non-zero test, so
        // any non-zero byte reads as true.
        dest.writeByte(forwardValiable ? (byte) 1 : (byte) 0);
        dest.writeByte(isWarn ? (byte) 1 : (byte) 0);
        dest.writeString(this.daysLimitDesc);
        dest.writeString(this.partnerId);
        dest.writeTypedList(this.statusFlow);
        dest.writeTypedList(this.companyInfo);
        dest.writeTypedList(this.contactList);
    }

    public long getStateTimestamp() {
        return stateTimestamp;
    }

    public void setStateTimestamp(long stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    /**
     * Protected, so objects are built from a Parcel through CREATOR, subclasses or code in the
     * same package. The reads mirror writeToParcel one for one, type for type.
     */
    protected TaskFactoryDetail(Parcel in) {
        this.supportorLoginId = in.readString();
        this.supportorName = in.readString();
        this.daysLimit = in.readInt();
        this.submitCount = in.readInt();
        this.stateTimestamp = in.readLong();
        this.stateBeginDate = in.readLong();
        this.taskName = in.readString();
        this.taskId = in.readString();
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.mobileStateCode = in.readString();
        this.mobileStateName = in.readString();
        this.mobileSubStateCode = in.readString();
        this.mobileSubStateName = in.readString();
        this.registAddress = in.readString();
        this.drawerCompanyName = in.readString();
        this.drawerCompanyArea = in.readString();
        this.drawerName = in.readString();
        this.taxpayerNumber = in.readString();
        this.customerName = in.readString();
        this.customerMobile = in.readString();
        this.contactName = in.readString();
        this.contactMobile = in.readString();
        this.appointmentTime = in.readString();
        this.forwardValiable = in.readByte() != 0;
        this.isWarn = in.readByte() != 0;
        this.daysLimitDesc = in.readString();
        this.partnerId = in.readString();
        // Each list is rebuilt with the CREATOR of its element type. That type must be the one
        // whose elements writeTypedList wrote, or the bytes are misread.
        this.statusFlow = in.createTypedArrayList(TaskStatusFlow.CREATOR);
        this.companyInfo = in.createTypedArrayList(ListItemDesc.CREATOR);
        this.contactList = in.createTypedArrayList(ListItemDesc.CREATOR);
    }

    /**
     * Parcelable requires this public static CREATOR field. createFromParcel hands off to the
     * Parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Creator<TaskFactoryDetail> CREATOR = new Creator<TaskFactoryDetail>() {
        @Override
        public TaskFactoryDetail createFromParcel(Parcel source) {
            return new TaskFactoryDetail(source);
        }

        @Override
        public TaskFactoryDetail[] newArray(int size) {
            return new TaskFactoryDetail[size];
        }
    };
}
