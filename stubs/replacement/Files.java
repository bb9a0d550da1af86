// The replacement server's file host, standing in for the servers that the app downloads files, packages and
// pages from: the files of the run's data file, {"files": {"<path below /files/>": {"text": ".."} or
// {"base64": ".."}}}, and those put since.
// GET /files/<path>: the file (404 when there is none); a "Range: bytes=N-" header answers 206 with the rest
// from byte N (416 when N is past the end). PUT or POST /files/<path>: keeps the body as that file.
package replacement;

import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;
import java.util.Arrays;
import java.util.Base64;

final class Files implements ReplacementServer.Handler {

    private static final String PREFIX = "/files/";

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) {
        String name = request.path.substring(PREFIX.length());
        if ("PUT".equals(request.method) || "POST".equals(request.method)) {
            JSONObject file = new JSONObject();
            file.put("base64", Base64.getEncoder().encodeToString(request.body));
            synchronized (store.data()) {
                JSONObject files = store.data().getJSONObject("files");
                if (files == null) {
                    files = new JSONObject();
                    store.data().put("files", files);
                }
                files.put(name, file);
            }
            JSONObject ok = new JSONObject();
            ok.put("url", PREFIX + name);
            return ReplacementServer.Reply.json(200, ok);
        }
        byte[] content = read(store, name);
        if (content == null) {
            return error(404, "no file " + name);
        }
        String contentType = URLConnection.guessContentTypeFromName(name);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        String range = request.headers.get("range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1).trim());
            if (from >= content.length) {
                return error(416, "range " + range + " is past the end (" + content.length + ")");
            }
            return new ReplacementServer.Reply(206, contentType, Arrays.copyOfRange(content, from, content.length));
        }
        return new ReplacementServer.Reply(200, contentType, content);
    }

    private static byte[] read(Store store, String name) {
        synchronized (store.data()) {
            JSONObject files = store.data().getJSONObject("files");
            JSONObject file = files == null ? null : files.getJSONObject(name);
            if (file == null) {
                return null;
            }
            if (file.getString("base64") != null) {
                return Base64.getDecoder().decode(file.getString("base64"));
            }
            String text = file.getString("text");
            return text == null ? new byte[0] : text.getBytes(ReplacementServer.UTF_8);
        }
    }

    private static ReplacementServer.Reply error(int status, String msg) {
        JSONObject error = new JSONObject();
        error.put("ret", status == 404 ? "NOT_FOUND" : "BAD_RANGE");
        error.put("msg", msg);
        return ReplacementServer.Reply.json(status, error);
    }
}
