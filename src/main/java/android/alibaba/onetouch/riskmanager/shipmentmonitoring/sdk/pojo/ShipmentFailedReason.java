/*
 * Holds one reason a shipment failed as a description, an operation type and a code, with value
 * equality over all three.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class ShipmentFailedReason implements Serializable{
    /**
     * Nothing in this class checks that operationType matches one of these constants.
     */
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_REMARK = "remark";


    public String reasonDescription;
    public String operationType;
    public String reasonCode;

    @Override
    public String toString() {
        // The labels differ from the field names: reasonDescription prints as reasonDesc and
        // operationType prints as action.
        return "ShipmentFailedReason{" +
                "reasonDesc='" + reasonDescription + '\'' +
                ", action='" + operationType + '\'' +
                ", reasonCode='" + reasonCode + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // A null field is equal only to null, and getClass rules out subclasses. hashCode combines
        // the same three fields, so equal objects hash alike.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShipmentFailedReason that = (ShipmentFailedReason) o;

        if (reasonDescription != null ? !reasonDescription.equals(that.reasonDescription) : that.reasonDescription != null)
            return false;
        if (operationType != null ? !operationType.equals(that.operationType) : that.operationType != null)
            return false;
        return !(reasonCode != null ? !reasonCode.equals(that.reasonCode) : that.reasonCode != null);

    }

    @Override
    public int hashCode() {
        int result = reasonDescription != null ? reasonDescription.hashCode() : 0;
        result = 31 * result + (operationType != null ? operationType.hashCode() : 0);
        result = 31 * result + (reasonCode != null ? reasonCode.hashCode() : 0);
        return result;
    }
}
