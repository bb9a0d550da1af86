package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 注册(join)的结果明细
 */
public class JoinResult implements Serializable {
}
