/*
 * Records a chat video clip under Robolectric and checks how the recorder screen settles it.
 * openScreen registers a back camera and a 480p camcorder profile, starts the screen with 10 000
 * ms under "i1" and tag 42 under "i2", and fires the surface callbacks. startRecording then taps
 * record and reaches the MediaRecorder through the screen's videoPlayer. writeClip puts a file and
 * its duration where the recorder would write. The max-duration info event then ends the clip: a
 * long clip waits for confirm and is posted on EventBus, while one under a second is deleted with
 * a toast.
 */
package com.solvotro.common.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.model.event.VideoRecordResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatVideoRecorderActivityTest {
    /**
     * Last VideoRecordResultEvent delivered to this test; it stays null unless the test registered
     * itself and a result was posted.
     */
    private VideoRecordResultEvent received;
    private ChatVideoRecorderActivity activity;

    @Subscribe
    public void onResult(VideoRecordResultEvent event) {
        received = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens the screen and taps record; returns the recorder. */
    private MediaRecorder startRecording() {
        openScreen();
        activity.findViewById(R.id.progress_record).performClick();
        // The recorder wrapper is read reflectively from the player, and the shadow inspects the
        // MediaRecorder inside it.
        VideoRecorder videoRecorder = ReflectionHelpers.getField(activity.videoPlayer, "recorder");
        ShadowMediaRecorder recorder = shadowOf(videoRecorder.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // 10 000 is the "i1" extra passed in openScreen, so this shows the limit reaches the
        // recorder.
        assertEquals(10_000, recorder.getMaxDuration());
        return videoRecorder.recorder;
    }

    /** Opens the screen (max 10 s, tag 42) on the back camera and lets the surface appear. */
    private void openScreen() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 is the back camera with orientation 90; a front camera exists only in the
        // test that adds id 1.
        ShadowCamera.addCameraInfo(0, back);
        // A 480p profile for camera 0 (720x480 video, 30 fps) is registered so the recorder's
        // quality lookup for that camera has an answer.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, 2, 2, 2_500_000, 30, 720, 480, 3, 96_000, 44_100, 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatVideoRecorderActivity.class)
                .putExtra("i1", 10_000).putExtra("i2", 42L);
        activity = Robolectric.buildActivity(ChatVideoRecorderActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // The callbacks are copied first because a surfaceCreated handler may add or remove
        // callbacks, which would break iteration over the live list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Stands for the real recorder: writes the clip file with the given length in ms. */
    private String writeClip(MediaRecorder recorder, String durationMs) throws Exception {
        // Uses the output path the screen gave the recorder, so the screen later finds the file
        // where it expects it.
        String path = shadowOf(recorder).getOutputPath();
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are no real video; the clip's length comes from the metadata registered
            // below.
            out.write(new byte[64]);
        }
        // The same length is given to both the metadata retriever and the media player shadow, so
        // the clip reports it whichever of the two the screen reads.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(Integer.parseInt(durationMs), 0));
        return path;
    }

    @Test
    public void clipStoppedAtMaxDurationIsPostedWithPathAndLength() throws Exception {
        MediaRecorder recorder = startRecording();
        String path = writeClip(recorder, "4530");
        // Registered only once recording has started, so received can hold nothing but this clip's
        // result.
        EventBus.getDefault().register(this);

        // Stands in for the recorder reaching its limit: the info listener the screen installed is
        // called with MAX_DURATION_REACHED.
        shadowOf(recorder).getInfoListener()
                .onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // Stopping alone posts nothing and shows no toast; the clip waits for the user to confirm.
        assertNull(received);
        assertNull(ShadowToast.getTextOfLatestToast());
        View confirm = activity.findViewById(R.id.tv_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        assertEquals(42L, received.getShotTag());
        assertEquals(path, received.getVideoPath());
        // The length arrives in whole seconds: 4530 ms becomes "5".
        assertEquals("5", received.getVideoDuration());
        // The accepted file stays on disk, and the screen closes once the event is posted.
        assertTrue(new File(path).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchedToTheFrontCameraReopensTheFrontOne() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        openScreen();
        activity.findViewById(R.id.tv_switch_camera).performClick();
        // The switch opens camera 1 at once; after the camera is released, the record tap must
        // open camera 1 again and not the default id 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ((CameraController) ReflectionHelpers.getField(activity.videoPlayer, "cameraController")).releaseCamera();
        activity.findViewById(R.id.progress_record).performClick(); // recording opens it again
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void clipUnderOneSecondIsDropped() throws Exception {
        MediaRecorder recorder = startRecording();
        // 400 ms is below the one-second minimum.
        String path = writeClip(recorder, "400");
        EventBus.getDefault().register(this);

        shadowOf(recorder).getInfoListener()
                .onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);

        // The short clip is refused with a toast, its file is deleted, confirm stays hidden,
        // record is offered again and nothing is posted.
        assertEquals(activity.getString(R.string.chat_record_video_small), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(path).exists());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_record).getVisibility());
        assertNull(received);
    }
}
