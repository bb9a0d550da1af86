// Stand-in for the WindVane hybrid container SDK, which no registry serves: the camera plugin's
// choice of upload service for the pictures it takes.
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    private static Class<?> uploadService;

    public static synchronized void registerUploadService(Class<?> serviceClass) {
        uploadService = serviceClass;
    }
}
