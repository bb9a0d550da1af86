// Stand-in for the community UI library, which no registry serves: the way a topic list opens a topic.
package com.umeng.common.ui.listener;

import com.umeng.comm.core.beans.Topic;

public interface TopicToTopicDetail {

    void gotoTopicDetail(Topic topic);
}
