// The CRM API's app update check (see CrmApi), a session command:
//   update  {clientVersion (the installed version code), clientMd5 (MD5 of the installed package), isManual}:
//           status 2 with {"needUpdate": "true" or "false", "updateVersionName", "updateUrl", "updateHint",
//           "forceUpdate", "fileSize", "fileMd5", and, when a patch from the installed package is offered,
//           "patchUrl", "patchSize"}
// from the data file's "crm.update": {"versionCode", "versionName", "url", "hint", "force", "fileSize", "md5",
// "patches": {"<MD5 of the package it applies to>": {"url", "size"}}}; an update is needed while the installed
// version code is below versionCode. Without "crm.update" no update is offered.
package replacement;

import com.alibaba.fastjson.JSONObject;

final class CrmUpdate {

    static final int UPDATE_INFO = 2;

    private CrmUpdate() {
    }

    static void register(CrmApi api) {
        api.sessionCommand("update", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject update = call.crm.getJSONObject("update");
                JSONObject obj = new JSONObject();
                int installed = parse(call.request.getString("clientVersion"));
                boolean needed = update != null && installed < update.getIntValue("versionCode");
                obj.put("needUpdate", String.valueOf(needed));
                if (needed) {
                    obj.put("updateVersionName", update.getString("versionName"));
                    obj.put("updateUrl", update.getString("url"));
                    obj.put("updateHint", update.getString("hint"));
                    obj.put("forceUpdate", update.getBooleanValue("force"));
                    obj.put("fileSize", update.getIntValue("fileSize"));
                    obj.put("fileMd5", update.getString("md5"));
                    JSONObject patches = update.getJSONObject("patches");
                    String clientMd5 = call.request.getString("clientMd5");
                    JSONObject patch = patches == null || clientMd5 == null ? null : patches.getJSONObject(clientMd5);
                    if (patch != null) {
                        obj.put("patchUrl", patch.getString("url"));
                        obj.put("patchSize", patch.getIntValue("size"));
                    }
                }
                return CrmApi.result(UPDATE_INFO, "", obj);
            }
        });
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
