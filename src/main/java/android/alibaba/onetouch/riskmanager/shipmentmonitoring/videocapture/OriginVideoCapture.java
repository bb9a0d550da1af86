/*
 * Records video with the android.hardware.Camera API and MediaRecorder. initCamera opens a camera
 * when none is given; startPreview applies camera parameters, starts the preview and optional
 * autofocus, then unlocks the camera, hands it to a MediaRecorder configured per device model and
 * prepares it for the given file. start and stop then run MediaRecorder.start or stop as tasks on
 * PlatformSupport's async worker and report success to the callback, and releaseMediaRecord resets
 * and frees the recorder. Supported video sizes and the preview fps range are cached in fields
 * while the parameters are set and read later during recorder setup.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.alibaba.intl.android.picture.utils.LogUtil;
import com.pnf.dex2jar2;

import java.util.List;

public class OriginVideoCapture implements IVideoCapture {
	public static final String TAG = "OriginVideoCapture";
	/**
	 * Index-to-width and index-to-height of the supported video sizes, filled by initVideoSizes;
	 * only index 0 is read, in the generic recorder branch.
	 */
	private SparseIntArray widthArray = new SparseIntArray();
	private SparseIntArray heightArray = new SparseIntArray();
	/**
	 * Cleared below API 11 or when no video sizes are listed, which makes the recorder use
	 * 640x480; once false it stays false for this instance.
	 */
	private boolean isVideoSizeSupport = true;
	/**
	 * Cleared when no preview fps ranges are available, which skips setPreviewFpsRange in
	 * initParameters.
	 */
	private boolean isPreviewFpsRange = true;
	/**
	 * minFps and maxFps hold one range as reported by getSupportedPreviewFpsRange, chosen by
	 * initPreviewFpsRange.
	 */
	private int minFps;
	private int maxFps;
	/**
	 * Parameters read at the start of startPreview and applied to the camera inside
	 * initParameters.
	 */
	private Camera.Parameters mParams;
	/**
	 * Created lazily by startPreview and reused after reset; start, stop and releaseMediaRecord
	 * act on whichever instance is current, and fail or do nothing when it is null.
	 */
	MediaRecorder mMediaRecorder;
	private int mOrientationHint = 90;
	/**
	 * Read only by the generic recorder branch, together with mFrameRate.
	 */
	private int mVideoBitRate = 2000000;// 2Mbps
	private int mFrameRate = 15;

	/**
	 * Returns the given camera unchanged when non-null, otherwise opens one through
	 * getCameraInstance; any exception while opening becomes a CameraOpenException with no
	 * message.
	 */
	public Camera initCamera(Activity activity, Camera mCamera)
			throws CameraOpenException {
		try {
			if (mCamera == null) {
				mCamera = getCameraInstance();
			}
			return mCamera;
		} catch (Exception e) {
			throw new CameraOpenException();
		}
	}

	/**
	 * reset before release returns the recorder to idle; exceptions are only printed, and the
	 * field is nulled only when both calls succeed.
	 */
	public void releaseMediaRecord() {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		try {
			if (mMediaRecorder != null) {
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands MediaRecorder.start to the async worker via startNetwork; onDo turns any throwable,
	 * including a null or unprepared recorder, into false, and onThen forwards that result with a
	 * null exception. startPreview must have prepared the recorder first.
	 */
	public void start(final ICallback callback) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		IAsyncWork.Task<Object> task = new IAsyncWork.Task<Object>() {

			@Override
			public boolean isCallbackCanceled() {
				return false;
			}

			@Override
			public void onFinal() {

			}

			// onDo already catches every throwable, so failures reach the caller as false through
			// onThen rather than here.
			@Override
			public void onError(Exception e) {
			}

			@Override
			public void onThen(Object t) {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				// Boolean.TRUE.equals treats a null or non-Boolean result as failure.
				callback.onResult(Boolean.TRUE.equals(t), null);
			}

			@Override
			public Object onDo() throws Exception {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				try {
					// Valid only after prepare in startPreview; in any other state MediaRecorder
					// throws IllegalStateException, caught below.
					mMediaRecorder.start();
					return true;
				} catch (Throwable e) {
				}
				return false;
			}
		};
		PlatformSupport.getAsyncWork().startNetwork(task);
	}

	/**
	 * Same task shape as start, but calls MediaRecorder.stop, which throws when no valid data was
	 * recorded, for example when called right after start; that becomes false. The recorder is not
	 * released here, so releaseMediaRecord is still needed.
	 */
	public void stop(final ICallback callback) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		IAsyncWork.Task<Object> task = new IAsyncWork.Task<Object>() {

			@Override
			public boolean isCallbackCanceled() {
				return false;
			}

			@Override
			public void onFinal() {

			}

			@Override
			public void onError(Exception e) {
			}

			@Override
			public void onThen(Object t) {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				callback.onResult(Boolean.TRUE.equals(t), null);
			}

			@Override
			public Object onDo() throws Exception {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				try {
					mMediaRecorder.stop();
					return true;
				} catch (Throwable e) {
				}
				return false;
			}
		};
		PlatformSupport.getAsyncWork().startNetwork(task);
	}

	/**
	 * Order matters: camera parameters and preview first, then unlock before setCamera, then audio
	 * and video sources before format, encoders and size, and setOutputFile before prepare. Setup
	 * failures are rethrown with the cause's message; a prepare failure also releases and nulls
	 * the recorder. Returns mVideoFile unchanged on success.
	 */
	@Override
	public String startPreview(Activity context, Camera mCamera,
			SurfaceHolder mSurfaceHolder, int duration, long mMaxFileSize,
			String mVideoFile, android.media.MediaRecorder.OnInfoListener listener)
			throws CameraOpenException {
		try {
			if (mCamera == null) {
			      // This exception has no message and is caught by the outer catch, so the caller
			      // gets a CameraOpenException with a null message.
			      throw new CameraOpenException();
			}
			mParams = mCamera.getParameters();
			// Preview size, fps range and rotation must be applied before the preview starts.
			initParameters(context, mCamera, mParams);

			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();

			// Autofocus is requested once when the camera lists FOCUS_MODE_AUTO; its callback only
			// logs the outcome.
			List<String> focusModes = mParams.getSupportedFocusModes();
			if (focusModes != null) {
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					// 如果支持自动对焦
					mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					mCamera.autoFocus(new Camera.AutoFocusCallback() {

						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							dex2jar2.b(dex2jar2.a() ? 1 : 0);
							if (success) {
								LogUtil.i(TAG, "myAutoFocusCallback: success...");
							} else {
								LogUtil.i(TAG, "myAutoFocusCallback: fail...");
							}
						}
					});
				}
			}

			// reset brings a reused recorder back to its initial state so sources can be set
			// again.
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			} else {
				mMediaRecorder.reset();
			}
			// unlock lets MediaRecorder take over the camera and must come before setCamera.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
			if (mSurfaceHolder != null) {
				mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			}
			// DEFAULT is tried first, and MIC is used if setting DEFAULT throws.
			try {
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			} catch (Exception e1) {
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			}
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Below API 11 this stays null; GT-I9082 with a null profile falls through to the
			// later checks and reaches the generic branch.
			CamcorderProfile profile = initCamcorderProfile(null);
			if (profile != null && Build.MODEL.equals("GT-I9082")) {
				mMediaRecorder.setProfile(profile);
			} else if (Build.MODEL.equals("GT-S5690")) {
				mMediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mMediaRecorder.setAudioEncoder(0);
				mMediaRecorder
						.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
				mMediaRecorder.setVideoSize(176, 144);
			} else if (Build.MODEL.equals("HUAWEI GRA-UL00")) {
				// These four models use 480p if available, else high quality, else the profile
				// from initCamcorderProfile; a null profile makes setProfile throw, and the outer
				// catch rethrows it.
				profile = initCamcorderProfileLow(profile);
				mMediaRecorder.setProfile(profile);
			} else if (Build.MODEL.equals("PE-TL10")) {
				profile = initCamcorderProfileLow(profile);
				mMediaRecorder.setProfile(profile);
			} else if (Build.MODEL.equals("MI 4LTE")) {
				profile = initCamcorderProfileLow(profile);
				mMediaRecorder.setProfile(profile);
			} else if (Build.MODEL.equals("ONE A2003")) {
				profile = initCamcorderProfileLow(profile);
				mMediaRecorder.setProfile(profile);
			} else {
				// Any throwable from these setters falls back to setProfile with the profile
				// computed above.
				try {
					mMediaRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					mMediaRecorder.setAudioChannels(1);
					// From API 10 audio is 44.1 kHz at 96 kbps with AAC; older levels use 8 kHz at
					// 12.2 kbps with encoder 0.
					if (Build.VERSION.SDK_INT >= 10) {
						mMediaRecorder.setAudioSamplingRate(44100);
						mMediaRecorder.setAudioEncodingBitRate(96000);
					} else {
						mMediaRecorder.setAudioSamplingRate(8000);
						mMediaRecorder.setAudioEncodingBitRate(12200);
					}
					if (Build.VERSION.SDK_INT >= 10) {
						mMediaRecorder
								.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					} else {
						mMediaRecorder.setAudioEncoder(0);
					}
					mMediaRecorder.setVideoEncodingBitRate(mVideoBitRate);
					mMediaRecorder.setVideoFrameRate(mFrameRate);
					mMediaRecorder
							.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
					// Uses the first size getSupportedVideoSizes listed, whatever its size.
					if (isVideoSizeSupport) {
						mMediaRecorder.setVideoSize(widthArray.get(0),
								heightArray.get(0));
					} else {
						mMediaRecorder.setVideoSize(640, 480);
					}
				} catch (Throwable e) {
					mMediaRecorder.setProfile(profile);
				}

			}

			// duration is in milliseconds and mMaxFileSize in bytes; reaching either limit is
			// reported through listener rather than as an exception.
			mMediaRecorder.setMaxDuration(duration);
			mMediaRecorder.setMaxFileSize(mMaxFileSize);
			mMediaRecorder.setOnInfoListener(listener);

			// setOrientationHint exists from API 9 and only tags the output file with a rotation;
			// GT-S5690 always gets 180 degrees.
			if (Build.VERSION.SDK_INT >= 9) {
				if (!Build.MODEL.equals("GT-S5690")) {
					Display display = ((WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					int screenRotation = display.getRotation();

					// Example: a Xiaomi device at ROTATION_90 gets a 90-degree hint, where other
					// makers get 0.
					if (Build.MANUFACTURER.equals("Xiaomi")) {
						int degrees = 0;
						switch (screenRotation) {
						case Surface.ROTATION_0:
						case Surface.ROTATION_90:
							degrees = 90;
							break;
						case Surface.ROTATION_180:
						case Surface.ROTATION_270:
							degrees = 180;
							break;
						}
						mMediaRecorder.setOrientationHint(degrees);
					} else {
						// The hint is (90 minus screen rotation) mod 360; for example ROTATION_180
						// gives (90 - 180 + 360) % 360 = 270.
						int degrees = 0;
						switch (screenRotation) {
						case Surface.ROTATION_0:
							degrees = 90;
							break;
						case Surface.ROTATION_90:
							degrees = 0;
							break;
						case Surface.ROTATION_180:
							degrees = 270;
							break;
						case Surface.ROTATION_270:
							degrees = 180;
							break;
						}
						mMediaRecorder.setOrientationHint(degrees);
					}
				} else {
					mMediaRecorder.setOrientationHint(180);
				}
			}
		} catch (Exception e1) {
			// Every setup failure in the block above, including a null camera, ends here with the
			// cause's message; the recorder is not released on this path.
			throw new CameraOpenException(e1.getMessage());
		}

		// A bad path or an invalid configuration surfaces from prepare; nulling the field makes
		// the next startPreview build a new recorder.
		try {
			mMediaRecorder.setOutputFile(mVideoFile);
			mMediaRecorder.prepare();

		} catch (Exception e1) {
			e1.printStackTrace();
			mMediaRecorder.release();
			mMediaRecorder = null;
			throw new CameraOpenException(e1.getMessage());
		}
		return mVideoFile;
	}

	/**
	 * Returns the high-quality profile, else the low-quality one, else the argument; below API 11
	 * hasProfile is unavailable, so the argument comes back unchanged.
	 */
	@TargetApi(11)
	private CamcorderProfile initCamcorderProfile(CamcorderProfile profile) {
		if (Build.VERSION.SDK_INT >= 11) {
			if (CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
				profile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_HIGH);
			} else if (CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_LOW)) {
				profile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_LOW);
			}
		}
		return profile;
	}
	
	/**
	 * Prefers 480p, then high quality, else returns the argument, which is whatever
	 * initCamcorderProfile produced and may be null.
	 */
	@TargetApi(11)
	private CamcorderProfile initCamcorderProfileLow(CamcorderProfile profile) {
		if(Build.VERSION.SDK_INT >= 11){
			if (CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_480P)) {
				profile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_480P);
			} else if (CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
				profile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_HIGH);
			}
		}
		return profile;
	}

	private void initParameters(Context context, Camera mCamera,
			Camera.Parameters mParameters) {
		List<Camera.Size> pictureSizes = mParameters.getSupportedPreviewSizes();
		Camera.Size picSize = pictureSizes.get(0);
		for (int i = 1; i < pictureSizes.size(); i++) {
			Camera.Size temp = pictureSizes.get(i);
			// Moves to the next size whenever the current one exceeds 2,523,136 pixels, otherwise
			// only to a larger one, so the result depends on list order. Example: 1920x1080,
			// 3264x2448, 1280x720 gives 3264x2448 (larger), then 1280x720 because 7,990,272
			// exceeds the limit.
			if (picSize.width * picSize.height > 2523136
					|| picSize.width * picSize.height < temp.width
					* temp.height) {
				picSize = temp;
			}
		}
		// These must run before the check below, which reads isPreviewFpsRange, minFps and maxFps.
		initVideoSizes(mParameters);
		initPreviewFpsRange(mParameters);
		// GT-S5690 keeps its default preview size and fps, and only gets the rotation.
		if (!Build.MODEL.equals("GT-S5690")) {
			if (isPreviewFpsRange) {
				mParameters.setPreviewFpsRange(minFps, maxFps);
			}
			mParameters.setPreviewSize(picSize.width, picSize.height);
			// Raw string key, not a typed Parameters setter; cameras that do not know it may
			// ignore it.
			mParameters.set("orientation", "portrait");
		}
		// setRotation sets the rotation recorded for captured pictures, not the preview.
		mParameters.setRotation(90);
		mCamera.setParameters(mParameters);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int screenRotation = display.getRotation();
		// Same (90 minus rotation) mapping as the non-Xiaomi recorder hint; for example
		// ROTATION_270 gives 180.
		int degrees = 0;
		switch (screenRotation) {
		case Surface.ROTATION_0:
			degrees = 90;
			break;
		case Surface.ROTATION_90:
			degrees = 0;
			break;
		case Surface.ROTATION_180:
			degrees = 270;
			break;
		case Surface.ROTATION_270:
			degrees = 180;
			break;
		}

		mCamera.setDisplayOrientation(degrees);
	}

	@TargetApi(11)
	private void initVideoSizes(Camera.Parameters mParameters) {
		if (Build.VERSION.SDK_INT >= 11) {
			List<Camera.Size> videoSizes = mParameters.getSupportedVideoSizes();
			if (videoSizes != null && videoSizes.size() > 0) {
				for (int i = 0; i < videoSizes.size(); i++) {
					widthArray.put(i, videoSizes.get(i).width);
					heightArray.put(i, videoSizes.get(i).height);
				}
			} else {
				isVideoSizeSupport = false;
			}
		} else {
			isVideoSizeSupport = false;
		}
	}

	/**
	 * getSupportedPreviewFpsRange exists from API 9; below that, or with a null or empty list,
	 * isPreviewFpsRange is cleared and minFps and maxFps keep their previous values.
	 */
	private void initPreviewFpsRange(Camera.Parameters mParameters) {
		if (Build.VERSION.SDK_INT >= 9) {
			List<int[]> previewFpsRange = mParameters
					.getSupportedPreviewFpsRange();
			if (previewFpsRange != null && previewFpsRange.size() > 0) {
				// minFps and maxFps come from one listed range: the highest max, then the lowest
				// min. Example: [15000,15000] and [7000,30000] give 7000 and 30000.
				minFps = previewFpsRange.get(0)[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
				maxFps = previewFpsRange.get(0)[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
				// 取上限最大的单个支持范围
				for (int i = 0; i < previewFpsRange.size(); i++) {
					int[] range = previewFpsRange.get(i);
					int rangeMin = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
					int rangeMax = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
					if (rangeMax > maxFps || (rangeMax == maxFps && rangeMin < minFps)) {
						minFps = rangeMin;
						maxFps = rangeMax;
					}
				}
			} else {
				isPreviewFpsRange = false;
			}
		} else {
			isPreviewFpsRange = false;
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public Camera getCameraInstance() throws Exception {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		Camera c = null;
		if (Build.VERSION.SDK_INT >= 9) {
			c = Camera.open(0); // attempt to get a Camera instance
		} else {
			c = Camera.open(); // attempt to get a Camera instance
		}
		return c;
	}
}
