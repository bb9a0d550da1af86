/*
 * Immutable identity of an API call by namespace, name and version, with value equality, a
 * matching hash and a total ordering, so it can serve as a map key or be sorted. A null namespace
 * or name is allowed throughout: nulls equal each other, hash as zero and sort before non-null
 * values.
 */
package com.alibaba.icbu.android.ocean;

import java.io.Serializable;

public class OceanApiId implements Serializable , Comparable<OceanApiId> {
    public final String namespace;
    public final String apiName;
    public final int version;

    /**
     * Package-private, so instances come from request classes in this package such as
     * OceanRequest.
     */
    OceanApiId(String namespace, String apiName, int version) {
        this.namespace = namespace;
        this.apiName = apiName;
        this.version = version;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OceanApiId{");
        sb.append("namespace='").append(namespace).append('\'');
        sb.append(", apiName='").append(apiName).append('\'');
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }

    /**
     * @param o Ocean API called
     * Determines whether specified params is equal to this one.
     * @return true if equals.
     **/
    @Override
    public boolean equals(Object o ) {
        if (this == o ) {
            return true;
        }

        // The instanceof test also accepts subclasses such as QuakeApiId, which are compared on
        // these three fields only.
        if (o  == null || !(o  instanceof OceanApiId)) {
            return false;
        }
        OceanApiId instance = (OceanApiId) o;
        //test version and namespace
        if (!(version == instance.version && ((namespace != null && namespace.equals(instance.namespace))
                || (namespace==null && instance.namespace == null)))) {
            return false;
        }

        //test apiName
        if (!(apiName != null && apiName.equals(instance.apiName)) && !(apiName == null && instance.apiName == null)) {
            return false;
        }

        return true;
    }

    /**
     * Obtains the hashcode of this instance.
     * @return Hashcode of this instance.
     **/
    @Override
    public int hashCode() {
        return _hashCode();
    }

    protected int _hashCode() {
        // Standard 17/37 accumulation over the same fields equals uses. For example, a null
        // namespace, a null name and version 1 give 37*(37*(37*17))+1 = 861102.
        int iTotal = 17;
        iTotal = 37 * iTotal + (namespace == null ? 0 : namespace.hashCode());
        iTotal = 37 * iTotal + (apiName == null ? 0 : apiName.hashCode());

        iTotal = 37 * iTotal + version;

        return iTotal;
    }

    /**
     * To compare this instance and specified one.
     *
     * @param o instance to be compared.
     * @return positive, negative, 0 for results.
     */
    @Override
    public int compareTo(OceanApiId o) {
        // A null argument sorts before this instance.
        if (o == null) {
            return 1;
        }

        if (o == this) {
            return 0;
        }

        int iDiff = 0;
        //compare namespace
        if (namespace != o.namespace) {
            if (namespace == null) {
                return -1;
            }

            if (o.namespace == null) {
                return 1;
            }

            iDiff = namespace.compareTo(o.namespace);

            if (iDiff != 0) {
                return iDiff;
            }
        }

        //compare apiName
        if (apiName != o.apiName) {
            if (apiName == null) {
                return -1;
            }

            if (o.apiName == null) {
                return 1;
            }

            iDiff = apiName.compareTo(o.apiName);

            if (iDiff != 0) {
                return iDiff;
            }
        }

        //compare version
        if (version != o.version) {
            // Versions are compared numerically, and only after namespace and name tie; equal
            // names with versions 2 and 1 give 1.
            return (version > o.version ? 1 : -1);
        }

        return 0;
    }
}
