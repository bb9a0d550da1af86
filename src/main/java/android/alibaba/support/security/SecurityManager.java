/*
 * Forwards creation of encryption, persistence, signature, storage and security-body tools to a
 * SecurityFactory supplied through init. It also adds string helpers built on the static
 * encryption tool. init must run before any create method or helper, because they all call the
 * factory field directly and that field is null until then. encryptContentValues and decryptModel
 * change the object they receive in place and return that same object.
 */
package android.alibaba.support.security;

import android.content.ContentValues;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;

/**
 * 安全子系统的管理对象，所有跟安全有关的操作都通过此类进行调用<br/>
 * 在业务系统开始时，必须调用init进行初始化<br/>
 */
public class SecurityManager {

    private Context context;

    private SecurityFactory factory;

    // 私有构造函数
    private SecurityManager() {
    }

    /**
     * The single instance is built by class initialization the first time getInstance touches
     * InstanceHolder.
     */
    private static class InstanceHolder {
        static final SecurityManager sInstance = new SecurityManager();
    }

    /**
     * 获取SecurityManager的实例
     *
     * @return SecurityManager对象
     */
    public synchronized static SecurityManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 安全模块的初始化，必须在使用安全子系统前调用<br/>
     *
     * @param context 系统上下文
     * @param factory 业务系统SecurityFactory的子类对象
     */
    public void init(Context context, SecurityFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    /**
     * 创建静态加密工具<br/>
     *
     * @param securityKey 秘钥字符串
     * @return IEncypt实例
     */
    public IEncypt createStaticEncyptTool(String securityKey) {
        return factory.createStaticEncyptTool(securityKey);
    }

    /**
     * 创建静态加密工具<br/>
     *
     * @param encyptAlg   加密使用的算法
     * @param securityKey 密钥字符串
     * @return IEncypt实例
     */
    public IEncypt createStaticEncyptTool(int encyptAlg, String securityKey) {
        return factory.createStaticEncyptTool(encyptAlg, securityKey);
    }

    /**
     * 创建动态加密工具
     *
     * @return IEncypt实例
     */
    public IEncypt createDynamicEncyptTool() {
        return factory.createDynamicEncyptTool();
    }

    /**
     * 创建安全数据持久化对象
     *
     * @return IPersist实例
     */
    public IPersist createSecurityPersistTool() {
        return factory.createSecurityPersistTool();
    }

    /**
     * 创建API签名对象
     *
     * @return IApiSignature实例
     */
    public IApiSignature createApiSignatureTool() {
        return factory.createApiSignatureTool();
    }

    /**
     * 创建安全存储对象
     *
     * @return IStorage实例
     */
    public IStorage createSecurityStorageTool() {
        return factory.createSecurityStorageTool();
    }

    /**
     * 创建安全参与对象
     *
     * @return ISecurityBody实例
     */
    public ISecurityBody createSecurityBody() {
        return factory.createSecurityBody();
    }

    /**
     * 对字符串进行简单加密<br/>
     *
     * @param string 需要加密的字符串
     * @return 加密结果字符串
     */
    public String encryptString(String string) {
        // Builds a new static tool on every call, keyed with secretKeyPreFix; decryptString uses
        // the same key.
        return createStaticEncyptTool(secretKeyPreFix).encypt(string);
    }

    /**
     * 对字符串进行简单解密<br/>
     *
     * @param string 需要解密的字符串
     * @return 解密结果字符串
     */
    public String decryptString(String string) {
        // Null and empty input both return "" without creating a tool.
        if (string == null || string.equals("")) {
            return "";
        }
        return createStaticEncyptTool(secretKeyPreFix).decypt(string);
    }

    /**
     * 对ContentValues中的类型为String的数据进行简单加密<br/>
     *
     * @param cv 需要加密的ContentValues对象
     * @return 加密结果ContentValues对象
     */
    public ContentValues encryptContentValues(ContentValues cv) {
        // Only non-empty String values are replaced with encryptString output. Other types, empty
        // strings and values whose encryption throws keep their original value, and keys are never
        // changed.
        Set<Map.Entry<String, Object>> valueSet = cv.valueSet();
        for (Map.Entry<String, Object> entry : valueSet) {
            if (entry != null) {
                if (entry.getValue() instanceof String) {
                    try {
                        if (!entry.getValue().equals(""))
                            cv.put(entry.getKey(), encryptString((String) entry.getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cv;
    }

    /**
     * 对对象中类型为String的非静态属性进行简单解密<br/>
     *
     * @param model 需要解密的对象
     * @return 解密结果对象
     */
    public <T> T decryptModel(T model) {
        // getDeclaredFields covers only fields declared by the model's runtime class itself, not
        // inherited ones.
        Field[] fields = model.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // Only instance fields whose type is exactly String and whose value is non-null and
            // non-empty are decrypted. For a model with String name = "x" and int age, name
            // becomes decryptString("x") and age is untouched. A failure leaves the field as it
            // was.
            if ((field.getModifiers() & Modifier.STATIC) != Modifier.STATIC) {
                if (field.getType().toString().equals("class java.lang.String")) {
                    try {
                        if (field.get(model) != null && !field.get(model).equals("")) {
                            field.set(model, decryptString((String) field.get(model)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return model;
    }

    /**
     * Key string passed to createStaticEncyptTool by both encryptString and decryptString.
     */
    private static final String secretKeyPreFix = "YOUR_SECRET_KEY_PREFIX";


}
