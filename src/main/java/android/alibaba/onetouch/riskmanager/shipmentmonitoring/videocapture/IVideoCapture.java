/*
 * Contract for camera video recording: initCamera supplies a Camera, startPreview prepares the
 * preview and recorder and returns the output path, start and stop report through ICallback, and
 * releaseMediaRecord frees the recorder. Camera setup failures use CameraOpenException.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

public interface IVideoCapture {
	interface ICallback{
		/**
		 * OriginVideoCapture always passes null for e, so isSuccess alone carries the outcome.
		 */
		void onResult(boolean isSuccess,UnSupportorException e);
	}
	class UnSupportorException extends Exception{
		public UnSupportorException() {
			super();
		}
		public UnSupportorException(String detailMessage){
			super(detailMessage);
		}
	}
	public Camera initCamera(Activity activity,Camera mCamera) throws CameraOpenException;
	public void releaseMediaRecord();
	public void start(ICallback callback);
	public void stop(ICallback callback);
	public String startPreview(Activity context,Camera camera,SurfaceHolder mSurfaceHolder,int duration, long mMaxFileSize,String mVideoFile,MediaRecorder.OnInfoListener listener)
			throws CameraOpenException ;
	
	class CameraOpenException extends Exception {

		public CameraOpenException(String detailMessage) {
			super(detailMessage);
		}

		public CameraOpenException() {
			super();
		}

	}
}
