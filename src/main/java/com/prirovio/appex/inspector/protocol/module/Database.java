package com.prirovio.appex.inspector.protocol.module;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsMethod;
import com.prirovio.appex.json.annotation.JsonProperty;
import com.prirovio.appex.jsonrpc.JsonRpcException;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;
import com.prirovio.appex.jsonrpc.JsonRpcResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Database domain: enabling it lists the app's databases (from the drivers added here); the
 * client then asks for their tables and runs SQL on them. A database's id is
 * "driver index:database name".
 */
public class Database implements ChromeDevtoolsDomain {
    private final List<DatabaseDriver> mDrivers = new ArrayList<>();

    public void add(DatabaseDriver driver) {
        mDrivers.add(driver);
    }

    @ChromeDevtoolsMethod
    public void enable(JsonRpcPeer peer, JSONObject params) throws JSONException {
        for (int i = 0; i < mDrivers.size(); i++) {
            for (String name : mDrivers.get(i).getDatabaseNames()) {
                JSONObject database = new JSONObject();
                database.put("id", i + ":" + name);
                database.put("domain", "app");
                database.put("name", name);
                database.put("version", "N/A");
                JSONObject event = new JSONObject();
                event.put("database", database);
                peer.sendNotification("Database.addDatabase", event);
            }
        }
    }

    @ChromeDevtoolsMethod
    public GetDatabaseTableNamesResponse getDatabaseTableNames(JsonRpcPeer peer, JSONObject params) throws Exception {
        String id = params.optString("databaseId");
        GetDatabaseTableNamesResponse response = new GetDatabaseTableNamesResponse();
        response.tableNames = driver(id).getTableNames(name(id));
        return response;
    }

    @ChromeDevtoolsMethod
    public ExecuteSQLResponse executeSQL(JsonRpcPeer peer, JSONObject params) throws Exception {
        String id = params.optString("databaseId");
        try {
            return driver(id).executeSQL(name(id), params.optString("query"));
        } catch (JsonRpcException e) {
            throw e;
        } catch (Exception e) {
            ExecuteSQLResponse response = new ExecuteSQLResponse();
            response.sqlError = new Error();
            response.sqlError.message = e.getMessage() != null ? e.getMessage() : e.toString();
            return response;
        }
    }

    private DatabaseDriver driver(String id) throws JsonRpcException {
        int colon = id.indexOf(':');
        try {
            return mDrivers.get(Integer.parseInt(id.substring(0, colon)));
        } catch (RuntimeException e) {
            throw new JsonRpcException(JsonRpcException.INVALID_PARAMS, "No database " + id);
        }
    }

    private static String name(String id) {
        return id.substring(id.indexOf(':') + 1);
    }

    public static class GetDatabaseTableNamesResponse implements JsonRpcResult {
        @JsonProperty(required = true)
        public List<String> tableNames;
    }

    public static class ExecuteSQLResponse implements JsonRpcResult {
        @JsonProperty
        public List<String> columnNames;

        @JsonProperty
        public List<String> values;

        @JsonProperty
        public Error sqlError;
    }

    public static class Error {
        @JsonProperty(required = true)
        public String message;

        @JsonProperty(required = true)
        public final int code = 0;
    }
}
