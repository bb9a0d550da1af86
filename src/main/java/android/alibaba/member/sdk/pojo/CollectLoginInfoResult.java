/*
 * Empty serializable type with no fields, so it carries no data.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class CollectLoginInfoResult implements Serializable {
}
