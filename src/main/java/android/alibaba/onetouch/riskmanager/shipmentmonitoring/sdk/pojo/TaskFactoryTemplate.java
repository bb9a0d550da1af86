/*
 * Holds the full factory-visit form on top of the fields of TaskFactoryDetail: contact and address
 * strings, separate version numbers and finished flags for the basic data and media parts, five
 * nested section beans and an equipment list. equals and hashCode first defer to the parent and
 * then cover all sixteen fields declared here, so two forms are equal only when both the parent
 * data and this class's data match. Parceling also runs parent first. writeToParcel calls super
 * before writing this class's fields, and the Parcel constructor calls super(in) before reading
 * them back in the same order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 工厂表单,工厂拜访表单
 */
public class TaskFactoryTemplate extends TaskFactoryDetail {
    private String drawerContacts;//访厂人员
    /**
     * Plain ints that are 0 on a new form; like every other field they take part in equals,
     * hashCode and parceling.
     */
    private int infosVersion;//基础数据信息的版本号
    private int mediasVersion;//多媒体数据信息的版本号
    private String drawerContactsPhone;
    private String drawerContactsPosition;
    private String actualAddress;//实际工厂地址
    private String comment;//备注信息
    private String reasonsOfChecking;//摘要信息,异常原因
    /**
     * Primitive flags, so unlike the boxed flags on TaskFactoryStatusChangePasser they cannot hold
     * an unknown state; a new form starts with both false.
     */
    private boolean infosFinished;//基础数据是否填写完毕
    private boolean mediasFinished;//多媒体数据是否填写完毕
    private FactoryBaseInfoBean factoryBaseInfo;//工厂信息
    private ProductionOperationInfoBean productionOperationInfo;//生产信息
    private LogisticSituationBean logisticSituation;//物流状况
    private FinanceSituationInfoBean financeSituationInfo;//财务状态
    private MediaInfoBean mediaInfo;//多媒体
    /**
     * May be null. equals, hashCode and the parcel code all keep a null list apart from an empty
     * one: it hashes to 0 where an empty list hashes to 1, and it comes back from the parcel as
     * null.
     */
    private List<EquipmentInfoBean> equipmentInfo;//设备列表信息

    /**
     * The accessors below are plain field reads and writes with no copying or checks;
     * getEquipmentInfo hands back the stored list itself, so changing that list changes this form.
     */
    public int getInfosVersion() {
        return infosVersion;
    }

    public void setInfosVersion(int infosVersion) {
        this.infosVersion = infosVersion;
    }

    public int getMediasVersion() {
        return mediasVersion;
    }

    public void setMediasVersion(int mediasVersion) {
        this.mediasVersion = mediasVersion;
    }

    public String getDrawerContacts() {
        return drawerContacts;
    }

    public void setDrawerContacts(String drawerContacts) {
        this.drawerContacts = drawerContacts;
    }

    public String getDrawerContactsPhone() {
        return drawerContactsPhone;
    }

    public void setDrawerContactsPhone(String drawerContactsPhone) {
        this.drawerContactsPhone = drawerContactsPhone;
    }

    public String getDrawerContactsPosition() {
        return drawerContactsPosition;
    }

