// Stand-in for the community UI library, which no registry serves: the screen of the notices to the user.
package com.umeng.common.ui.fragments;

import com.umeng.comm.core.nets.responses.NotificationResponse;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends MessageListFragment<NotificationResponse> {

    @Override
    protected String path() {
        return "v2/notification/notices";
    }

    @Override
    protected Class<NotificationResponse> responseClass() {
        return NotificationResponse.class;
    }

    @Override
    protected List<String> rows(NotificationResponse response) {
        List<String> rows = new ArrayList<String>();
        for (NotificationResponse.Notification notice : response.result) {
            rows.add(line(notice.from == null ? null : notice.from.name, notice.content));
        }
        return rows;
    }
}
