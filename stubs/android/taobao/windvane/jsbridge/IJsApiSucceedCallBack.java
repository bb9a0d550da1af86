// Stand-in for the WindVane hybrid container SDK, which no registry serves: receives a bridge
// call's success result.
package android.taobao.windvane.jsbridge;

public interface IJsApiSucceedCallBack {
    void succeed(String result);
}
