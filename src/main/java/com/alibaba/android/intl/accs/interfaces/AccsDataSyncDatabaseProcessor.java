/*
 * Turns one AccsPushData into a typed list with the subclass's getDataList, then passes that list
 * to saveData. Subclasses supply only the conversion and the storage.
 */
package com.alibaba.android.intl.accs.interfaces;

import com.alibaba.android.intl.accs.models.AccsPushData;

import java.util.List;

/**
 * Converts pushed data into a list and saves it.
 */
public abstract class AccsDataSyncDatabaseProcessor<T> implements AccsDataProcessor {


    @Override
    public void processor(AccsPushData data) {
        List<T> list = getDataList(data);
        saveData(list);
    }

    public abstract List<T> getDataList(AccsPushData data);

    public abstract void saveData(List<T> list);
}
