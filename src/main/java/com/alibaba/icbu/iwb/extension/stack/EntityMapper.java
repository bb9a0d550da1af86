package com.alibaba.icbu.iwb.extension.stack;

public interface EntityMapper<E, T> {
    /**
     * 将实体对象转换为自定义对象
     *
     * @param entity 实体
     * @return 数据对象
     */
    T fromEntity(E entity);
    /**
     * Reverse of fromEntity: turns the custom object back into an entity.
     */
    E toEntity(T entity);
}
