/*
 * Serializable city-data model: a version, a refresh flag and address codes mapped to string
 * lists; CityDataItem holds one looked-up entry.
 */
package com.alibaba.android.riskmanager.component.view.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CityData implements Serializable {

    public int version;
    public boolean refresh;
    public Map<String, ArrayList<String>> addressCodeLst;

    public static class CityDataItem implements Serializable {

        public String fatherId;
        public String selfId;
        public String name;
    }
}
