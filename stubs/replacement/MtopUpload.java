// The replacement server's part of the mtop file upload (the mtop stand-in's FileUploadMgr): POST
// /mtop-upload/<bizCode>?name=<file name>, the file as the body. It keeps the bytes with the files of the file host
// (see Files), under "tfs/<bizCode>/<id>_<name>", and answers {"url": "http://<host>/files/tfs/<bizCode>/<id>_<name>"},
// from where GET serves them back. An empty body answers 400 {"code": "NO_FILE"}, another method 405.
package replacement;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.UUID;

final class MtopUpload implements ReplacementServer.Handler {
    static final String PREFIX = "/mtop-upload/";

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) {
        if (!"POST".equals(request.method)) {
            return error(405, "NOT_POST", "an upload is posted to " + PREFIX + "<bizCode>");
        }
        if (request.body == null || request.body.length == 0) {
            return error(400, "NO_FILE", "the upload has no content");
        }
        String biz = request.path.substring(PREFIX.length());
        String name = request.query.get("name") == null ? "" : request.query.get("name");
        String path = "tfs/" + (biz.isEmpty() ? "default" : biz) + "/"
                + UUID.randomUUID().toString().replace("-", "") + "_" + name;
        JSONObject file = new JSONObject();
        file.put("base64", Base64.getEncoder().encodeToString(request.body));
        file.put("name", name);
        synchronized (store.data()) {
            CrmApi.child(store.data(), "files").put(path, file);
        }
        JSONObject answer = new JSONObject();
        answer.put("url", "http://" + request.headers.get("host") + "/files/" + path);
        return ReplacementServer.Reply.json(200, answer);
    }

    private static ReplacementServer.Reply error(int status, String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", message);
        return ReplacementServer.Reply.json(status, answer);
    }
}
