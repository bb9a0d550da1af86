package android.alibaba.support.hybird.plugin;

import java.util.Map;

/**
 * Hybrid 请求带上的用户凭证
 */
public interface IAliHybridToken {

    /**
     * @return 当前用户的 access token，未登录时为空
     */
    String getUserToken();

    /**
     * @return 请求 urlKey 时要附加的参数，不能为 null
     */
    Map<String, String> getExtendParams(String urlKey);
}
