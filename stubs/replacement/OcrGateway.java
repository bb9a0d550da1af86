// The replacement server's part of the app's gateway (under "/openapi/") that the card recognition
// (OCR) SDK calls: the file upload keeps the image's bytes and answers their id; the recognition of an
// uploaded image answers what the data file holds under "ocr" for the MD5 digest (lower-case hex) of
// its bytes, or a gateway error. Data file: {"ocr": {"<md5 of image>": {"result": {"names": [..]}}}}.
package replacement;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

final class OcrGateway implements ReplacementServer.Handler {
    static final String UPLOAD = "/openapi/file/upload";
    static final String RECOGNIZE = "/openapi/param2/1/ali.intl.mobile/alibaba.ascRecognizeImageNew/";

    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int lastId;

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        if (request.path.equals(UPLOAD)) {
            return upload(request);
        }
        if (request.path.startsWith(RECOGNIZE)) {
            return recognize(request, store);
        }
        return error(404, "isp.api-not-found", "no gateway API at " + request.path);
    }

    private ReplacementServer.Reply upload(ReplacementServer.Request request) {
        if (!"POST".equals(request.method)) {
            return error(405, "isp.method-not-allowed", "upload takes POST");
        }
        if (request.body.length == 0) {
            return error(400, "isv.empty-file", "no image in the upload");
        }
        String id;
        synchronized (uploads) {
            id = "ocr-" + (++lastId) + "-" + md5(request.body).substring(0, 8);
            uploads.put(id, request.body);
        }
        JSONObject answer = new JSONObject();
        answer.put("fileId", id);
        return ReplacementServer.Reply.json(200, answer);
    }

    private ReplacementServer.Reply recognize(ReplacementServer.Request request, Store store) {
        String name = request.query.get("name");
        if (name == null || name.length() == 0) {
            return error(400, "isv.missing-parameter", "name is missing");
        }
        byte[] image;
        synchronized (uploads) {
            image = uploads.get(name);
        }
        if (image == null) {
            return error(404, "isv.file-not-found", "no upload with id " + name);
        }
        Object result;
        synchronized (store.data()) {
            JSONObject ocr = store.data().getJSONObject("ocr");
            result = ocr == null ? null : ocr.get(md5(image));
        }
        if (result == null) {
            return error(400, "isv.ocr-no-result", "nothing recognised in the image");
        }
        return ReplacementServer.Reply.json(200, result);
    }

    private static ReplacementServer.Reply error(int status, String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("error_code", code);
        answer.put("error_message", message);
        return ReplacementServer.Reply.json(status, answer);
    }

    static String md5(byte[] data) {
        try {
            String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
