// Stand-in for the WindVane hybrid container SDK, which no registry serves: receives a bridge
// call's error result.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