    public void setDrawerContactsPosition(String drawerContactsPosition) {
        this.drawerContactsPosition = drawerContactsPosition;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReasonsOfChecking() {
        return reasonsOfChecking;
    }

    public void setReasonsOfChecking(String reasonsOfChecking) {
        this.reasonsOfChecking = reasonsOfChecking;
    }

    public boolean isInfosFinished() {
        return infosFinished;
    }

    public void setInfosFinished(boolean infosFinished) {
        this.infosFinished = infosFinished;
    }

    public boolean isMediasFinished() {
        return mediasFinished;
    }

    public void setMediasFinished(boolean mediasFinished) {
        this.mediasFinished = mediasFinished;
    }

    public String getActualAddress() {
        return actualAddress;
    }

    public void setActualAddress(String actualAddress) {
        this.actualAddress = actualAddress;
    }

    public FactoryBaseInfoBean getFactoryBaseInfo() {
        return factoryBaseInfo;
    }

    public void setFactoryBaseInfo(FactoryBaseInfoBean factoryBaseInfo) {
        this.factoryBaseInfo = factoryBaseInfo;
    }

    public ProductionOperationInfoBean getProductionOperationInfo() {
        return productionOperationInfo;
    }

    public void setProductionOperationInfo(ProductionOperationInfoBean productionOperationInfo) {
        this.productionOperationInfo = productionOperationInfo;
    }

    public LogisticSituationBean getLogisticSituation() {
        return logisticSituation;
    }

    public void setLogisticSituation(LogisticSituationBean logisticSituation) {
        this.logisticSituation = logisticSituation;
    }

    public FinanceSituationInfoBean getFinanceSituationInfo() {
        return financeSituationInfo;
    }

    public void setFinanceSituationInfo(FinanceSituationInfoBean financeSituationInfo) {
        this.financeSituationInfo = financeSituationInfo;
    }

    public MediaInfoBean getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfoBean mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public List<EquipmentInfoBean> getEquipmentInfo() {
        return equipmentInfo;
    }

    public void setEquipmentInfo(List<EquipmentInfoBean> equipmentInfo) {
        this.equipmentInfo = equipmentInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut first, then an exact class check, so an instance of a subclass never
        // equals a TaskFactoryTemplate even when its fields match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Parent fields are compared through TaskFactoryDetail.equals before any field declared
        // here.
        if (!super.equals(o)) return false;

        TaskFactoryTemplate template = (TaskFactoryTemplate) o;

        // Primitive fields are compared first. Each nullable reference then follows one pattern:
        // if ours is non-null its equals decides, otherwise the other side must also be null.
        if (infosFinished != template.infosFinished) return false;
        if (mediasFinished != template.mediasFinished) return false;
        if (infosVersion != template.infosVersion) return false;
        if (mediasVersion != template.mediasVersion) return false;
        if (drawerContacts != null ? !drawerContacts.equals(template.drawerContacts) : template.drawerContacts != null)
            return false;
        if (drawerContactsPhone != null ? !drawerContactsPhone.equals(template.drawerContactsPhone) : template.drawerContactsPhone != null)
            return false;
        if (drawerContactsPosition != null ? !drawerContactsPosition.equals(template.drawerContactsPosition) : template.drawerContactsPosition != null)
            return false;
        if (actualAddress != null ? !actualAddress.equals(template.actualAddress) : template.actualAddress != null)
            return false;
        if (comment != null ? !comment.equals(template.comment) : template.comment != null)
            return false;
        if (reasonsOfChecking != null ? !reasonsOfChecking.equals(template.reasonsOfChecking) : template.reasonsOfChecking != null)
            return false;
        // Nested beans are compared with their own equals methods, so the result depends on how
        // those classes define equality.
        if (factoryBaseInfo != null ? !factoryBaseInfo.equals(template.factoryBaseInfo) : template.factoryBaseInfo != null)
            return false;
        if (productionOperationInfo != null ? !productionOperationInfo.equals(template.productionOperationInfo) : template.productionOperationInfo != null)
            return false;
        if (logisticSituation != null ? !logisticSituation.equals(template.logisticSituation) : template.logisticSituation != null)
            return false;
        if (financeSituationInfo != null ? !financeSituationInfo.equals(template.financeSituationInfo) : template.financeSituationInfo != null)
            return false;
        if (mediaInfo != null ? !mediaInfo.equals(template.mediaInfo) : template.mediaInfo != null)
            return false;
        // List.equals compares elements pairwise in order, so the same equipment in a different
        // order makes the forms unequal.
        return equipmentInfo != null ? equipmentInfo.equals(template.equipmentInfo) : template.equipmentInfo == null;

    }

    @Override
    public int hashCode() {
        // Starts from the parent hash to stay consistent with equals, which calls super.equals.
        // Each field then folds in as result = 31 * result + fieldHash, with null references
        // adding 0 and booleans adding 1 or 0.
        int result = super.hashCode();
        // Example: with a parent hash of 1 and infosVersion 2, result becomes 31 * 1 + 2 = 33, and
        // a null drawerContacts then makes it 31 * 33 + 0 = 1023.
        result = 31 * result + infosVersion;
        result = 31 * result + (drawerContacts != null ? drawerContacts.hashCode() : 0);
        result = 31 * result + (drawerContactsPhone != null ? drawerContactsPhone.hashCode() : 0);
        result = 31 * result + (drawerContactsPosition != null ? drawerContactsPosition.hashCode() : 0);
        // The fields are folded in a different order than equals checks them; only the set of
        // fields has to match equals for the two to agree.
        result = 31 * result + mediasVersion;
        result = 31 * result + (actualAddress != null ? actualAddress.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (reasonsOfChecking != null ? reasonsOfChecking.hashCode() : 0);
        result = 31 * result + (infosFinished ? 1 : 0);
        result = 31 * result + (mediasFinished ? 1 : 0);
        result = 31 * result + (factoryBaseInfo != null ? factoryBaseInfo.hashCode() : 0);
        result = 31 * result + (productionOperationInfo != null ? productionOperationInfo.hashCode() : 0);
        result = 31 * result + (logisticSituation != null ? logisticSituation.hashCode() : 0);
        result = 31 * result + (financeSituationInfo != null ? financeSituationInfo.hashCode() : 0);
        result = 31 * result + (mediaInfo != null ? mediaInfo.hashCode() : 0);
        result = 31 * result + (equipmentInfo != null ? equipmentInfo.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, which is why the Parcel constructor calls super(in) first; every
        // read below must follow this exact write order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.drawerContacts);
        dest.writeInt(this.infosVersion);
        dest.writeInt(this.mediasVersion);
        dest.writeString(this.drawerContactsPhone);
        dest.writeString(this.drawerContactsPosition);
        dest.writeString(this.actualAddress);
        dest.writeString(this.comment);
        dest.writeString(this.reasonsOfChecking);
        // Each primitive flag is written as one byte, and any non-zero byte reads back as true.
        dest.writeByte(this.infosFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mediasFinished ? (byte) 1 : (byte) 0);
        // writeParcelable stores the concrete class name before the bean's data, so a null bean
        // comes back as null and readParcelable needs a class loader to resolve the name.
        dest.writeParcelable(this.factoryBaseInfo, flags);
        dest.writeParcelable(this.productionOperationInfo, flags);
        dest.writeParcelable(this.logisticSituation, flags);
        dest.writeParcelable(this.financeSituationInfo, flags);
        dest.writeParcelable(this.mediaInfo, flags);
        // Paired with createTypedArrayList(EquipmentInfoBean.CREATOR) on reading; a null list is
        // written as length -1 and read back as null.
        dest.writeTypedList(this.equipmentInfo);
    }

    public TaskFactoryTemplate() {
    }

    protected TaskFactoryTemplate(Parcel in) {
        super(in);
        this.drawerContacts = in.readString();
        this.infosVersion = in.readInt();
        this.mediasVersion = in.readInt();
        this.drawerContactsPhone = in.readString();
        this.drawerContactsPosition = in.readString();
        this.actualAddress = in.readString();
        this.comment = in.readString();
        this.reasonsOfChecking = in.readString();
        this.infosFinished = in.readByte() != 0;
        this.mediasFinished = in.readByte() != 0;
        // Each class loader argument lets readParcelable find the bean class whose name
        // writeToParcel stored.
        this.factoryBaseInfo = (FactoryBaseInfoBean) in.readParcelable(FactoryBaseInfoBean.class.getClassLoader());
        this.productionOperationInfo = (ProductionOperationInfoBean) in.readParcelable(ProductionOperationInfoBean.class.getClassLoader());
        this.logisticSituation = (LogisticSituationBean) in.readParcelable(LogisticSituationBean.class.getClassLoader());
        this.financeSituationInfo = (FinanceSituationInfoBean) in.readParcelable(FinanceSituationInfoBean.class.getClassLoader());
        this.mediaInfo = (MediaInfoBean) in.readParcelable(MediaInfoBean.class.getClassLoader());
        // Read last because writeTypedList is the final write.
        this.equipmentInfo = in.createTypedArrayList(EquipmentInfoBean.CREATOR);
    }

    /**
     * Unparceling through this CREATOR builds a TaskFactoryTemplate, whose parent fields are read
     * by super(in) and its own fields by the lines above.
     */
    public static final Parcelable.Creator<TaskFactoryTemplate> CREATOR = new Parcelable.Creator<TaskFactoryTemplate>() {
        @Override
        public TaskFactoryTemplate createFromParcel(Parcel source) {
            return new TaskFactoryTemplate(source);
        }

        @Override
        public TaskFactoryTemplate[] newArray(int size) {
            return new TaskFactoryTemplate[size];
        }
    };
}
