// Stand-in for the community UI library, which no registry serves: the screen of the user's chats.
package com.umeng.common.ui.fragments;

import com.umeng.comm.core.nets.responses.MessageSessionResponse;

import java.util.ArrayList;
import java.util.List;

public class MessageSessionFragment extends MessageListFragment<MessageSessionResponse> {

    @Override
    protected String path() {
        return "v2/user/message/chats/";
    }

    @Override
    protected Class<MessageSessionResponse> responseClass() {
        return MessageSessionResponse.class;
    }

    @Override
    protected List<String> rows(MessageSessionResponse response) {
        List<String> rows = new ArrayList<String>();
        for (MessageSessionResponse.Session session : response.result) {
            rows.add(line(session.user == null ? null : session.user.name, session.lastMessage));
        }
        return rows;
    }
}
