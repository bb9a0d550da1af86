// The replacement server's base for one mtop API family: reads a call that the mtop stand-in sent
// (POST /mtop/<api>/<version> with the data object's JSON as body, or GET with the query parameter
// "data") and writes the answer {"api", "v", "ret", "msg", "data"}, which the stand-in reads back into
// an MtopResponse. A family extends this and is registered in Routes under "/mtop/<api>/".
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class MtopApi implements ReplacementServer.Handler {

    /** One call: its API, version, data object and the request it came in. */
    public static final class Call {
        public final String api;
        public final String version;
        public final JSONObject data;
        public final ReplacementServer.Request request;

        Call(String api, String version, JSONObject data, ReplacementServer.Request request) {
            this.api = api;
            this.version = version;
            this.data = data;
            this.request = request;
        }
    }

    /** What to answer: a ret code (SUCCESS, or a failure code the stand-in knows), a message and data. */
    public static final class Answer {
        final String ret;
        final String msg;
        final Object data;

        private Answer(String ret, String msg, Object data) {
            this.ret = ret;
            this.msg = msg;
            this.data = data;
        }

        public static Answer success(Object data) {
            return new Answer("SUCCESS", "", data);
        }

        public static Answer failure(String ret, String msg) {
            return new Answer(ret, msg, null);
        }
    }

    protected abstract Answer answer(Call call, Store store) throws Exception;

    @Override
    public final ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        String[] parts = request.path.split("/");
        // "", "mtop", api, version
        if (parts.length < 4) {
            JSONObject error = new JSONObject();
            error.put("ret", "NOT_FOUND");
            error.put("msg", "no API and version in " + request.path);
            return ReplacementServer.Reply.json(404, error);
        }
        String text = "GET".equals(request.method) ? request.query.get("data") : request.bodyText();
        JSONObject data = JSON.parseObject(text);
        Answer answer = answer(new Call(parts[2], parts[3], data != null ? data : new JSONObject(), request), store);
        JSONObject body = new JSONObject();
        body.put("api", parts[2]);
        body.put("v", parts[3]);
        body.put("ret", answer.ret);
        body.put("msg", answer.msg);
        body.put("data", answer.data);
        return ReplacementServer.Reply.json(200, body);
    }
}
