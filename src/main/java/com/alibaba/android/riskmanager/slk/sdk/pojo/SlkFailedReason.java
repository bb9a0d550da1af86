/*
 * Describes one failure reason by tip, description, action and code, and gives it value semantics,
 * so two reasons with equal fields compare equal and hash alike, which keeps them usable as keys
 * in hash-based sets and maps.
 */
package com.alibaba.android.riskmanager.slk.sdk.pojo;

import java.io.Serializable;

/**
 * Slk
 */

public class SlkFailedReason implements Serializable {
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_REMARK = "remark";
    public String tip;
    public String reasonDesc;
    public String action;
    public String reasonCode;

    @Override
    public String toString() {
        return "ShipmentFailedReason{" +
                "reasonDesc='" + reasonDesc + '\'' +
                ", action='" + action + '\'' +
                ", reasonCode='" + reasonCode + '\'' +
                ", tip='" + tip + '\'' +
                '}';
    }

    /**
     * Compares all four fields null-safely, with two nulls counting as a match; the getClass test
     * means an instance of a subclass never equals one of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SlkFailedReason that = (SlkFailedReason) o;

        if (reasonDesc != null ? !reasonDesc.equals(that.reasonDesc) : that.reasonDesc != null) {
            return false;
        }
        if (action != null ? !action.equals(that.action) : that.action != null) {
            return false;
        }
        if (reasonCode != null ? !reasonCode.equals(that.reasonCode) : that.reasonCode != null) {
            return false;
        }
        return tip != null ? tip.equals(that.tip) : that.tip == null;

    }

    /**
     * Mixes the same four fields as equals with the factor 31, each null counting as 0; for
     * example, with only tip set to "a" the result is 97.
     */
    @Override
    public int hashCode() {
        int result = reasonDesc != null ? reasonDesc.hashCode() : 0;
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (reasonCode != null ? reasonCode.hashCode() : 0);
        result = 31 * result + (tip != null ? tip.hashCode() : 0);
        return result;
    }
}
