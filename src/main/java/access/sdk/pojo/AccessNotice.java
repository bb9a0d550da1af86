/*
 * Serializable title and content pair that AccessBiz.accessNoticeInfo returns for a given scene.
 */
package access.sdk.pojo;

import java.io.Serializable;

public class AccessNotice implements Serializable {
    public String title;
    public String content;

}
