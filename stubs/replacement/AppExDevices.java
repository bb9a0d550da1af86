// The replacement server's part of the AppEx debugging server (under "/android/"): devices register
// the address of their debugging port and unregister it. The registered addresses are kept in the
// data as {"appex": {"devices": ["ip:port", ..]}}, so a run can start with some.
//   GET /android/ip/<ip>/port/<port>        registers "ip:port"
//   GET /android/unregister/ip/<ip>:<port>  unregisters it (404 when it is not registered)
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AppExDevices implements ReplacementServer.Handler {
    private static final String REGISTER = "/android/ip/";
    private static final String UNREGISTER = "/android/unregister/ip/";

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) {
        String device;
        boolean register;
        if (request.path.startsWith(UNREGISTER)) {
            device = request.path.substring(UNREGISTER.length());
            register = false;
        } else if (request.path.startsWith(REGISTER)) {
            String[] parts = request.path.substring(REGISTER.length()).split("/");
            if (parts.length != 3 || !"port".equals(parts[1])) {
                return answer(400, "BAD_REQUEST", "expected /android/ip/<ip>/port/<port>", null);
            }
            device = parts[0] + ":" + parts[2];
            register = true;
        } else {
            return answer(404, "NOT_FOUND", "no AppEx call at " + request.path, null);
        }
        if (!device.matches("[^:/]+:\\d+")) {
            return answer(400, "BAD_REQUEST", "not an address: " + device, null);
        }
        synchronized (store.data()) {
            JSONObject appex = store.data().getJSONObject("appex");
            if (appex == null) {
                appex = new JSONObject();
                store.data().put("appex", appex);
            }
            JSONArray devices = appex.getJSONArray("devices");
            if (devices == null) {
                devices = new JSONArray();
                appex.put("devices", devices);
            }
            if (register) {
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            } else if (!devices.remove(device)) {
                return answer(404, "NOT_FOUND", "not registered: " + device, devices);
            }
            return answer(200, "SUCCESS", (register ? "registered " : "unregistered ") + device, devices);
        }
    }

    private static ReplacementServer.Reply answer(int status, String ret, String msg, JSONArray devices) {
        JSONObject body = new JSONObject();
        body.put("ret", ret);
        body.put("msg", msg);
        if (devices != null) {
            body.put("devices", new JSONArray(devices));
        }
        return ReplacementServer.Reply.json(status, body);
    }
}
