package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 联系人的一条行为数据
 */
public class UserActionData implements Serializable {
}
