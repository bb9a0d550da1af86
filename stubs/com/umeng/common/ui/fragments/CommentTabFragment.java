// Stand-in for the community UI library, which no registry serves: the screen of the comments that the user's feeds received.
package com.umeng.common.ui.fragments;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentTabFragment extends MessageListFragment<FeedCommentResponse> {

    @Override
    protected String path() {
        return "v2/user/comments/received";
    }

    @Override
    protected Class<FeedCommentResponse> responseClass() {
        return FeedCommentResponse.class;
    }

    @Override
    protected List<String> rows(FeedCommentResponse response) {
        List<String> rows = new ArrayList<String>();
        for (Comment comment : response.result) {
            rows.add(line(comment.creator == null ? null : comment.creator.name, comment.text));
        }
        return rows;
    }
}
