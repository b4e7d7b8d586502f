/*
 * Robolectric tests that drive the web bridge the way the page does: each test sends a JSON
 * command carrying a callback name, answers whatever picker, camera, dialog or screen the app
 * started, then reads the callback's javascript: URL back as JSON. The static host and main fields
 * are shared by every helper, so the helpers work only after setUp has started the backend and
 * launched MainWebActivity. Uploaded files count as uploaded only when their URL starts with the
 * backend's host. A custom shadow turns gallery inserts into plain content-resolver rows, so saved
 * posters can be found by title.
 */
package com.solvotro.common.webbrower.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.solvotro.backend.BackendServer;
import com.solvotro.common.AppHarness;
import com.solvotro.common.R;
import com.solvotro.common.controller.UploadController;
import com.solvotro.common.ui.activity.liveness.FaceLivenessExpActivity;
import com.solvotro.common.ui.activity.video.ChatVideoRecorderActivity;
import com.solvotro.common.utils.PreferenceUtils;
import com.umeng.socialize.ShareAction;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.model.domain.js.UploadModel;
import com.solvotro.common.ui.activity.web.MainWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The page asks for images, videos, posters and liveness through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaBridgeTest.GalleryInsert.class)
public class MediaBridgeTest {
    /**
     * Base URL returned by AppHarness.startBackend; assertUploaded requires every uploaded or
     * preview URL to start with it.
     */
    static String host;
    static MainWebActivity main;

    @Before
    public void setUp() throws Exception {
        host = AppHarness.startBackend();
        // Permissions are granted before the activity is launched below. The two media-read
        // permissions are passed as literal strings rather than Manifest constants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        main = AppHarness.launchMain().get();
    }

    @After
    public void tearDown() {
        // Destroying the bridge after each test is what unregisters ChooseVideoImpl from EventBus,
        // as the last video test checks.
        AppHarness.bridge(main).onDestroy();
        // The share outcome is static state set by the share tests; resetting it keeps one test's
        // outcome from reaching the next.
        ShareAction.supplyOutcome(null);
        AppHarness.stopBackend();
    }

    /** The page calls cmd with callback m and the request's other fields. */
    static void call(String cmd, String m, String fields) {
        // The request is built by concatenation, so fields must be empty or start with a comma and
        // be valid JSON members, and cmd and m must not contain quotes; for example call("x",
        // "g1", ",\"a\":1") sends {"cmd":"x","m":"g1","a":1}.
        AppHarness.invoke(main, "{\"cmd\":\"" + cmd + "\",\"m\":\"" + m + "\"" + fields + "}");
    }

    /** Waits (a few seconds at most) for the reply to callback m; returns its JSON, or null. */
    static JSONObject reply(String m) {
        String prefix = "javascript:znt.fn." + m + "('";
        // Polls up to 20 times, idling the harness between tries. Only the most recently loaded
        // URL is inspected, so a reply overwritten by a later load is missed and null comes back.
        for (int i = 0; i < 20; i++) {
            String url = AppHarness.lastLoaded(main);
            if (url != null && url.startsWith(prefix)) {
                StringBuilder sb = new StringBuilder();
                // Skips the prefix and the closing "')", and drops each backslash while keeping
                // the character after it literally, so {\"code\":1} becomes {"code":1} and a
                // doubled backslash becomes one.
                for (int k = prefix.length(); k < url.length() - 2; k++) {
                    char c = url.charAt(k);
                    sb.append(c == '\\' ? url.charAt(++k) : c);
                }
                return JSON.parseObject(sb.toString());
            }
            AppHarness.idle();
        }
        return null;
    }

    static JSONObject data(JSONObject reply) {
        // Success means code 1; the whole reply is the failure message. A null reply prints
        // "null", then getInteger throws a NullPointerException.
        assertEquals(String.valueOf(reply), 1, (int) reply.getInteger("code"));
        return reply.getJSONObject("data");
    }

