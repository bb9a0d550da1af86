// Stand-in for the mtop network SDK, which no registry serves: one API call, its name, version and data
// (a JSON object's text), as MtopConvert makes it from a request class.
package mtopsdk.mtop.domain;

public class MtopRequest {

    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The API's name and version as the path under /mtop/ that the call is sent to. */
    public String getKey() {
        return apiName + "/" + version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    /** A call can be sent when it names its API and version and has data. */
    public boolean isLegalRequest() {
        return apiName != null && !apiName.isEmpty() && version != null && !version.isEmpty() && data != null;
    }
}
