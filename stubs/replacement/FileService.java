// The replacement server's file service, standing in for the one that the app uploads shared files (a PDF for the
// live room) to (FileUploadDownloadUtil: the SecurityGuard settings entries FILE_UPLOAD_URL, FILE_RULEID and
// FILE_DOWNLOAD_URL).
// POST /fileservice/upload, multipart/form-data with the parts "ruleId", "fileName" and "file": keeps the file as
// the file host's "fileservice/<id>" (GET /files/fileservice/<id> gives it back, see Files) and answers
// {"success": true, "content": {"storageValue": "<id>"}}; the id is made of a random part and the file name.
// The data file's {"fileService": {"ruleIds": [..]}}, when given, names the rules that may upload; another rule,
// a request without a file or one that is not multipart answers 400 {"success": false, "message"}.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class FileService implements ReplacementServer.Handler {

    static final String PATH = "/fileservice/upload";

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        String type = header(request, "content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(request.method) || !PATH.equals(request.path) || at < 0) {
            return refuse("a multipart upload to " + PATH + " is expected");
        }
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        Map<String, String> fileNames = new HashMap<String, String>();
        parse(request.body, type.substring(at + "boundary=".length()).replace("\"", "").trim(), parts, fileNames);
        String ruleId = parts.containsKey("ruleId") ? new String(parts.get("ruleId"), ReplacementServer.UTF_8) : "";
        byte[] file = parts.get("file");
        if (file == null) {
            return refuse("no file part");
        }
        String name = parts.containsKey("fileName") ? new String(parts.get("fileName"), ReplacementServer.UTF_8)
                : fileNames.get("file");
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "_"
                + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        synchronized (store.data()) {
            JSONObject service = store.data().getJSONObject("fileService");
            JSONArray ruleIds = service == null ? null : service.getJSONArray("ruleIds");
            if (ruleIds != null && !ruleIds.contains(ruleId)) {
                return refuse("rule " + ruleId + " may not upload");
            }
            JSONObject files = store.data().getJSONObject("files");
            if (files == null) {
                files = new JSONObject();
                store.data().put("files", files);
            }
            JSONObject kept = new JSONObject();
            kept.put("base64", Base64.getEncoder().encodeToString(file));
            files.put("fileservice/" + id, kept);
        }
        JSONObject content = new JSONObject();
        content.put("storageValue", id);
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("content", content);
        return ReplacementServer.Reply.json(200, answer);
    }

    private static ReplacementServer.Reply refuse(String message) {
        JSONObject answer = new JSONObject();
        answer.put("success", false);
        answer.put("message", message);
        return ReplacementServer.Reply.json(400, answer);
    }

    private static String header(ReplacementServer.Request request, String name) {
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The parts of a multipart body by their names (and the file names that they give). */
    private static void parse(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        byte[] delimiter = ("--" + boundary).getBytes(ReplacementServer.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(ReplacementServer.UTF_8), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, ReplacementServer.UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headersEnd + 4, Math.max(0, next - 2 - (headersEnd + 4)));
                parts.put(name, content.toByteArray());
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    fileNames.put(name, fileName);
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
