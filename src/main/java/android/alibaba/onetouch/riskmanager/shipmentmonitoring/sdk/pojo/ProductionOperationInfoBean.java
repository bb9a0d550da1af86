/*
 * Holds seven text fields and two nested lists that describe a production operation, and moves
 * them across Android Parcels. writeToParcel writes the strings and then the two typed lists in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must always be changed together. equals and hashCode cover every field, lists
 * included, and treat null as equal only to null.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductionOperationInfoBean implements Parcelable {
    /**
     * All values, the charge and count included, are kept as strings, so no numeric parsing or
     * range check happens in this class.
     */
    private String productionSpec;
    private String productType;
    private String productionProcess;
    private String production;
    private String outwardProcessingCharge;
    private String outwardProcessingInfo;
    private String productionCount;
    /**
     * Element types must be Parcelable with a CREATOR, because writeToParcel and the Parcel
     * constructor use the typed-list calls.
     */
    private List<MaterialSupportBean> materialSupport;
    private List<OtherProductionBean> otherProduction;

    public String getProductionSpec() {
        return productionSpec;
    }

    public void setProductionSpec(String productionSpec) {
        this.productionSpec = productionSpec;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductionProcess() {
        return productionProcess;
    }

    public void setProductionProcess(String productionProcess) {
        this.productionProcess = productionProcess;
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getOutwardProcessingCharge() {
        return outwardProcessingCharge;
    }

    public void setOutwardProcessingCharge(String outwardProcessingCharge) {
        this.outwardProcessingCharge = outwardProcessingCharge;
    }

    public String getOutwardProcessingInfo() {
        return outwardProcessingInfo;
    }

    public void setOutwardProcessingInfo(String outwardProcessingInfo) {
        this.outwardProcessingInfo = outwardProcessingInfo;
    }

    public String getProductionCount() {
        return productionCount;
    }

    public void setProductionCount(String productionCount) {
        this.productionCount = productionCount;
    }

    public List<MaterialSupportBean> getMaterialSupport() {
        return materialSupport;
    }

    public void setMaterialSupport(List<MaterialSupportBean> materialSupport) {
        this.materialSupport = materialSupport;
    }

    public List<OtherProductionBean> getOtherProduction() {
        return otherProduction;
    }

    public void setOtherProduction(List<OtherProductionBean> otherProduction) {
        this.otherProduction = otherProduction;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the strings come first, then materialSupport, then
        // otherProduction. A field inserted here without the matching read shifts every later
        // read.
        dest.writeString(this.productionSpec);
        dest.writeString(this.productType);
        dest.writeString(this.productionProcess);
        dest.writeString(this.production);
        dest.writeString(this.outwardProcessingCharge);
        dest.writeString(this.outwardProcessingInfo);
        dest.writeString(this.productionCount);
        // writeTypedList writes a marker for a null list, so createTypedArrayList restores it as
        // null rather than as an empty list.
        dest.writeTypedList(this.materialSupport);
        dest.writeTypedList(this.otherProduction);
    }

    public ProductionOperationInfoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch assigns one field's
     * value to another or misreads the lists.
     */
    protected ProductionOperationInfoBean(Parcel in) {
        this.productionSpec = in.readString();
        this.productType = in.readString();
        this.productionProcess = in.readString();
        this.production = in.readString();
        this.outwardProcessingCharge = in.readString();
        this.outwardProcessingInfo = in.readString();
        this.productionCount = in.readString();
        // Each list is rebuilt as a new ArrayList through the element class's CREATOR.
        this.materialSupport = in.createTypedArrayList(MaterialSupportBean.CREATOR);
        this.otherProduction = in.createTypedArrayList(OtherProductionBean.CREATOR);
    }

    /**
     * Android uses this to recreate instances from a Parcel; newArray only allocates a null-filled
     * array of the requested size.
     */
    public static final Parcelable.Creator<ProductionOperationInfoBean> CREATOR = new Parcelable.Creator<ProductionOperationInfoBean>() {
        @Override
        public ProductionOperationInfoBean createFromParcel(Parcel source) {
            return new ProductionOperationInfoBean(source);
        }

        @Override
        public ProductionOperationInfoBean[] newArray(int size) {
            return new ProductionOperationInfoBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // ProductionOperationInfoBean.
        if (o == null || getClass() != o.getClass()) return false;

        ProductionOperationInfoBean that = (ProductionOperationInfoBean) o;

        // Each check works the same way: a non-null field is compared with equals, and a null
        // field requires the other object's field to be null too.
        if (productionSpec != null ? !productionSpec.equals(that.productionSpec) : that.productionSpec != null)
            return false;
        if (productType != null ? !productType.equals(that.productType) : that.productType != null)
            return false;
        if (productionProcess != null ? !productionProcess.equals(that.productionProcess) : that.productionProcess != null)
            return false;
        if (production != null ? !production.equals(that.production) : that.production != null)
            return false;
        if (outwardProcessingCharge != null ? !outwardProcessingCharge.equals(that.outwardProcessingCharge) : that.outwardProcessingCharge != null)
            return false;
        if (outwardProcessingInfo != null ? !outwardProcessingInfo.equals(that.outwardProcessingInfo) : that.outwardProcessingInfo != null)
            return false;
        if (productionCount != null ? !productionCount.equals(that.productionCount) : that.productionCount != null)
            return false;
        // List equality is element by element and in order, using the element classes' equals.
        if (materialSupport != null ? !materialSupport.equals(that.materialSupport) : that.materialSupport != null)
            return false;
        return !(otherProduction != null ? !otherProduction.equals(that.otherProduction) : that.otherProduction != null);

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, using multiplier 31, and each null field
        // adds 0. With only productionSpec set to "a", the result is 97 multiplied by 31 eight
        // times, and int overflow wraps silently.
        int result = productionSpec != null ? productionSpec.hashCode() : 0;
        result = 31 * result + (productType != null ? productType.hashCode() : 0);
        result = 31 * result + (productionProcess != null ? productionProcess.hashCode() : 0);
        result = 31 * result + (production != null ? production.hashCode() : 0);
        result = 31 * result + (outwardProcessingCharge != null ? outwardProcessingCharge.hashCode() : 0);
        result = 31 * result + (outwardProcessingInfo != null ? outwardProcessingInfo.hashCode() : 0);
        result = 31 * result + (productionCount != null ? productionCount.hashCode() : 0);
        result = 31 * result + (materialSupport != null ? materialSupport.hashCode() : 0);
        result = 31 * result + (otherProduction != null ? otherProduction.hashCode() : 0);
        return result;
    }
}
