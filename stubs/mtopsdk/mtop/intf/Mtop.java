// Stand-in for the mtop network SDK, which no registry serves: the one client that the app sets up and
// builds its calls with. Calls go to the base URL of the system property mtop.baseUrl (for example the
// replacement server in stubs/replacement), never to a fixed host.
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.util.MtopConvert;

public class Mtop {

    /** The setting that names the server: scheme, host and port, e.g. http://127.0.0.1:8090. */
    public static final String BASE_URL_PROPERTY = "mtop.baseUrl";

    private static Mtop instance;
    private static volatile String appVersion;
    private static volatile int onlineAppKeyIndex;
    private static volatile int testAppKeyIndex;

    private volatile String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop() {
    }

    public static Mtop instance(Context context) {
        return instance(context, null);
    }

    /** The one client; a ttid given here names it from then on. */
    public static synchronized Mtop instance(Context context, String ttid) {
        if (instance == null) {
            instance = new Mtop();
        }
        if (ttid != null) {
            instance.ttid = ttid;
        }
        return instance;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    /** The app key index sent in the online and prepare environments, and in the test one. */
    public static void setAppKeyIndex(int onlineIndex, int testIndex) {
        onlineAppKeyIndex = onlineIndex;
        testAppKeyIndex = testIndex;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, MtopConvert.inputDoToMtopRequest(request), ttid != null ? ttid : this.ttid);
    }

    String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY);
    }

    EnvModeEnum getEnvMode() {
        return envMode;
    }

    String getAppVersion() {
        return appVersion;
    }

    int getAppKeyIndex() {
        return envMode == EnvModeEnum.TEST ? testAppKeyIndex : onlineAppKeyIndex;
    }
}
