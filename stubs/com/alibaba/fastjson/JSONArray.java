// Stand-in for the fastjson library, the maker's own and so not taken from the registry: a JSON array as a List, with fastjson's
// typed getters.
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class JSONArray extends JSON implements List<Object> {

    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<Object>();
    }

    /** Wraps the given list: what is added goes into it. */
    public JSONArray(List<Object> list) {
        this.list = list;
    }

    public String getString(int index) {
        return JSONBinder.castToString(list.get(index));
    }

    public int getIntValue(int index) {
        Integer value = JSONBinder.castToInt(list.get(index));
        return value == null ? 0 : value;
    }

    public long getLongValue(int index) {
        Long value = JSONBinder.castToLong(list.get(index));
        return value == null ? 0L : value;
    }

    public double getDoubleValue(int index) {
        Double value = JSONBinder.castToDouble(list.get(index));
        return value == null ? 0D : value;
    }

    public float getFloatValue(int index) {
        Double value = JSONBinder.castToDouble(list.get(index));
        return value == null ? 0F : value.floatValue();
    }

    public boolean getBooleanValue(int index) {
        Boolean value = JSONBinder.castToBoolean(list.get(index));
        return value != null && value;
    }

    public JSONObject getJSONObject(int index) {
        return JSONBinder.castToJSONObject(list.get(index));
    }

    public JSONArray getJSONArray(int index) {
        return JSONBinder.castToJSONArray(list.get(index));
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object e) {
        return list.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || list.equals(o);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
