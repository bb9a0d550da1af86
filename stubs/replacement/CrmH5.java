// The CRM API's commands that the H5 plug-in pages send through their bridges (see CrmApi; DataService.sendRequest
// and FormBizService's syncDataItems and sendPhotosList send the command that the page names). All need a
// signed-in user.
// It answers from the data file's "crm" object and keeps there what it is sent:
//   dataItems  {category: [{"code", "name"}]}: the options of the forms' data items
//   plugins    [{"id", ..., "roles" (optional: the crmRoleIds that may use it; none: everyone)}]: the plug-ins
//              (as CrmShell answers them)
//   photos     {globalId: [{"intlFileId", "fileName", "fileType", "namespace", "url", "crmLoginId"}]} and
//              nextPhotoId (kept): the forms' photos
//   mvGetAll                  {keys: categories joined by ","}: {category: [{"code", "name", "type"}]}, for each
//                             category that has items
//   pluginCheckCrmPermission  {pluginIdCheck}: {"pluginCrmHasPermission": whether the caller may use it}
//   photoUpload               a form's photo: its fields ("globalId", "namespace", "fileType", "fileName" or
//                             "crmFileName") and one or more "_file_<file system>_<kind>" fields, each the address
//                             of a file uploaded to this server (/files/..); {"intlFileId", "originalFileName"};
//                             with "isDeleted" "y" it removes the photo that "intlFileId" names instead
// Codes: 100; 10400 a missing or wrong field (a file that this server does not hold), 10404 no such plug-in or
// photo.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.util.Map;

final class CrmH5 {

    static final int BAD_INPUT = 10400;
    static final int NOT_FOUND = 10404;

    private CrmH5() {
    }

    static void register(CrmApi api) {
        api.sessionCommand("mvGetAll", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String keys = call.request.getString("keys");
                if (CrmSearch.isBlank(keys)) {
                    return CrmApi.result(BAD_INPUT, "没有数据项类别", null);
                }
                JSONObject items = CrmSearch.peek(call.crm, "dataItems");
                JSONObject obj = new JSONObject();
                for (String key : keys.split(",")) {
                    JSONArray options = items.getJSONArray(key.trim());
                    if (options == null || options.isEmpty()) {
                        continue;
                    }
                    JSONArray list = new JSONArray();
                    for (Object o : options) {
                        JSONObject option = (JSONObject) o;
                        JSONObject item = new JSONObject();
                        item.put("code", option.getString("code"));
                        item.put("name", option.getString("name"));
                        item.put("type", key.trim());
                        list.add(item);
                    }
                    obj.put(key.trim(), list);
                }
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("pluginCheckCrmPermission", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String id = call.request.getString("pluginIdCheck");
                if (CrmSearch.isBlank(id)) {
                    return CrmApi.result(BAD_INPUT, "没有插件", null);
                }
                JSONObject plugin = null;
                JSONArray plugins = call.crm.getJSONArray("plugins");
                for (int i = 0; plugins != null && i < plugins.size(); i++) {
                    if (id.equals(plugins.getJSONObject(i).getString("id"))) {
                        plugin = plugins.getJSONObject(i);
                    }
                }
                if (plugin == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个插件: " + id, null);
                }
                JSONArray roles = plugin.getJSONArray("roles");
                JSONObject user = call.user();
                JSONObject obj = new JSONObject();
                obj.put("pluginCrmHasPermission", roles == null
                        || (user != null && roles.contains(user.getString("crmRoleId"))));
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("photoUpload", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return photoUpload(call);
            }
        });
    }

    private static JSONObject photoUpload(CrmApi.CrmCall call) {
        String globalId = call.request.getString("globalId") == null ? "" : call.request.getString("globalId");
        JSONObject photos = CrmApi.child(call.crm, "photos");
        JSONArray list = photos.getJSONArray(globalId);
        if ("y".equalsIgnoreCase(call.request.getString("isDeleted"))) {
            String id = call.request.getString("intlFileId");
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.getJSONObject(i).getString("intlFileId").equals(id)) {
                    list.remove(i);
                    JSONObject obj = new JSONObject();
                    obj.put("intlFileId", id);
                    return CrmApi.ok(obj);
                }
            }
            return CrmApi.result(NOT_FOUND, "没有这张照片: " + id, null);
        }
        String url = null;
        for (Map.Entry<String, Object> field : call.request.entrySet()) {
            if (field.getKey().startsWith("_file_")) {
                url = String.valueOf(field.getValue());
                if (!held(call.store, url)) {
                    return CrmApi.result(BAD_INPUT, "照片没有上传: " + url, null);
                }
            }
        }
        if (url == null) {
            return CrmApi.result(BAD_INPUT, "没有照片", null);
        }
        String fileName = call.request.getString("crmFileName") != null ? call.request.getString("crmFileName")
                : call.request.getString("fileName");
        int next = call.crm.getIntValue("nextPhotoId") + 1;
        call.crm.put("nextPhotoId", next);
        JSONObject photo = new JSONObject();
        photo.put("intlFileId", "photo-" + next);
        photo.put("fileName", fileName);
        photo.put("fileType", call.request.getString("fileType"));
        photo.put("namespace", call.request.getString("namespace"));
        photo.put("url", url);
        photo.put("crmLoginId", CrmSearch.loginId(call));
        if (list == null) {
            list = new JSONArray();
            photos.put(globalId, list);
        }
        list.add(photo);
        JSONObject obj = new JSONObject();
        obj.put("intlFileId", photo.getString("intlFileId"));
        obj.put("originalFileName", fileName);
        return CrmApi.ok(obj);
    }

    /** Whether the address is one of this server's files (/files/<path>). */
    private static boolean held(Store store, String url) {
        try {
            String path = new URL(url).getPath();
            if (!path.startsWith("/files/")) {
                return false;
            }
            JSONObject files = store.data().getJSONObject("files");
            return files != null && files.containsKey(path.substring("/files/".length()));
        } catch (Exception e) {
            return false;
        }
    }
}
