package android.alibaba.member.sdk.pojo;

/**
 * SNS 邮箱冲突处理(snsLoginWhenConflict)的返回，调用方只看返回码。
 */
public class SnsLoginWithConflictEntity {
}
