/*
 * Checks ShareDialog and PosterPictureDialog, with each share's outcome scripted through
 * ShareAction.supplyOutcome. ShareDialog lists its targets in a GridView, and a link share adds a
 * copy-link entry that an image share lacks. Each step is recorded in log through ShareCallback.
 * PosterPictureDialog opens a ShareDialog for its image only when it has one, and otherwise shows
 * an error toast.
 */
package com.solvotro.common.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder log = new StringBuilder();
    /**
     * Every callback appends a fixed token ending in ';', so log keeps the order of calls, for
     * example "start WEIXIN_CIRCLE;result WEIXIN_CIRCLE;".
     */
    private final ShareDialog.ShareCallback callback = new ShareDialog.ShareCallback() {
        @Override public void cancel() { log.append("cancel;"); }
        @Override public void onCopySuccess() { log.append("copied;"); }
        @Override public void onStart(SHARE_MEDIA p) { log.append("start ").append(p).append(';'); }
        @Override public void onResult(SHARE_MEDIA p) { log.append("result ").append(p).append(';'); }
        @Override public void onError(SHARE_MEDIA p, Throwable t) { log.append("error ").append(p).append(';'); }
        @Override public void onCancel(SHARE_MEDIA p) { log.append("cancelled ").append(p).append(';'); }
    };

    @After
    public void tearDown() {
        // The outcome is set through a static call, so it is cleared after each test.
        ShareAction.supplyOutcome(null);
    }

    private static GridView grid(android.app.Dialog dialog) {
        return dialog.findViewById(R.id.gridview);
    }

    @Test
    public void linkShareGoesToThePickedPlatformOrTheClipboard() {
        ShareDialog dialog = new ShareDialog(activity, new UMWeb("https://example.org/p"), null, callback);
        dialog.show();
        // WeChat, Moments, copy link (QQ only with a server)
        assertEquals(3, grid(dialog).getAdapter().getCount());

        // The outcome must be supplied before the click, and the callbacks appear only after the
        // main looper is idled, so they are delivered through it.
        ShareAction.supplyOutcome(ShareAction.Outcome.RESULT);
        grid(dialog).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start WEIXIN_CIRCLE;result WEIXIN_CIRCLE;", log.toString());
        // A platform share leaves the dialog open, unlike copy-link below.
        assertTrue(dialog.isShowing());

        // Position 2 is the copy-link entry: it puts the link's URL on the clipboard, calls
        // onCopySuccess and dismisses the dialog.
        grid(dialog).performItemClick(null, 2, 2);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://example.org/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(log.toString().endsWith("copied;"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesAndTellsTheCaller() {
        ShareDialog dialog = new ShareDialog(activity, new UMWeb("https://example.org/p"), null, callback);
        dialog.show();
        // tv_cancel dismisses the dialog and calls cancel() once, with no platform callbacks.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cancel;", log.toString());
    }

    @Test
    public void posterSharesItsImageAndReportsTheOutcome() {
        PosterPictureDialog empty = new PosterPictureDialog(activity);
        empty.show();
        // With no image set, share shows the data-error toast and opens nothing, so the latest
        // dialog is still this poster.
        empty.findViewById(R.id.tv_share).performClick();
        assertEquals("数据出错了", ShadowToast.getTextOfLatestToast());
        assertEquals(empty, ShadowDialog.getLatestDialog());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PosterPictureDialog poster = new PosterPictureDialog(activity);
        // The image is given as Base64 PNG text without line wraps and must decode into
        // iv_content's drawable.
        poster.setImageBase64(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        poster.show();
        assertNotNull(((ImageView) poster.findViewById(R.id.iv_content)).getDrawable());

        poster.findViewById(R.id.tv_share).performClick();
        // Share opens a new ShareDialog, which is taken as the latest dialog.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        // an image share has no copy-link entry
        assertEquals(2, grid(share).getAdapter().getCount());
        ShareAction.supplyOutcome(ShareAction.Outcome.ERROR);
        grid(share).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // An ERROR outcome shows the share-error toast and closes the share dialog, while the
        // poster stays open.
        assertEquals("分享出错了", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
        assertTrue(poster.isShowing());
    }
}
