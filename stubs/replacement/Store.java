// The replacement server's state: the data file that the run gives (a JSON object, empty without one),
// which handlers read and change, and every request that the server was sent, in order.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Store {

    private final JSONObject data;
    private final List<ReplacementServer.Request> received = new ArrayList<ReplacementServer.Request>();

    Store(File dataFile) throws IOException {
        JSONObject loaded = null;
        if (dataFile != null) {
            loaded = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), ReplacementServer.UTF_8));
        }
        data = loaded != null ? loaded : new JSONObject();
    }

    /** The data: what the file held and what handlers have put since. Lock on it to change it. */
    public JSONObject data() {
        return data;
    }

    synchronized void received(ReplacementServer.Request request) {
        received.add(request);
    }

    /** A copy of the requests received so far, in order. */
    public synchronized List<ReplacementServer.Request> received() {
        return new ArrayList<ReplacementServer.Request>(received);
    }
}
