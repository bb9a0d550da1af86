// Stand-in for the WindVane hybrid container SDK, which no registry serves: the upload service
// that the camera plugin is given.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
