// The replacement server's community family: the requests that the community SDK stand-in sends (see
// com.umeng.comm.core.nets.Request) under /community/<path>, parameters in the query (GET, DELETE) or a form
// or multipart body (POST, PUT), the session as the query parameter access_token. Every answer is
// {"err_code": 0 or a failure code, "data": ...}. It answers from the "community" object of the data file
// and keeps there what it is sent:
//   appKey      the community's app key; a login's encrypted_data is AES/CBC with the MD5 of it as key
//               (Base64 of IV and cipher text, see com.umeng.comm.core.nets.uitls.AESUtils)
//   closed      true: every login fails with 70017
//   config      the settings that v2/user/initial_data answers (upload_policy, feed_title_len)
//   users       [{"id", "name", "source", "source_uid", "password" (MD5), "icon_url", "custom", "gender",
//               "age", "score", "level", "level_title", "permission" (1 and up may delete any feed)}]
//   topics      [{"id", "name", "icon", "description", "recommended"}]
//   categories  [{"id", "name", "type", "isFollow", "topic_ids"}]: the topic groups; the ids are those of the CRM's
//               topic groups, which the CRM answers from here (CrmCommunity), "isFollow" "must", "can" or "cannot"
//   feeds       [{"id", "creator" (user id), "title", "content", "type", "custom", "topic_ids", "related_uids",
//               "image_urls", "location", "lat", "lng", "time", "source_feed_id", "top"}]
//   comments    [{"id", "feed_id", "creator", "content", "reply_uid", "reply_comment_id", "image_urls",
//               "time", "read"}]
//   likes       [{"feed_id", "uid", "time", "read"}]
//   notices     [{"to", "from", "content", "read"}]
//   messages    [{"from", "to", "content", "time", "read"}]
//   topicFollows {uid: [topic id]}, userFollows {uid: [uid]}, favourites {uid: [feed id]},
//   mentionsRead {uid: [feed id]}, newFans {uid: count}, reports [{"type", "target_id", "uid"}],
//   forbids [{"uid", "topic_id", "by"}], shares [{"feed_id", "platform", "uid"}],
//   sessions {token: uid}, images {id: Base64 of the bytes}, nextId (the last id handed out)
// Lists take "start" and "count" and come newest first. Failure codes: 20001 no session, 10001 wrong
// account or password, 10010 name too short or long, 10013 name taken, 10016 name with other than
// letters, digits, CJK, "_" or "-", 30001 topic already followed, 30005 topic not followed, 70017 community
// closed, 40300 a feed that the caller may not delete, 40400 no such user, topic or feed, 40000 a parameter
// missing. Ids in the data file are strings.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CommunityApi implements ReplacementServer.Handler {

    static final String PREFIX = "/community/";

    static final int NO_SESSION = 20001;
    static final int WRONG_ACCOUNT = 10001;
    static final int NAME_LENGTH = 10010;
    static final int NAME_TAKEN = 10013;
    static final int NAME_CHARS = 10016;
    static final int TOPIC_FOLLOWED = 30001;
    static final int TOPIC_NOT_FOLLOWED = 30005;
    static final int CLOSED = 70017;
    static final int NOT_FOUND = 40400;
    static final int NOT_ALLOWED = 40300;
    static final int MISSING = 40000;

    /** A failure to answer with its code. */
    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: the method, the path under /community/, the parameters and files, the caller and the data. */
    private static final class Call {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final JSONObject data;
        final String host;
        String uid;

        Call(ReplacementServer.Request request, JSONObject data) throws Exception {
            method = request.method;
            path = request.path.substring(PREFIX.length());
            this.data = data;
            host = request.headers.get("host");
            params.putAll(request.query);
            String type = request.headers.get("content-type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(request.body, type.substring(type.indexOf("boundary=") + 9));
            } else if (request.body.length > 0) {
                params.putAll(ReplacementServer.parseQuery(request.bodyText()));
            }
            uid = data.getJSONObject("sessions").getString(params.get("access_token"));
        }

        private void parseMultipart(byte[] body, String boundary) throws Exception {
            byte[] delimiter = ("--" + boundary).getBytes(ReplacementServer.UTF_8);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(ReplacementServer.UTF_8), start);
                String headers = new String(body, start, headerEnd - start, ReplacementServer.UTF_8);
                int nameStart = headers.indexOf("name=\"") + 6;
                String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
                byte[] content = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                if (headers.contains("filename=")) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, ReplacementServer.UTF_8));
                }
                pos = next;
            }
        }

        String need(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(MISSING, "no " + name);
            }
            return value;
        }

        int number(String name, int otherwise) {
            try {
                return params.get(name) == null ? otherwise : Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The caller's user id; a call without a session fails. */
        String me() throws Failure {
            if (uid == null) {
                throw new Failure(NO_SESSION, "no session");
            }
            return uid;
        }

        boolean is(String method, String path) {
            return this.method.equals(method) && this.path.equals(path);
        }
    }

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) throws Exception {
        if (request.path.startsWith(PREFIX + "images/")) {
            return image(request, store);
        }
        JSONObject answer = new JSONObject();
        synchronized (store.data()) {
            JSONObject data = community(store.data());
            try {
                Call call = new Call(request, data);
                answer.put("data", answer(call));
                answer.put("err_code", 0);
            } catch (Failure failure) {
                answer.put("err_code", failure.code);
                answer.put("err_msg", failure.getMessage());
            }
        }
        return ReplacementServer.Reply.json(200, answer);
    }

    private static JSONObject community(JSONObject all) {
        JSONObject data = all.getJSONObject("community");
        if (data == null) {
            data = new JSONObject();
            all.put("community", data);
        }
        for (String list : new String[] {"users", "topics", "categories", "feeds", "comments", "likes", "notices",
                "messages", "reports", "forbids", "shares"}) {
            if (data.getJSONArray(list) == null) {
                data.put(list, new JSONArray());
            }
        }
        for (String map : new String[] {"topicFollows", "userFollows", "favourites", "mentionsRead", "newFans",
                "sessions", "images", "config"}) {
            if (data.getJSONObject(map) == null) {
                data.put(map, new JSONObject());
            }
        }
        return data;
    }

    private static Object answer(Call c) throws Exception {
        String p = c.path;
        // logins and the session
        if (c.is("POST", "v2/user/login") || c.is("POST", "v2/user/login/self_account")) {
            return login(c, false);
        }
        if (c.is("POST", "v2/user/signup")) {
            return login(c, true);
        }
        if (c.is("POST", "v2/user/login/wsq")) {
            return loginByPassword(c);
        }
        if (c.is("POST", "v2/user/token")) {
            JSONObject info = decrypt(c);
            user(c.data, info.getString("uid"));
            JSONObject answer = new JSONObject();
            answer.put("access_token", newSession(c.data, info.getString("uid")));
            return answer;
        }
        if (p.equals("v2/user/initial_data")) {
            return c.data.getJSONObject("config");
        }
        if (c.is("POST", "v2/user/check_username")) {
            checkName(c.data, null, c.need("name"), c.params.get("name_p"), c.params.get("name_l"));
            return null;
        }
        // users
        if (c.is("PUT", "v2/user/icon")) {
            return icon(c);
        }
        if (c.is("GET", "v2/user/profile")) {
            return userJson(profileOf(c));
        }
        if (c.is("PUT", "v2/user/profile")) {
            JSONObject user = user(c.data, c.me());
            if (c.params.get("name") != null) {
                checkName(c.data, c.uid, c.params.get("name"), c.params.get("name_p"), c.params.get("name_l"));
                user.put("name", c.params.get("name"));
            }
            for (String key : new String[] {"gender", "age"}) {
                if (c.params.get(key) != null) {
                    user.put(key, c.number(key, 0));
                }
            }
            if (c.params.get("custom") != null) {
                user.put("custom", c.params.get("custom"));
            }
            return userJson(user);
        }
        if (p.equals("v2/user/follow")) {
            String target = user(c.data, c.need("fuid")).getString("id");
            boolean added = change(map(c.data, "userFollows", c.me()), target, c.method.equals("POST"));
            if (added) {
                JSONObject newFans = c.data.getJSONObject("newFans");
                newFans.put(target, newFans.getIntValue(target) + 1);
            }
            return null;
        }
        if (p.equals("v2/user/followings")) {
            return page(c, users(c.data, map(c.data, "userFollows", c.need("fuid"))));
        }
        if (p.equals("v2/user/fans")) {
            String fuid = c.need("fuid");
            if (fuid.equals(c.uid)) {
                c.data.getJSONObject("newFans").remove(fuid);
            }
            return page(c, users(c.data, fansOf(c.data, fuid)));
        }
        if (p.equals("v2/user/search")) {
            List<Object> found = new ArrayList<Object>();
            for (Object user : c.data.getJSONArray("users")) {
                if (contains(((JSONObject) user).getString("name"), c.need("keywords"))) {
                    found.add(userJson((JSONObject) user));
                }
            }
            return page(c, found);
        }
        if (p.equals("v2/user/recommended_user")) {
            List<Object> found = new ArrayList<Object>();
            List<String> followed = map(c.data, "userFollows", c.me());
            for (Object user : c.data.getJSONArray("users")) {
                String id = ((JSONObject) user).getString("id");
                if (!id.equals(c.uid) && !followed.contains(id)) {
                    found.add(userJson((JSONObject) user));
                }
            }
            return page(c, found);
        }
        if (c.is("POST", "v2/spammer/user") || c.is("POST", "v2/spammer/feed")) {
            JSONObject report = new JSONObject();
            report.put("type", p.substring(p.lastIndexOf('/') + 1));
            report.put("target_id", c.need("target_id"));
            report.put("uid", c.me());
            c.data.getJSONArray("reports").add(report);
            return null;
        }
        if (c.is("POST", "v2/user/forbid")) {
            JSONObject forbid = new JSONObject();
            forbid.put("uid", user(c.data, c.need("fuid")).getString("id"));
            forbid.put("topic_id", c.params.get("tids"));
            forbid.put("by", c.me());
            c.data.getJSONArray("forbids").add(forbid);
            return null;
        }
        // topics
        if (p.equals("v2/topics")) {
            List<Object> topics = new ArrayList<Object>();
            for (Object topic : c.data.getJSONArray("topics")) {
                topics.add(topicJson(c, (JSONObject) topic));
            }
            return page(c, topics);
        }
        if (p.equals("v2/categories")) {
            List<Object> categories = new ArrayList<Object>();
            for (Object o : c.data.getJSONArray("categories")) {
                JSONObject category = new JSONObject();
                category.put("id", ((JSONObject) o).getString("id"));
                category.put("name", ((JSONObject) o).getString("name"));
                categories.add(category);
            }
            return page(c, categories);
        }
        if (p.equals("v2/category/topics")) {
            JSONObject category = found(findById(c.data.getJSONArray("categories"), c.need("category_id")),
                    "category", c.params.get("category_id"));
            List<Object> topics = new ArrayList<Object>();
            for (String id : ids(category, "topic_ids")) {
                JSONObject topic = findById(c.data.getJSONArray("topics"), id);
                if (topic != null) {
                    topics.add(topicJson(c, topic));
                }
            }
            return page(c, topics);
        }
        if (p.equals("v2/topic/focus")) {
            String topicId = topic(c.data, c.need("topic_id")).getString("id");
            if (!change(map(c.data, "topicFollows", c.me()), topicId, c.method.equals("POST"))) {
                throw c.method.equals("POST") ? new Failure(TOPIC_FOLLOWED, "already followed")
                        : new Failure(TOPIC_NOT_FOLLOWED, "not followed");
            }
            return null;
        }
        if (p.equals("v2/user/topics")) {
            List<Object> topics = new ArrayList<Object>();
            for (String id : map(c.data, "topicFollows", c.need("fuid"))) {
                topics.add(topicJson(c, topic(c.data, id)));
            }
            return page(c, topics);
        }
        if (p.equals("v2/topic/")) {
            return topicJson(c, topic(c.data, c.need("topic_id")));
        }
        if (p.equals("v2/user/recommended_topic") || p.equals("v2/topic/search")) {
            List<Object> topics = new ArrayList<Object>();
            for (Object topic : c.data.getJSONArray("topics")) {
                JSONObject t = (JSONObject) topic;
                if (p.equals("v2/topic/search") ? contains(t.getString("name"), c.need("keywords"))
                        : t.getBooleanValue("recommended")) {
                    topics.add(topicJson(c, t));
                }
            }
            return page(c, topics);
        }
        if (p.equals("v2/topic/recommended_user")) {
            String topicId = topic(c.data, c.need("topic_id")).getString("id");
            List<String> posters = new ArrayList<String>();
            for (JSONObject feed : feeds(c.data)) {
                if (ids(feed, "topic_ids").contains(topicId) && !posters.contains(feed.getString("creator"))) {
                    posters.add(feed.getString("creator"));
                }
            }
            return page(c, users(c.data, posters));
        }
        // feeds
        if (c.is("POST", "v2/feed/") || c.is("POST", "v2/feed/forward")) {
            return postFeed(c);
        }
        if (c.is("GET", "v2/feed/")) {
            return feedJson(c, feed(c.data, c.need("feed_id")));
        }
        if (c.is("DELETE", "v2/feed/")) {
            JSONObject feed = feed(c.data, c.need("feed_id"));
            if (!c.me().equals(feed.getString("creator"))
                    && user(c.data, c.me()).getIntValue("permission") < 1) {
                throw new Failure(NOT_ALLOWED, "not yours to delete");
            }
            c.data.getJSONArray("feeds").remove(feed);
            return null;
        }
        if (p.equals("v2/feeds/stream")) {
            return feedPage(c, feeds(c.data));
        }
        if (p.equals("v2/user/feeds")) {
            List<String> followed = map(c.data, "userFollows", c.me());
            List<String> topics = map(c.data, "topicFollows", c.me());
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject feed : feeds(c.data)) {
                boolean mine = c.uid.equals(feed.getString("creator"));
                boolean friend = followed.contains(feed.getString("creator"));
                boolean topic = !Collections.disjoint(topics, ids(feed, "topic_ids"));
                if ("friends".equals(c.params.get("source")) ? friend : mine || friend || topic) {
                    found.add(feed);
                }
            }
            return feedPage(c, found);
        }
        if (p.equals("v2/feeds/realtime_hot") || p.equals("v2/feed/tops") || p.equals("v2/feed/topic_tops")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject feed : feeds(c.data)) {
                if ((p.equals("v2/feeds/realtime_hot") || feed.getBooleanValue("top"))
                        && (!p.equals("v2/feed/topic_tops") || ids(feed, "topic_ids").contains(c.need("topic_id")))) {
                    found.add(feed);
                }
            }
            if (p.equals("v2/feeds/realtime_hot")) {
                sortByActivity(c.data, found);
            }
            return feedPage(c, found);
        }
        if (p.equals("v2/feeds/hot") || p.equals("v2/topic/hot_feeds")) {
            String topicId = p.equals("v2/topic/hot_feeds") ? topic(c.data, c.need("topic_id")).getString("id") : null;
            int days = c.number("days", 0);
            long since = days > 0 ? System.currentTimeMillis() - days * 86400000L : Long.MIN_VALUE;
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject feed : feeds(c.data)) {
                if (feed.getLongValue("time") >= since && (topicId == null || ids(feed, "topic_ids").contains(topicId))) {
                    found.add(feed);
                }
            }
            sortByActivity(c.data, found);
            return feedPage(c, found);
        }
        if (c.is("POST", "v2/feed/image")) {
            c.me();
            byte[] image = c.files.get("image");
            if (image == null) {
                throw new Failure(MISSING, "no image");
            }
            JSONObject answer = new JSONObject();
            answer.put("url", keepImage(c, image));
            return answer;
        }
        if (p.equals("v2/topic/feeds")) {
            String topicId = topic(c.data, c.need("topic_id")).getString("id");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject feed : feeds(c.data)) {
                if (ids(feed, "topic_ids").contains(topicId)) {
                    found.add(feed);
                }
            }
            if ("DESC_COMMENT".equals(c.params.get("order"))) {
                sortByActivity(c.data, found);
            }
            return feedPage(c, found);
        }
        if (p.equals("v2/user/timeline")) {
            String fuid = user(c.data, c.need("fuid")).getString("id");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject feed : feeds(c.data)) {
                if (fuid.equals(feed.getString("creator"))) {
                    found.add(feed);
                }
            }
            return feedPage(c, found);
        }
        if (p.equals("v2/feed/search")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject feed : feeds(c.data)) {
                if (contains(feed.getString("content"), c.need("keywords"))
                        || contains(feed.getString("title"), c.need("keywords"))) {
                    found.add(feed);
                }
            }
            return feedPage(c, found);
        }
        if (p.equals("v2/feed/like")) {
            String feedId = feed(c.data, c.need("feed_id")).getString("id");
            JSONObject like = find(c.data.getJSONArray("likes"), "feed_id", feedId, "uid", c.me());
            if (c.method.equals("POST") && like == null) {
                like = new JSONObject();
                like.put("feed_id", feedId);
                like.put("uid", c.uid);
                like.put("time", System.currentTimeMillis());
                like.put("read", false);
                c.data.getJSONArray("likes").add(like);
            } else if (c.method.equals("DELETE") && like != null) {
                c.data.getJSONArray("likes").remove(like);
            }
            return null;
        }
        if (p.equals("v2/feed/likes") || p.equals("v2/user/likes/sent")) {
            String feedId = p.equals("v2/feed/likes") ? c.need("feed_id") : null;
            String fuid = p.equals("v2/feed/likes") ? null : c.params.containsKey("fuid") ? c.params.get("fuid") : c.me();
            List<Object> found = new ArrayList<Object>();
            for (Object o : c.data.getJSONArray("likes")) {
                JSONObject like = (JSONObject) o;
                if (feedId != null ? feedId.equals(like.getString("feed_id")) : fuid.equals(like.getString("uid"))) {
                    found.add(likeJson(c, like));
                }
            }
            Collections.reverse(found);
            return page(c, found);
        }
        if (c.is("POST", "v2/feed/comment")) {
            return postComment(c);
        }
        if (p.equals("v2/feed/comments")) {
            String feedId = feed(c.data, c.need("feed_id")).getString("id");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (Object o : c.data.getJSONArray("comments")) {
                JSONObject comment = (JSONObject) o;
                if (feedId.equals(comment.getString("feed_id")) && (c.params.get("comment_uid") == null
                        || c.params.get("comment_uid").equals(comment.getString("creator")))) {
                    found.add(comment);
                }
            }
            if (!"ASC".equals(c.params.get("order"))) {
                Collections.reverse(found);
            }
            return commentPage(c, found);
        }
        if (p.equals("v2/feed/favourite")) {
            change(map(c.data, "favourites", c.me()), feed(c.data, c.need("feed_id")).getString("id"),
                    c.method.equals("POST"));
            return null;
        }
        if (p.equals("v2/user/favourites")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (String id : map(c.data, "favourites", c.me())) {
                found.add(0, feed(c.data, id));
            }
            return page(c, feedList(c, found));
        }
        if (p.equals("v2/feed/share_callback")) {
            JSONObject share = new JSONObject();
            share.put("feed_id", c.need("feed_id"));
            share.put("platform", c.params.get("platform"));
            share.put("uid", c.uid);
            c.data.getJSONArray("shares").add(share);
            return null;
        }
        // messages
        if (p.equals("v2/notification/message_box")) {
            return messageBox(c);
        }
        if (p.equals("v2/user/comments/received") || p.equals("v2/user/comments/sent")) {
            boolean received = p.endsWith("received");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (Object o : c.data.getJSONArray("comments")) {
                JSONObject comment = (JSONObject) o;
                JSONObject feed = findById(c.data.getJSONArray("feeds"), comment.getString("feed_id"));
                boolean toMe = !c.me().equals(comment.getString("creator")) && (c.uid.equals(comment.getString("reply_uid"))
                        || feed != null && c.uid.equals(feed.getString("creator")));
                if (received ? toMe : c.uid.equals(comment.getString("creator"))) {
                    found.add(0, comment);
                    if (received) {
                        comment.put("read", true);
                    }
                }
            }
            return commentPage(c, found);
        }
        if (p.equals("v2/user/likes/received")) {
            List<Object> found = new ArrayList<Object>();
            for (Object o : c.data.getJSONArray("likes")) {
                JSONObject like = (JSONObject) o;
                JSONObject feed = findById(c.data.getJSONArray("feeds"), like.getString("feed_id"));
                if (feed != null && c.me().equals(feed.getString("creator")) && !c.uid.equals(like.getString("uid"))) {
                    found.add(0, likeJson(c, like));
                    like.put("read", true);
                }
            }
            return page(c, found);
        }
        if (p.equals("v2/notification/notices")) {
            List<Object> found = new ArrayList<Object>();
            for (Object o : c.data.getJSONArray("notices")) {
                JSONObject notice = (JSONObject) o;
                if (c.me().equals(notice.getString("to"))) {
                    JSONObject json = new JSONObject();
                    json.put("from", notice.getString("from") == null ? null : userJson(user(c.data, notice.getString("from"))));
                    json.put("content", notice.getString("content"));
                    found.add(0, json);
                    notice.put("read", true);
                }
            }
            return page(c, found);
        }
        if (p.equals("v2/user/feeds/mentioned")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            List<String> read = map(c.data, "mentionsRead", c.me());
            for (JSONObject feed : feeds(c.data)) {
                if (ids(feed, "related_uids").contains(c.uid)) {
                    found.add(feed);
                    change(read, feed.getString("id"), true);
                }
            }
            return feedPage(c, found);
        }
        if (p.equals("v2/user/message/chats/")) {
            if (c.method.equals("POST")) {
                return sessionJson(c, user(c.data, c.need("to_uid")).getString("id"));
            }
            List<String> others = new ArrayList<String>();
            JSONArray messages = c.data.getJSONArray("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject message = messages.getJSONObject(i);
                String other = c.me().equals(message.getString("from")) ? message.getString("to")
                        : c.uid.equals(message.getString("to")) ? message.getString("from") : null;
                if (other != null && !others.contains(other)) {
                    others.add(other);
                }
            }
            List<Object> sessions = new ArrayList<Object>();
            for (String other : others) {
                sessions.add(sessionJson(c, other));
            }
            return page(c, sessions);
        }
        if (p.equals("v2/user/message/")) {
            String other = user(c.data, c.need("to_uid")).getString("id");
            if (c.method.equals("POST")) {
                JSONObject message = new JSONObject();
                message.put("from", c.me());
                message.put("to", other);
                message.put("content", c.need("content"));
                message.put("time", System.currentTimeMillis());
                message.put("read", false);
                c.data.getJSONArray("messages").add(message);
                return messageJson(c, message);
            }
            List<Object> found = new ArrayList<Object>();
            for (Object o : c.data.getJSONArray("messages")) {
                JSONObject message = (JSONObject) o;
                boolean toMe = c.me().equals(message.getString("to")) && other.equals(message.getString("from"));
                if (toMe || c.uid.equals(message.getString("from")) && other.equals(message.getString("to"))) {
                    found.add(0, messageJson(c, message));
                    if (toMe) {
                        message.put("read", true);
                    }
                }
            }
            return page(c, found);
        }
        throw new Failure(NOT_FOUND, "no such request: " + c.method + " " + p);
    }

    // ---- logins

    private static JSONObject login(Call c, boolean signup) throws Exception {
        if (c.data.getBooleanValue("closed")) {
            throw new Failure(CLOSED, "community closed");
        }
        JSONObject info = decrypt(c);
        JSONObject userInfo = info.getJSONObject("user_info");
        if (userInfo == null) {
            userInfo = new JSONObject();
        }
        String source = info.getString("source");
        String sourceUid = info.getString("source_uid");
        JSONObject user = null;
        for (Object o : c.data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (sourceUid != null && sourceUid.equals(u.getString("source_uid"))
                    && (source == null ? u.getString("source") == null : source.equals(u.getString("source")))) {
                user = u;
            }
        }
        if (signup && user != null) {
            throw new Failure(NAME_TAKEN, "account exists");
        }
        if (user == null) {
            String name = userInfo.getString("name");
            checkName(c.data, null, name, c.params.get("name_p"), c.params.get("name_l"));
            user = new JSONObject();
            user.put("id", "u" + nextId(c.data));
            user.put("name", name);
            user.put("source", source);
            user.put("source_uid", sourceUid);
            user.put("password", userInfo.getString("password"));
            user.put("icon_url", userInfo.getString("icon_url"));
            user.put("custom", userInfo.getString("custom"));
            user.put("gender", userInfo.getIntValue("gender"));
            user.put("age", userInfo.getIntValue("age"));
            JSONObject score = info.getJSONObject("score_info");
            if (score != null) {
                user.put("score", score.getIntValue("score"));
                user.put("level", score.getIntValue("level"));
                user.put("level_title", score.getString("level_title"));
            }
            c.data.getJSONArray("users").add(user);
        }
        return loginAnswer(c, user);
    }

    private static JSONObject loginByPassword(Call c) throws Exception {
        if (c.data.getBooleanValue("closed")) {
            throw new Failure(CLOSED, "community closed");
        }
        JSONObject info = decrypt(c);
        JSONObject userInfo = info.getJSONObject("user_info");
        String name = userInfo == null ? null : userInfo.getString("name");
        String password = userInfo == null ? null : userInfo.getString("password");
        for (Object o : c.data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (name != null && name.equals(user.getString("name")) && password != null
                    && password.equals(user.getString("password"))) {
                return loginAnswer(c, user);
            }
        }
        throw new Failure(WRONG_ACCOUNT, "wrong account or password");
    }

    private static JSONObject loginAnswer(Call c, JSONObject user) {
        JSONObject answer = new JSONObject();
        answer.put("user", userJson(user));
        answer.put("access_token", newSession(c.data, user.getString("id")));
        return answer;
    }

    private static String newSession(JSONObject data, String uid) {
        String token = UUID.randomUUID().toString();
        data.getJSONObject("sessions").put(token, uid);
        return token;
    }

    /** The JSON that encrypted_data carries (AES/CBC, key the MD5 of the app key, Base64 of IV and cipher). */
    private static JSONObject decrypt(Call c) throws Exception {
        byte[] all;
        try {
            all = Base64.getDecoder().decode(c.need("encrypted_data"));
        } catch (IllegalArgumentException e) {
            throw new Failure(MISSING, "encrypted_data is not Base64");
        }
        String appKey = c.data.getString("appKey");
        byte[] key = MessageDigest.getInstance("MD5").digest((appKey == null ? "" : appKey).getBytes(ReplacementServer.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try {
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            return JSON.parseObject(new String(cipher.doFinal(all, 16, all.length - 16), ReplacementServer.UTF_8));
        } catch (Exception e) {
            throw new Failure(MISSING, "encrypted_data does not open with the app key");
        }
    }

    /** DEFAULT rules: 2 to 20 characters of letters, digits, CJK, "_" and "-"; names are unique. */
    private static void checkName(JSONObject data, String uid, String name, String charRule, String lenRule)
            throws Failure {
        if (name == null) {
            throw new Failure(MISSING, "no name");
        }
        if (!"NO_RESTRICT".equals(lenRule) && (name.length() < 2 || name.length() > 20)) {
            throw new Failure(NAME_LENGTH, "name of " + name.length() + " characters");
        }
        if (!"NO_RESTRICT".equals(charRule) && !name.matches("[\\p{L}\\p{N}_\\-]+")) {
            throw new Failure(NAME_CHARS, "name with other characters");
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (name.equals(user.getString("name")) && !user.getString("id").equals(uid)) {
                throw new Failure(NAME_TAKEN, "name taken");
            }
        }
    }

    // ---- avatar

    private static JSONObject icon(Call c) throws Failure {
        JSONObject user = user(c.data, c.me());
        String url = c.params.get("icon_url_str");
        byte[] image = c.files.get("icon");
        if (image != null) {
            url = keepImage(c, image);
        }
        if (url == null) {
            throw new Failure(MISSING, "no icon");
        }
        user.put("icon_url", url);
        JSONObject answer = new JSONObject();
        answer.put("icon_url", url);
        return answer;
    }

    /** Keeps an uploaded image and answers the address that serves it. */
    private static String keepImage(Call c, byte[] image) {
        String id = "i" + nextId(c.data);
        c.data.getJSONObject("images").put(id, Base64.getEncoder().encodeToString(image));
        return "http://" + c.host + PREFIX + "images/" + id;
    }

    /** The user of a profile request: "fuid", or else the one with "source" and "source_uid". */
    private static JSONObject profileOf(Call c) throws Failure {
        if (c.params.get("fuid") != null) {
            return user(c.data, c.params.get("fuid"));
        }
        String sourceUid = c.need("source_uid");
        String source = c.params.get("source");
        for (Object o : c.data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (sourceUid.equals(u.getString("source_uid")) && (source == null || source.equals(u.getString("source")))) {
                return u;
            }
        }
        throw new Failure(NOT_FOUND, "no user " + source + " " + sourceUid);
    }

    private static ReplacementServer.Reply image(ReplacementServer.Request request, Store store) {
        String id = request.path.substring((PREFIX + "images/").length());
        String encoded;
        synchronized (store.data()) {
            encoded = community(store.data()).getJSONObject("images").getString(id);
        }
        if (encoded == null) {
            return new ReplacementServer.Reply(404, "text/plain", new byte[0]);
        }
        return new ReplacementServer.Reply(200, "application/octet-stream", Base64.getDecoder().decode(encoded));
    }

    // ---- posting

    private static JSONObject postFeed(Call c) throws Failure {
        JSONObject feed = new JSONObject();
        feed.put("id", "f" + nextId(c.data));
        feed.put("creator", c.me());
        boolean forward = c.path.equals("v2/feed/forward");
        if (forward) {
            feed.put("source_feed_id", feed(c.data, c.need("feed_id")).getString("id"));
        }
        feed.put("title", c.params.get("title"));
        feed.put("content", forward ? c.params.get("content") : c.need("content"));
        feed.put("type", c.number("type", 0));
        feed.put("custom", c.params.get("custom"));
        feed.put("topic_ids", split(c.params.get("topic_ids")));
        feed.put("related_uids", split(c.params.get("related_uids")));
        feed.put("image_urls", images(c));
        feed.put("location", c.params.get("location"));
        if (c.params.get("lat") != null && c.params.get("lng") != null) {
            feed.put("lat", Double.parseDouble(c.params.get("lat")));
            feed.put("lng", Double.parseDouble(c.params.get("lng")));
        }
        feed.put("time", System.currentTimeMillis());
        for (String topicId : ids(feed, "topic_ids")) {
            topic(c.data, topicId);
        }
        c.data.getJSONArray("feeds").add(feed);
        return feedJson(c, feed);
    }

    private static JSONObject postComment(Call c) throws Failure {
        JSONObject comment = new JSONObject();
        comment.put("id", "c" + nextId(c.data));
        comment.put("feed_id", feed(c.data, c.need("feed_id")).getString("id"));
        comment.put("creator", c.me());
        comment.put("content", c.need("content"));
        comment.put("custom", c.params.get("custom"));
        comment.put("reply_uid", c.params.get("reply_uid"));
        comment.put("reply_comment_id", c.params.get("reply_comment_id"));
        comment.put("image_urls", images(c));
        comment.put("time", System.currentTimeMillis());
        comment.put("read", false);
        c.data.getJSONArray("comments").add(comment);
        return commentJson(c, comment);
    }

    /** The images of a post: "img_str" (origin URLs joined by ';') or "image_urls" (a JSON array). */
    private static JSONArray images(Call c) {
        JSONArray images = new JSONArray();
        if (c.params.get("image_urls") != null) {
            images.addAll(JSON.parseArray(c.params.get("image_urls")));
        } else if (c.params.get("img_str") != null) {
            for (String url : c.params.get("img_str").split(";")) {
                JSONObject image = new JSONObject();
                image.put("thumbnail", url);
                image.put("origin", url);
                images.add(image);
            }
        }
        return images;
    }

    // ---- message box

    private static JSONObject messageBox(Call c) throws Failure {
        String me = c.me();
        int comments = 0;
        for (Object o : c.data.getJSONArray("comments")) {
            JSONObject comment = (JSONObject) o;
            JSONObject feed = findById(c.data.getJSONArray("feeds"), comment.getString("feed_id"));
            if (!comment.getBooleanValue("read") && !me.equals(comment.getString("creator"))
                    && (me.equals(comment.getString("reply_uid")) || feed != null && me.equals(feed.getString("creator")))) {
                comments++;
            }
        }
        int likes = 0;
        for (Object o : c.data.getJSONArray("likes")) {
            JSONObject like = (JSONObject) o;
            JSONObject feed = findById(c.data.getJSONArray("feeds"), like.getString("feed_id"));
            if (!like.getBooleanValue("read") && feed != null && me.equals(feed.getString("creator"))
                    && !me.equals(like.getString("uid"))) {
                likes++;
            }
        }
        int notices = 0;
        for (Object o : c.data.getJSONArray("notices")) {
            JSONObject notice = (JSONObject) o;
            if (me.equals(notice.getString("to")) && !notice.getBooleanValue("read")) {
                notices++;
            }
        }
        List<String> unreadChats = new ArrayList<String>();
        for (Object o : c.data.getJSONArray("messages")) {
            JSONObject message = (JSONObject) o;
            if (me.equals(message.getString("to")) && !message.getBooleanValue("read")
                    && !unreadChats.contains(message.getString("from"))) {
                unreadChats.add(message.getString("from"));
            }
        }
        int at = 0;
        List<String> read = map(c.data, "mentionsRead", me);
        for (JSONObject feed : feeds(c.data)) {
            if (ids(feed, "related_uids").contains(me) && !read.contains(feed.getString("id"))) {
                at++;
            }
        }
        JSONObject box = new JSONObject();
        box.put("comments", comments);
        box.put("likes", likes);
        box.put("notices", notices);
        box.put("sessions", unreadChats.size());
        box.put("at", at);
        box.put("fans", c.data.getJSONObject("newFans").getIntValue(me));
        return box;
    }

    // ---- what the client reads

    private static JSONObject userJson(JSONObject user) {
        JSONObject json = new JSONObject();
        for (String key : new String[] {"id", "name", "source", "icon_url", "custom", "gender", "age", "score",
                "level", "level_title"}) {
            json.put(key, user.get(key));
        }
        return json;
    }

    private static JSONObject topicJson(Call c, JSONObject topic) {
        JSONObject json = new JSONObject();
        String id = topic.getString("id");
        json.put("id", id);
        json.put("name", topic.getString("name"));
        json.put("icon", topic.getString("icon"));
        json.put("description", topic.getString("description"));
        json.put("is_focused", c.uid != null && map(c.data, "topicFollows", c.uid).contains(id));
        int fans = 0;
        JSONObject follows = c.data.getJSONObject("topicFollows");
        for (String uid : follows.keySet()) {
            if (follows.getJSONArray(uid).contains(id)) {
                fans++;
            }
        }
        json.put("fans_count", fans);
        int feeds = 0;
        for (JSONObject feed : feeds(c.data)) {
            if (ids(feed, "topic_ids").contains(id)) {
                feeds++;
            }
        }
        json.put("feed_count", feeds);
        return json;
    }

    private static JSONObject feedJson(Call c, JSONObject feed) throws Failure {
        JSONObject json = new JSONObject();
        json.put("id", feed.getString("id"));
        json.put("title", feed.getString("title"));
        json.put("content", feed.getString("content"));
        json.put("type", feed.getIntValue("type"));
        json.put("custom", feed.getString("custom"));
        json.put("creator", userJson(user(c.data, feed.getString("creator"))));
        JSONArray topics = new JSONArray();
        for (String id : ids(feed, "topic_ids")) {
            JSONObject topic = findById(c.data.getJSONArray("topics"), id);
            if (topic != null) {
                topics.add(topicJson(c, topic));
            }
        }
        json.put("topics", topics);
        json.put("related_users", users(c.data, ids(feed, "related_uids")));
        json.put("image_urls", feed.getJSONArray("image_urls") == null ? new JSONArray() : feed.getJSONArray("image_urls"));
        json.put("location", feed.getString("location"));
        if (feed.get("lat") != null && feed.get("lng") != null) {
            json.put("lat", feed.get("lat"));
            json.put("lng", feed.get("lng"));
        }
        JSONObject viewer = c.uid == null ? null : findById(c.data.getJSONArray("users"), c.uid);
        json.put("permission", viewer == null ? 0 : viewer.getIntValue("permission"));
        JSONObject source = findById(c.data.getJSONArray("feeds"), feed.getString("source_feed_id"));
        if (source != null) {
            json.put("source_feed", feedJson(c, source));
        }
        return json;
    }

    private static JSONObject commentJson(Call c, JSONObject comment) throws Failure {
        JSONObject json = new JSONObject();
        json.put("id", comment.getString("id"));
        json.put("feed_id", comment.getString("feed_id"));
        json.put("content", comment.getString("content"));
        json.put("custom", comment.getString("custom"));
        json.put("creator", userJson(user(c.data, comment.getString("creator"))));
        JSONObject reply = findById(c.data.getJSONArray("users"), comment.getString("reply_uid"));
        if (reply != null) {
            json.put("reply_user", userJson(reply));
        }
        json.put("reply_comment_id", comment.getString("reply_comment_id"));
        json.put("image_urls", comment.getJSONArray("image_urls") == null ? new JSONArray() : comment.getJSONArray("image_urls"));
        return json;
    }

    private static JSONObject likeJson(Call c, JSONObject like) throws Failure {
        JSONObject json = new JSONObject();
        json.put("user", userJson(user(c.data, like.getString("uid"))));
        JSONObject feed = findById(c.data.getJSONArray("feeds"), like.getString("feed_id"));
        if (feed != null) {
            json.put("feed", feedJson(c, feed));
        }
        return json;
    }

    private static JSONObject sessionJson(Call c, String other) throws Failure {
        JSONObject json = new JSONObject();
        json.put("id", other);
        json.put("user", userJson(user(c.data, other)));
        JSONArray messages = c.data.getJSONArray("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            if (c.me().equals(message.getString("from")) && other.equals(message.getString("to"))
                    || c.uid.equals(message.getString("to")) && other.equals(message.getString("from"))) {
                json.put("last_message", message.getString("content"));
                break;
            }
        }
        return json;
    }

    private static JSONObject messageJson(Call c, JSONObject message) throws Failure {
        JSONObject json = new JSONObject();
        json.put("from", userJson(user(c.data, message.getString("from"))));
        json.put("to", userJson(user(c.data, message.getString("to"))));
        json.put("content", message.getString("content"));
        json.put("time", message.get("time"));
        return json;
    }

    // ---- lists and lookups

    /** The page of the list that "start" and "count" ask for. */
    private static JSONArray page(Call c, List<?> all) {
        int start = Math.max(0, c.number("start", 0));
        int count = Math.max(0, c.number("count", 20));
        JSONArray page = new JSONArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JSONArray feedPage(Call c, List<JSONObject> feeds) throws Failure {
        return page(c, feedList(c, feeds));
    }

    private static List<Object> feedList(Call c, List<JSONObject> feeds) throws Failure {
        List<Object> list = new ArrayList<Object>();
        for (JSONObject feed : feeds) {
            list.add(feedJson(c, feed));
        }
        return list;
    }

    private static JSONArray commentPage(Call c, List<JSONObject> comments) throws Failure {
        List<Object> list = new ArrayList<Object>();
        for (JSONObject comment : comments) {
            list.add(commentJson(c, comment));
        }
        return page(c, list);
    }

    /** The feeds, newest first. */
    private static List<JSONObject> feeds(JSONObject data) {
        List<JSONObject> feeds = new ArrayList<JSONObject>();
        for (Object o : data.getJSONArray("feeds")) {
            feeds.add((JSONObject) o);
        }
        Collections.sort(feeds, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
            }
        });
        return feeds;
    }

    /** Most comments and likes first. */
    private static void sortByActivity(final JSONObject data, List<JSONObject> feeds) {
        Collections.sort(feeds, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return activity(data, b) - activity(data, a);
            }
        });
    }

    private static int activity(JSONObject data, JSONObject feed) {
        int n = 0;
        for (String list : new String[] {"comments", "likes"}) {
            for (Object o : data.getJSONArray(list)) {
                if (feed.getString("id").equals(((JSONObject) o).getString("feed_id"))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static List<Object> users(JSONObject data, List<String> ids) throws Failure {
        List<Object> users = new ArrayList<Object>();
        for (String id : ids) {
            users.add(userJson(user(data, id)));
        }
        return users;
    }

    private static List<String> fansOf(JSONObject data, String uid) {
        List<String> fans = new ArrayList<String>();
        JSONObject follows = data.getJSONObject("userFollows");
        for (String follower : follows.keySet()) {
            if (follows.getJSONArray(follower).contains(uid)) {
                fans.add(follower);
            }
        }
        return fans;
    }

    private static JSONObject user(JSONObject data, String id) throws Failure {
        return found(findById(data.getJSONArray("users"), id), "user", id);
    }

    private static JSONObject topic(JSONObject data, String id) throws Failure {
        return found(findById(data.getJSONArray("topics"), id), "topic", id);
    }

    private static JSONObject feed(JSONObject data, String id) throws Failure {
        return found(findById(data.getJSONArray("feeds"), id), "feed", id);
    }

    private static JSONObject found(JSONObject item, String what, String id) throws Failure {
        if (item == null) {
            throw new Failure(NOT_FOUND, "no " + what + " " + id);
        }
        return item;
    }

    private static JSONObject findById(JSONArray items, String id) {
        return id == null ? null : find(items, "id", id, null, null);
    }

    private static JSONObject find(JSONArray items, String key, String value, String key2, String value2) {
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (value.equals(item.getString(key)) && (key2 == null || value2.equals(item.getString(key2)))) {
                return item;
            }
        }
        return null;
    }

    /** The id list that the map keeps for uid (made empty when absent); changes to it are kept. */
    @SuppressWarnings("unchecked")
    private static List<String> map(JSONObject data, String name, String uid) {
        JSONObject map = data.getJSONObject(name);
        JSONArray ids = map.getJSONArray(uid);
        if (ids == null) {
            ids = new JSONArray();
            map.put(uid, ids);
        }
        return (List<String>) (List<?>) ids;
    }

    /** Adds or removes id; false when there was nothing to change. */
    private static boolean change(List<String> ids, String id, boolean add) {
        if (add) {
            return !ids.contains(id) && ids.add(id);
        }
        return ids.remove(id);
    }

    private static List<String> ids(JSONObject item, String key) {
        List<String> ids = new ArrayList<String>();
        JSONArray array = item.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    private static JSONArray split(String joined) {
        JSONArray ids = new JSONArray();
        if (joined != null) {
            for (String id : joined.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    private static long nextId(JSONObject data) {
        long id = data.getLongValue("nextId") + 1;
        data.put("nextId", id);
        return id;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
