// The CRM API's commands of the community account sync (see CrmApi and UmengInitAccountsHelper), session commands:
//   manageFocusTopicList {}: {"topicList": [{"groupId", "groupName", "groupType", "isFollow"}]}, the topic groups,
//                which are the community's categories (the data file's "community.categories": {"id", "name",
//                "type", "isFollow"}; their topics are the community server's, see CommunityApi)
//   personalCenterInfo {workNo (optional)}: {"name", "nickName", "sex", "deptName", "postName", "personalPhoto",
//                "workNo"} of the "crm.users" entry with that "workNo", or of the caller without one ("name" is
//                the user's "userRealName", the others its fields of the same names); no obj when there is none
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CrmCommunity {

    private CrmCommunity() {
    }

    static void register(CrmApi api) {
        api.sessionCommand("manageFocusTopicList", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject community = call.store.data().getJSONObject("community");
                JSONArray categories = community == null ? null : community.getJSONArray("categories");
                JSONArray topicList = new JSONArray();
                for (int i = 0; categories != null && i < categories.size(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    JSONObject group = new JSONObject();
                    group.put("groupId", category.getString("id"));
                    group.put("groupName", category.getString("name"));
                    group.put("groupType", category.getString("type"));
                    group.put("isFollow", category.getString("isFollow"));
                    topicList.add(group);
                }
                JSONObject obj = new JSONObject();
                obj.put("topicList", topicList);
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("personalCenterInfo", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String workNo = call.request.getString("workNo");
                JSONObject user = workNo == null ? call.user() : null;
                JSONArray users = call.crm.getJSONArray("users");
                for (int i = 0; workNo != null && users != null && i < users.size(); i++) {
                    if (workNo.equals(users.getJSONObject(i).getString("workNo"))) {
                        user = users.getJSONObject(i);
                    }
                }
                if (user == null) {
                    return CrmApi.ok(null);
                }
                JSONObject obj = new JSONObject();
                obj.put("name", user.getString("userRealName"));
                for (String key : new String[] {"nickName", "sex", "deptName", "postName", "personalPhoto", "workNo"}) {
                    obj.put(key, user.getString(key));
                }
                return CrmApi.ok(obj);
            }
        });
    }
}