    static File jpeg(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the picker or camera the app started with RESULT_OK; returns its request code. */
    static int answer(String action, Intent data) {
        // Takes the oldest activity the main screen started for a result, checks its action and
        // delivers RESULT_OK with data. The returned request code pins which path ran: 1008
        // gallery image, 1007 camera, 10011 batch images, 1003 gallery video.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(action, started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.requestCode;
    }

    static void assertUploaded(String url) {
        assertTrue(url, url != null && url.startsWith(host));
    }

    @Test
    public void galleryImageIsUploadedOrReturnedAsBase64AndCameraPhotoIsUploaded() throws Exception {
        File picked = jpeg("picked.jpg", 64, 48);
        // sourceType 2 is answered as a gallery pick (ACTION_GET_CONTENT); the reply must carry
        // both an upload URL and a preview URL from the backend.
        call("chooseImage", "g1", ",\"sizeType\":\"2\",\"sourceType\":\"2\",\"uploadSource\":\"phone\"");
        assertEquals(1008, answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picked))));
        JSONObject d = data(reply("g1"));
        assertUploaded(d.getString("uploadUrl"));
        assertUploaded(d.getString("previewUrl"));

        // With returnType 1 and a 32 by 32 limit the image comes back as base64 rather than a URL;
        // more than 100 characters shows real image data arrived.
        call("chooseImage", "g2", ",\"sizeType\":\"3\",\"maxWidth\":\"32\",\"maxHeight\":\"32\",\"sourceType\":\"2\",\"returnType\":1");
        answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(data(reply("g2")).getString("imageBase64").length() > 100);
        // Without uploadSource or returnType the picked image is still uploaded.
        call("chooseImage", "g3", ",\"sizeType\":\"2\",\"sourceType\":\"2\"");
        answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picked)));
        assertUploaded(data(reply("g3")).getString("uploadUrl"));

        call("chooseImage", "c1", ",\"sizeType\":\"1\",\"sourceType\":\"1\",\"returnType\":0");
        // The capture intent returns no data, so the photo must already be at
        // AppConstants.photoPath before the result is delivered; renameTo failing would mean the
        // directory is missing.
        assertTrue(jpeg("photo.jpg", 40, 30).renameTo(new File(AppConstants.photoPath)));
        assertEquals(1007, answer(MediaStore.ACTION_IMAGE_CAPTURE, new Intent()));
        assertUploaded(data(reply("c1")).getString("uploadUrl"));
        // A refused upload (no data) keeps its reason.
        assertEquals("文件过大", UploadController.getInstance().parseUploadResponse("{\"code\":500,\"exception\":\"文件过大\"}").getRet());
    }

    @Test
    public void threeImagesAreCompressedAndUploadedTogether() throws Exception {
        // count 3 asks for a multi-select; the answer carries the files as ClipData items, not as
        // the intent's data URI.
        call("batchChooseImage", "b1", ",\"sizeType\":\"2\",\"sourceType\":\"2\",\"count\":\"3\"");
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(jpeg("a.jpg", 30, 20)));
        clip.addItem(new ClipData.Item(Uri.fromFile(jpeg("b.jpg", 20, 30))));
        clip.addItem(new ClipData.Item(Uri.fromFile(jpeg("c.jpg", 25, 25))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Each of the three items must come back in imgList with its own uploaded URL.
        assertEquals(10011, answer(Intent.ACTION_GET_CONTENT, picked));
        JSONArray list = data(reply("b1")).getJSONArray("imgList");
        assertEquals(3, list.size());
        for (int i = 0; i < 3; i++) {
            assertUploaded(list.getJSONObject(i).getString("uploadUrl"));
        }
        call("batchChooseImage", "b2", ",\"sizeType\":\"2\",\"sourceType\":\"2\"");
        // gone.jpg is never written, so reading the picked file fails and the reply carries an
        // error message instead of data.
        answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"))));
        assertEquals("图片处理失败", reply("b2").getJSONObject("error").getString("msg"));
    }

    static String base64Jpeg() throws Exception {
        // NO_WRAP keeps line breaks out of the base64 text, which would otherwise break the JSON
        // string that call builds.
        return android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(jpeg("b64.jpg", 30, 30).toPath()),
                android.util.Base64.NO_WRAP);
    }

    static int files(String dir) {
        // File.list gives null for a directory that does not exist, counted here as zero files.
        String[] names = new File(dir).list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void uploadedFileForwardingJsonKeepsQuotesAndBackslashesInTheName() {
        UploadModel model = new UploadModel();
        // The name holds both a double quote and a backslash; getJson must escape them for the
        // parsed data.content to match exactly.
        model.setFileName("say \"hi\" C:\\clip.mp4");
        assertEquals("say \"hi\" C:\\clip.mp4", JSON.parseObject(model.getJson()).getJSONObject("data").getString("content"));
    }

    @Test
    public void base64AndUrlImagesAreSavedAndPosterIsSharedAndSaved() throws Exception {
        String b64 = base64Jpeg();
        // A data URL with the ";base64," marker is decoded and saved; the count of 1 assumes
        // exportDir starts empty in each test.
        call("saveImage", "s1", ",\"image\":\"data:image/jpeg;base64," + b64 + "\"");
        data(reply("s1"));
        assertEquals(1, files(AppConstants.exportDir));
        // The same JPEG bytes are stored on the backend, so saving by http URL adds a second file.
        String url = BackendServer.fileUrl(BackendServer.storeFile("p.jpg", "image/jpeg",
                android.util.Base64.decode(b64, android.util.Base64.DEFAULT)));
        call("saveImage", "s2", ",\"image\":\"" + url + "\"");
        data(reply("s2"));
        assertEquals(2, files(AppConstants.exportDir));
        // A bare file name with no scheme, and a data URL without ";base64", are both refused with
        // code 0 and add no file.
        call("saveImage", "s3", ",\"image\":\"p.jpg\"");
        assertEquals(0, (int) reply("s3").getInteger("code"));
        call("saveImage", "s4", ",\"image\":\"data:image/jpeg," + b64 + "\"");
        assertEquals(0, (int) reply("s4").getInteger("code"));

        // The poster dialog's share button opens a second dialog with a grid; the outcome is
        // supplied before the first grid item is clicked so the share completes with a toast.
        call("showPosterDialog", "p1", ",\"image\":\"data:image/jpeg;base64," + b64 + "\"");
        Dialog poster = ShadowDialog.getLatestDialog();
        poster.findViewById(R.id.tv_share).performClick();
        ShareAction.supplyOutcome(ShareAction.Outcome.RESULT);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        AppHarness.idle();
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        poster.findViewById(R.id.tv_save_picture).performClick();
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // IMAGE_SAVE_PATH is joined to the file name without a separator, so it must end with one.
        // A width of 30 shows the saved file is the original 30 by 30 image.
        String[] saved = new File(AppConstants.IMAGE_SAVE_PATH).list();
        assertEquals(1, saved.length);
        assertEquals(30, android.graphics.BitmapFactory.decodeFile(AppConstants.IMAGE_SAVE_PATH + saved[0]).getWidth());
        // Finding exactly one gallery row whose title equals the saved file name shows the app
        // passed that name to insertImage.
        try (android.database.Cursor gallery = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.TITLE + "=?", saved, null)) {
            assertEquals(1, gallery.getCount());
        }
        // The poster callback is checked last, after both share and save have run.
        assertEquals(1, (int) reply("p1").getInteger("code"));
    }

    /** The gallery insert as a row through the resolver: Robolectric's legacy graphics cannot run its ImageDecoder. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryInsert extends ShadowMediaStore.ShadowImages.ShadowMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
        }
    }

    @Test
    public void pageShareOpensTheShareDialogAndAnswersItsOutcome() {
        // A full request (title, desc, imgUrl, link) with a successful share outcome answers code
        // 1; one carrying only a title answers code 0.
        call("jsShareNet", "n1", ",\"title\":\"t\",\"desc\":\"d\",\"imgUrl\":\"" + host + "/i.png\",\"link\":\"" + host + "/h5\"");
        ShareAction.supplyOutcome(ShareAction.Outcome.RESULT);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals(1, (int) reply("n1").getInteger("code"));
        call("jsShareNet", "n2", ",\"title\":\"t\"");
        assertEquals(0, (int) reply("n2").getInteger("code"));
    }

    /** The page asks for liveness; the face screen ends with the outcome; its result goes back to the page. */
    static JSONObject liveness(String m, FaceStatusEnum status, HashMap<String, String> images) {
        // The liveness screen is built from the very intent the main screen started, and its
        // result code and intent are handed back by hand, since Robolectric does not return
        // results between separately built activities.
        call("livenessDetect", m, "");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FaceLivenessExpActivity.class.getName(), started.intent.getComponent().getClassName());
        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class, started.intent).setup().get();
        // deliverOutcome must make the face screen finish; the idle lets it do so before its
        // result is read.
        face.deliverOutcome(status, "", images);
        AppHarness.idle();
        assertTrue(face.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        return reply(m);
    }

    @Test
    public void livenessUploadsTheBestImageOrAnswersTheFailureAndNeedsLogin() throws Exception {
        String notLogin = RuntimeEnvironment.getApplication().getString(R.string.not_login);
        // With no ticketCookie saved the bridge refuses liveness with the not_login string; any
        // ticketCookie value, here "t1", is treated as logged in.
        call("livenessDetect", "f0", "");
        assertEquals(notLogin, reply("f0").getJSONObject("error").getString("msg"));

        PreferenceUtils.putString("ticketCookie", "t1");
        HashMap<String, String> images = new HashMap<>();
        // An OK outcome uploads the image stored under bestImage0; a timeout with no images
        // answers code 0 with a message starting with the collect_failure string.
        images.put("bestImage0", base64Jpeg());
        assertUploaded(data(liveness("f1", FaceStatusEnum.OK, images)).getString("bestImage"));
        JSONObject failed = liveness("f2", FaceStatusEnum.Error_LivenessTimeout, null);
        assertEquals(0, (int) failed.getInteger("code"));
        assertTrue(failed.toString(), failed.getJSONObject("error").getString("msg").startsWith(
                RuntimeEnvironment.getApplication().getString(R.string.collect_failure)));
    }

    /** The gallery's videos: content://clips/<length ms>/<file in the cache dir>. */
    public static class Clips extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_data", "duration"});
            c.addRow(new Object[]{new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment()).getPath(),
                    uri.getPathSegments().get(0)});
            return c;
        }
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void clipIsRecordedOrPickedAndUploadedAndOverLongClipRefused() throws Exception {
        // Video upload needs a login as well.
        PreferenceUtils.putString("ticketCookie", "t1");
        // A 61 second limit is refused with code 0; a 10 second limit starts the recorder with
        // extra i1 set to 10000, the limit in milliseconds.
        call("uploadVideo", "v0", ",\"videoMaxTime\":61");
        assertEquals(0, (int) reply("v0").getInteger("code"));

        call("uploadVideo", "v1", ",\"videoMaxTime\":10");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(10_000, started.getIntExtra("i1", 0));
        // Robolectric starts with no cameras or camcorder profiles, so a back camera with id 0 and
        // a 480P profile are registered before the recorder screen opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, 2, 2, 2_500_000, 30, 720, 480, 3, 96_000, 44_100, 1));
        ChatVideoRecorderActivity screen = Robolectric.buildActivity(ChatVideoRecorderActivity.class, started).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) screen.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // Iterates over a copy so callbacks that add or remove callbacks during surfaceCreated do
        // not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        screen.findViewById(R.id.progress_record).performClick();
        // Reaches the MediaRecorder through the private fields videoPlayer, recorder and recorder;
        // renaming any of them breaks this test.
        MediaRecorder recorder = ReflectionHelpers.getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "videoPlayer"), "recorder"), "recorder");
        String path = shadowOf(recorder).getOutputPath();
        // The shadow recorder writes no file, so 64 zero bytes stand for the clip and both the
        // metadata retriever and the media player are told it lasts 4000 ms, inside the 10 s
        // limit.
        new File(path).getParentFile().mkdirs();
        java.nio.file.Files.write(new File(path).toPath(), new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The max-duration info event ends the recording as if the limit had been reached;
        // confirming then uploads the clip.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        screen.findViewById(R.id.tv_confirm).performClick();
        assertUploaded(data(reply("v1")).getString("uploadUrl"));

        // Registers Clips under the authority "clips" and writes the file its rows point at.
        Robolectric.setupContentProvider(Clips.class, "clips");
        java.nio.file.Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").toPath(), new byte[64]);
        call("chooseVideo", "v2", ",\"sourceType\":2,\"videoMaxTime\":90");
        // 59000 ms is under the 90 s limit and is uploaded; without videoMaxTime a 61000 ms clip
        // is refused with code 0.
        assertEquals(1003, answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.parse("content://clips/59000/clip.mp4"))));
        assertUploaded(data(reply("v2")).getString("uploadUrl"));
        call("chooseVideo", "v3", ",\"sourceType\":2");
        answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.parse("content://clips/61000/clip.mp4")));
        assertEquals(0, (int) reply("v3").getInteger("code"));
        // After the bridge is destroyed, the ChooseVideoImpl from getInstance must no longer be
        // registered on the default EventBus.
        ChooseVideoImpl video = ChooseVideoImpl.getInstance(main, AppHarness.bridge(main));
        AppHarness.bridge(main).onDestroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(video));
    }
}
