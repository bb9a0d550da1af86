package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ImagePreviewBeforeCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.VideoCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.VideoPlayerActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.TaoVideoCapture;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.riskmanager.component.widget.atom.MediaView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taorecorder.media.TaoMediaRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video evidence in a step: the recorder hands a take in, the player plays it back, the take is used and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SlkTemplateVideoTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
        support.onTheSpot(29.8684, 121.5441);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static void mediaViews(View view, List<MediaView> found) {
        if (view instanceof MediaView) {
            found.add((MediaView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                mediaViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void aVideoIsRecordedPlayedBackUsedAndUploaded() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlkTemplateHomeActivity.start(host, "T4");
        final SlkTemplateHomeActivity home = Robolectric.buildActivity(SlkTemplateHomeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the steps", () -> texts(home).contains("Site photos"));
        RiskTestSupport.tap(home.getWindow().getDecorView(), "Site photos");
        final SlkTemplateStepActivity step = Robolectric.buildActivity(SlkTemplateStepActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final List<MediaView> views = new ArrayList<MediaView>();
        await("the form", () -> {
            views.clear();
            mediaViews(step.getWindow().getDecorView(), views);
            return views.size() == 2;
        });
        // the workshop video
        views.get(1).performClick();
        Intent previewIntent = shadowOf(step).getNextStartedActivity();
        ImagePreviewBeforeCaptureActivity preview = Robolectric.buildActivity(ImagePreviewBeforeCaptureActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.start_camera).performClick();
        Intent transferIntent = shadowOf(preview).getNextStartedActivity();
        final MediaCaptureTransferActivity transfer = Robolectric.buildActivity(MediaCaptureTransferActivity.class, transferIntent).setup().get();

        // the place and the server's time first, then the recorder's screen
        await("the recorder", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        Intent recordIntent = shadowOf(transfer).getNextStartedActivity();
        assertEquals(VideoCaptureActivity.class.getName(), recordIntent.getComponent().getClassName());
        final VideoCaptureActivity recorder = Robolectric.buildActivity(VideoCaptureActivity.class, recordIntent).setup().get();
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.id_preview);
        recorder.surfaceCreated(surface.getHolder());
        recorder.findViewById(R.id.id_record).performClick();
        MediaRecorder mediaRecorder = (MediaRecorder) field(field(recorder, VideoCaptureActivity.class, "mVideoCapture"),
                Class.forName("android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.OriginVideoCapture"),
                "mMediaRecorder");
        await("the recording", () -> shadowOf(mediaRecorder).getState() == 5);
        // the recorder writes the take; its decoder knows the take's length and first picture
        final String take = shadowOf(mediaRecorder).getOutputPath();
        byte[] video = new byte[64 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        Files.write(new File(take).toPath(), video);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 120, 200));
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(take), 1000000, frame);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(take), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        // stopping is refused until the take is past two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        recorder.findViewById(R.id.id_stop).performClick();
        await("the take", () -> recorder.isFinishing());
        assertEquals(204, shadowOf(recorder).getResultCode());
        shadowOf(transfer).receiveResult(recordIntent, 204, shadowOf(recorder).getResultIntent());

        // the player plays the take back, and it is used
        Intent playIntent = shadowOf(transfer).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), playIntent.getComponent().getClassName());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(4000, 0));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, playIntent).setup().get();
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.id_preview)).getHolder());
        player.findViewById(R.id.id_video_play).performClick();
        MediaPlayer mediaPlayer = (MediaPlayer) field(player, VideoPlayerActivity.class, "mMediaPlayer");
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(take), shadowOf(mediaPlayer).getDataSource());
        player.findViewById(R.id.id_video_stop).performClick();
        player.findViewById(R.id.id_use).performClick();
        assertEquals(280, shadowOf(player).getResultCode());
        shadowOf(transfer).receiveResult(playIntent, 280, shadowOf(player).getResultIntent());
        await("the hand-over", () -> transfer.isFinishing());
        Intent taken = shadowOf(transfer).getResultIntent();
        assertEquals(120, shadowOf(transfer).getResultCode());
        assertEquals("video", taken.getStringExtra("media_type"));
        assertArrayEquals(video, Files.readAllBytes(new File(taken.getStringExtra("out_put_path")).toPath()));
        assertTrue(new File(taken.getStringExtra("first_frame_path")).length() > 0);
        assertEquals(32, taken.getStringExtra("first_frame_encrypt_code").length());

        shadowOf(preview).receiveResult(transferIntent, 120, taken);
        shadowOf(step).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // saved as draft: the video and its first picture are uploaded first
        step.findViewById(R.id.template_factory_uncheck_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the saved step", () -> support.calls("slkSaveTaskDraft").size() == 1);
        JSONObject item = JSON.parseObject(support.calls("slkSaveTaskDraft").get(0).get("templateStr"))
                .getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0)
                .getJSONArray("mediaItems").getJSONObject(1);
        assertEquals("121.5441,29.8684", item.getString("gps"));
        assertArrayEquals(video, kept(item.getString("value")));
        assertArrayEquals(Files.readAllBytes(new File(taken.getStringExtra("first_frame_path")).toPath()),
                kept(item.getString("firstFrame")));
    }

    @Test
    public void aTakeStillPlaysAfterTheAppWasInTheBackground() throws Exception {
        File take = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.mp4");
        Files.write(take.toPath(), new byte[4096]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(host, new VideoCaptureConfig(30, 20 * 1024 * 1024, 1024 * 1024, take.getPath(), null), 1);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        VideoPlayerActivity player = controller.get();
        SurfaceHolder holder = ((SurfaceView) player.findViewById(R.id.id_preview)).getHolder();
        player.surfaceCreated(holder);
        player.findViewById(R.id.id_video_play).performClick();

        // to the background while playing and back: the surface, and with it the player, is made anew
        controller.pause().stop();
        player.surfaceDestroyed(holder);
        controller.restart().start().resume();
        player.surfaceCreated(holder);
        MediaPlayer mediaPlayer = (MediaPlayer) field(player, VideoPlayerActivity.class, "mMediaPlayer");
        // as on a device, a call that the player's state does not allow is an error
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // the screen still shows the stop button: stopped, then played again
        player.findViewById(R.id.id_video_stop).performClick();
        player.findViewById(R.id.id_video_play).performClick();
        assertTrue(mediaPlayer.isPlaying());
    }

    @Test
    public void theTaoRecorderStopsATakeAtTheSizeLimit() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCaptureActivity.startTao(host, new VideoCaptureConfig(30, 20 * 1024 * 1024, 1024 * 1024, null, null), null, 1, "factory");
        final VideoCaptureActivity recorder = Robolectric.buildActivity(VideoCaptureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        recorder.surfaceCreated(((SurfaceView) recorder.findViewById(R.id.id_preview)).getHolder());
        recorder.findViewById(R.id.id_record).performClick();
        MediaRecorder mediaRecorder = (MediaRecorder) field(field(field(recorder, VideoCaptureActivity.class, "mVideoCapture"),
                TaoVideoCapture.class, "mMediaRecorder"), TaoMediaRecorder.class, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).getState());
        assertEquals(VideoCaptureActivity.duration, shadowOf(mediaRecorder).getMaxDuration());
        assertEquals(VideoCaptureActivity.mMaxFileSize, shadowOf(mediaRecorder).getMaxFileSize());

        // the take reaches the size limit: the recorder tells the screen, which stops it and hands it over
        Files.write(new File(shadowOf(mediaRecorder).getOutputPath()).toPath(), new byte[4096]);
        shadowOf(mediaRecorder).getInfoListener().onInfo(mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        await("the take", () -> recorder.isFinishing());
        assertEquals(204, shadowOf(recorder).getResultCode());
    }

    /** The file that the file server keeps under the name in this link. */
    private byte[] kept(String link) {
        String name = link.substring(link.indexOf("/files/") + "/files/".length());
        synchronized (support.server.getStore().data()) {
            return Base64.getDecoder().decode(support.server.getStore().data().getJSONObject("files")
                    .getJSONObject(name).getString("base64"));
        }
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
