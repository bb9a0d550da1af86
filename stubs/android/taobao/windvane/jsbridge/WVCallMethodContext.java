// Stand-in for the WindVane hybrid container SDK, which no registry serves: one bridge call, the
// plugin name, its action and the action's parameters (a JSON string).
package android.taobao.windvane.jsbridge;

public class WVCallMethodContext {
    public String objectName;
    public String methodName;
    public String params;
}
