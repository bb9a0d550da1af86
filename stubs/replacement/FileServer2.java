// The replacement server's part of the file server 2.0 (FS2) that the support layer uploads to: POST /mupload,
// a multipart form with the parts "scene" (the upload rule), "name" (the file name) and "file" (the bytes).
// It keeps the bytes with the files of the file host (see Files), under "fs2/<id>.<extension of the name>",
// and answers {"fs_id": "<id>", "fs_url": "http://<host>/files/fs2/<id>.<ext>"}, from where GET serves them
// back. An upload without a scene or a file answers 400 {"code": "NO_SCENE" | "NO_FILE", "msg"}.
package replacement;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class FileServer2 implements ReplacementServer.Handler {
    static final String UPLOAD = "/mupload";

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        String type = request.headers.get("content-type");
        if (!"POST".equals(request.method) || type == null || !type.startsWith("multipart/form-data")
                || !type.contains("boundary=")) {
            return error(400, "NOT_MULTIPART", "the upload is a multipart form posted to " + UPLOAD);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        parse(request.body, type.substring(type.indexOf("boundary=") + 9).trim(), fields, files);
        String scene = fields.get("scene");
        byte[] content = files.get("file");
        if (scene == null || scene.isEmpty()) {
            return error(400, "NO_SCENE", "no scene (upload rule) in the form");
        }
        if (content == null) {
            return error(400, "NO_FILE", "no file part in the form");
        }
        String name = fields.get("name") == null ? "" : fields.get("name");
        int dot = name.lastIndexOf('.');
        String id = UUID.randomUUID().toString().replace("-", "");
        String path = "fs2/" + id + (dot < 0 ? "" : name.substring(dot));
        JSONObject file = new JSONObject();
        file.put("base64", Base64.getEncoder().encodeToString(content));
        file.put("scene", scene);
        file.put("name", name);
        synchronized (store.data()) {
            JSONObject kept = store.data().getJSONObject("files");
            if (kept == null) {
                kept = new JSONObject();
                store.data().put("files", kept);
            }
            kept.put(path, file);
        }
        JSONObject answer = new JSONObject();
        answer.put("fs_id", id);
        answer.put("fs_url", "http://" + request.headers.get("host") + "/files/" + path);
        return ReplacementServer.Reply.json(200, answer);
    }

    private static void parse(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(ReplacementServer.UTF_8);
        byte[] headerEnd = "\r\n\r\n".getBytes(ReplacementServer.UTF_8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int end = indexOf(body, headerEnd, start);
            if (next < 0 || end < 0 || end > next) {
                return;
            }
            String headers = new String(body, start, end - start, ReplacementServer.UTF_8);
            int nameStart = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
            byte[] content = new byte[next - 2 - (end + 4)];
            System.arraycopy(body, end + 4, content, 0, content.length);
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                fields.put(name, new String(content, ReplacementServer.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static ReplacementServer.Reply error(int status, String code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return ReplacementServer.Reply.json(status, answer);
    }
}
