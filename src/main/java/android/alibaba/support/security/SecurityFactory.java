package android.alibaba.support.security;

/**
 * 安全工具的工厂，由业务系统实现并交给 SecurityManager.init
 */
public interface SecurityFactory {

    IEncypt createStaticEncyptTool(String securityKey);

    IEncypt createStaticEncyptTool(int encyptAlg, String securityKey);

    IEncypt createDynamicEncyptTool();

    IPersist createSecurityPersistTool();

    IApiSignature createApiSignatureTool();

    IStorage createSecurityStorageTool();

    ISecurityBody createSecurityBody();
}
