/*
 * Generic mutable pair whose equality and hash depend on both key and value, so it behaves as a
 * map key or set element only while neither part changes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import com.pnf.dex2jar2;

/**
 * KV基础类
 */
public class KeyValue<T, K> {
    private T key;
    private K value;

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

    public KeyValue(T key, K value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Compares only the runtime class and contents, so pairs built with different generic
     * arguments can still be equal; a null part matches only a null part.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyValue<?, ?> keyValue = (KeyValue<?, ?>) o;

        if (key != null ? !key.equals(keyValue.key) : keyValue.key != null) return false;
        return value != null ? value.equals(keyValue.value) : keyValue.value == null;

    }

    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
