package com.ali.crm.base.plugin.otfactory;

import org.json.JSONObject;

/**
 * One row of the factory inspection task list, read from a row of the server's "data" array.
 */
public class OtFactoryModel {
    private String taskId;
    private String name;
    private String address;
    private String date;

    public OtFactoryModel(JSONObject json) {
        // A missing key gives "" rather than null.
        this.taskId = json.optString("taskId");
        this.name = json.optString("name");
        this.address = json.optString("address");
        this.date = json.optString("date");
    }

    public String getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }
}
