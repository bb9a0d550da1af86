// Stand-in for the community UI library, which no registry serves: a group of topics that the CRM server lists, as plain data.
package com.umeng.commm.ui.model;

import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupModel {

    /** isFollow of a group whose topics every user must follow. */
    public static final String MUST_FOLLOW_LIST = "must";
    /** isFollow of a group whose topics a user may follow or leave. */
    public static final String CAN_FOLLOW_LIST = "can";
    /** isFollow of a group whose topics no user may follow. */
    public static final String CANNOT_FOLLOW_LIST = "cannot";

    private String groupId;
    private String groupName;
    private String groupType;
    private String isFollow;
    private List<Topic> topics = new ArrayList<Topic>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
