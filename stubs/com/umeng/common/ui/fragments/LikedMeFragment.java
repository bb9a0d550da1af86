// Stand-in for the community UI library, which no registry serves: the screen of the likes that the user's feeds got.
package com.umeng.common.ui.fragments;

import com.umeng.comm.core.nets.responses.LikeMeResponse;
import com.umeng.comm.core.utils.ResFinder;

import java.util.ArrayList;
import java.util.List;

public class LikedMeFragment extends MessageListFragment<LikeMeResponse> {

    @Override
    protected String path() {
        return "v2/user/likes/received";
    }

    @Override
    protected Class<LikeMeResponse> responseClass() {
        return LikeMeResponse.class;
    }

    @Override
    protected List<String> rows(LikeMeResponse response) {
        List<String> rows = new ArrayList<String>();
        String format = ResFinder.getString("umeng_comm_liked_feed");
        for (LikeMeResponse.LikeMe like : response.result) {
            rows.add(String.format(format, like.user == null ? "" : like.user.name,
                    like.feed == null ? "" : like.feed.text));
        }
        return rows;
    }
}
