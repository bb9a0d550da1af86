/*
 * Converts both ways between a stored entity type E and another object type T.
 */
package com.alibaba.icbu.iwb.extension.data;

public interface EntityMapper<E, T> {
    T fromEntity(E entity);
    E toEntity(T obj);
}
