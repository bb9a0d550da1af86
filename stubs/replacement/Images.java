// The replacement server's image host, standing in for the image servers whose addresses the app names (the
// file server's "/kf/" images, which the CDN helpers address, and the country flags): GET <path> answers the
// image that the data file holds for that path, {"images": {"<path>": {"base64": ".."}}}, or 404. A size or
// format that the CDN helpers append to a kept image's path ("<path>_350x350.jpg_pjpg.jpg") gets that image
// as it is kept.
package replacement;

import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;
import java.util.Base64;

final class Images implements ReplacementServer.Handler {

    static final String[] PATHS = {"/kf/", "/mobile/g/common/flags/"};

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) {
        String base64;
        synchronized (store.data()) {
            JSONObject images = store.data().getJSONObject("images");
            JSONObject image = images == null ? null : images.getJSONObject(request.path);
            if (image == null && images != null) {
                for (String path : images.keySet()) {
                    if (request.path.startsWith(path + "_")) {
                        image = images.getJSONObject(path);
                    }
                }
            }
            base64 = image == null ? null : image.getString("base64");
        }
        if (base64 == null) {
            JSONObject error = new JSONObject();
            error.put("ret", "NOT_FOUND");
            error.put("msg", "no image " + request.path);
            return ReplacementServer.Reply.json(404, error);
        }
        String contentType = URLConnection.guessContentTypeFromName(request.path);
        return new ReplacementServer.Reply(200, contentType == null ? "image/png" : contentType,
                Base64.getDecoder().decode(base64));
    }
}
