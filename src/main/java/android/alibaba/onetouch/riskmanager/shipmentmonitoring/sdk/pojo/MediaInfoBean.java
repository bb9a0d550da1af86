/*
 * Bundles six lists of MediaFileCaptureFactory items, one per category named by its field, and
 * moves them as a single Parcelable. Each list is written with writeTypedList in a fixed order and
 * read back in the same order with MediaFileCaptureFactory.CREATOR, so adding, removing or
 * reordering a list means changing the writer and the parcel constructor together. Getters and
 * setters hand over the list objects themselves, and equality and hashing compare all six lists
 * element by element through MediaFileCaptureFactory.equals and hashCode.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MediaInfoBean implements Parcelable{
    /**
     * Lists may be null; every method here handles null, and a null list survives a parcel round
     * trip as null.
     */
    private List<MediaFileCaptureFactory> factory;
    private List<MediaFileCaptureFactory> equipment;
    private List<MediaFileCaptureFactory> materialInvoice;
    private List<MediaFileCaptureFactory> electricInvoice;
    private List<MediaFileCaptureFactory> taxDeclaration;
    private List<MediaFileCaptureFactory> productionMaterial;

    public List<MediaFileCaptureFactory> getFactory() {
        // Returns the stored list itself, so changes made by the caller show up in this bean and
        // in its equality and hash.
        return factory;
    }

    public void setFactory(List<MediaFileCaptureFactory> factory) {
        // Keeps the caller's reference without copying; the other five setters do the same.
        this.factory = factory;
    }

    public List<MediaFileCaptureFactory> getEquipment() {
        return equipment;
    }

    public void setEquipment(List<MediaFileCaptureFactory> equipment) {
        this.equipment = equipment;
    }

    public List<MediaFileCaptureFactory> getMaterialInvoice() {
        return materialInvoice;
    }

    public void setMaterialInvoice(List<MediaFileCaptureFactory> materialInvoice) {
        this.materialInvoice = materialInvoice;
    }

    public List<MediaFileCaptureFactory> getElectricInvoice() {
        return electricInvoice;
    }

    public void setElectricInvoice(List<MediaFileCaptureFactory> electricInvoice) {
        this.electricInvoice = electricInvoice;
    }

    public List<MediaFileCaptureFactory> getTaxDeclaration() {
        return taxDeclaration;
    }

    public void setTaxDeclaration(List<MediaFileCaptureFactory> taxDeclaration) {
        this.taxDeclaration = taxDeclaration;
    }

    public List<MediaFileCaptureFactory> getProductionMaterial() {
        return productionMaterial;
    }

    public void setProductionMaterial(List<MediaFileCaptureFactory> productionMaterial) {
        this.productionMaterial = productionMaterial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element goes through MediaFileCaptureFactory.writeToParcel, so only its AMediaFile
        // state travels; a null entry inside a list is written as a marker and read back as null.
        dest.writeTypedList(factory);
        dest.writeTypedList(equipment);
        dest.writeTypedList(materialInvoice);
        dest.writeTypedList(electricInvoice);
        dest.writeTypedList(taxDeclaration);
        dest.writeTypedList(productionMaterial);
    }

    public MediaInfoBean() {
    }

    protected MediaInfoBean(Parcel in) {
        // Must mirror the write order exactly; a different order or creator here would misalign
        // every later list.
        this.factory = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.equipment = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.materialInvoice = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.electricInvoice = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.taxDeclaration = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
        this.productionMaterial = in.createTypedArrayList(MediaFileCaptureFactory.CREATOR);
    }

    public static final Creator<MediaInfoBean> CREATOR = new Creator<MediaInfoBean>() {
        @Override
        public MediaInfoBean createFromParcel(Parcel source) {
            return new MediaInfoBean(source);
        }

        @Override
        public MediaInfoBean[] newArray(int size) {
            return new MediaInfoBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaInfoBean that = (MediaInfoBean) o;

        if (factory != null ? !factory.equals(that.factory) : that.factory != null) return false;
        if (equipment != null ? !equipment.equals(that.equipment) : that.equipment != null)
            return false;
        if (materialInvoice != null ? !materialInvoice.equals(that.materialInvoice) : that.materialInvoice != null)
            return false;
        if (electricInvoice != null ? !electricInvoice.equals(that.electricInvoice) : that.electricInvoice != null)
            return false;
        if (taxDeclaration != null ? !taxDeclaration.equals(that.taxDeclaration) : that.taxDeclaration != null)
            return false;
        return productionMaterial != null ? productionMaterial.equals(that.productionMaterial) : that.productionMaterial == null;

    }

    @Override
    public int hashCode() {
        // Example: with all six lists null, every step multiplies 0 by 31 and adds 0, so the hash
        // is 0, as for any bean whose lists are all null.
        int result = factory != null ? factory.hashCode() : 0;
        result = 31 * result + (equipment != null ? equipment.hashCode() : 0);
        result = 31 * result + (materialInvoice != null ? materialInvoice.hashCode() : 0);
        result = 31 * result + (electricInvoice != null ? electricInvoice.hashCode() : 0);
        result = 31 * result + (taxDeclaration != null ? taxDeclaration.hashCode() : 0);
        result = 31 * result + (productionMaterial != null ? productionMaterial.hashCode() : 0);
        return result;
    }
}
