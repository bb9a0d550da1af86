/*
 * Generic mutable triple whose equality and hash use key, value and description together, so two
 * instances differing only in the description are not equal.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import com.pnf.dex2jar2;

/**
 * KVD
 */
public class KeyValueDesc<T, K, H> {
    private T key;
    private K value;
    private H desc;

    public T getKey() {
        return key;
    }

    public void setKey(T key) {
        this.key = key;
    }

    public K getValue() {
        return value;
    }

    public void setValue(K value) {
        this.value = value;
    }

    public H getDesc() {
        return desc;
    }

    public void setDesc(H desc) {
        this.desc = desc;
    }

    public KeyValueDesc(T key, K value, H desc) {
        this.key = key;
        this.value = value;
        this.desc = desc;
    }

    /**
     * Null-safe on each part: two nulls match, but a null against a non-null does not.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyValueDesc<?, ?, ?> that = (KeyValueDesc<?, ?, ?>) o;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        return desc != null ? desc.equals(that.desc) : that.desc == null;

    }

    /**
     * Folds key, value and desc with the multiply-by-31 step, treating null as 0; a key hashing to
     * 1 with null value and desc gives 31*(31*1+0)+0 = 961.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        return result;
    }
}
