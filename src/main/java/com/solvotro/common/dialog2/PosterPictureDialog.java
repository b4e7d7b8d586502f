/*
 * Bottom-styled dialog that shows a poster image supplied as a Base64 string and offers to save it
 * to the gallery or share it. setImageBase64 must be called before either button can act: it fills
 * imageBytes, which sharing sends, and bitmap, which saving compresses. Saving runs on the UI
 * thread of the current activity, asks for storage permission and, once granted, writes a JPEG,
 * registers it with the media store and starts a media scan. Sharing opens a ShareDialog with this
 * dialog as its callback, and that callback closes the share dialog on result or error.
 */
package com.solvotro.common.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PosterPictureDialog extends Dialog implements ShareDialog.ShareCallback {
    private Activity activity;
    private View contentView;
    private ShareDialog sharePopup;

    /**
     * Dialog window width in pixels, fixed in the constructor as four fifths of the screen width
     * and applied in onCreate.
     */
    private int imageWidth;
    private TextView shareButton;
    private TextView saveButton;
    private ImageView imageView;


    private Bitmap bitmap;
    /**
     * Raw decoded bytes of the last non-empty Base64 string; bitmap is decoded from the same
     * bytes.
     */
    private byte[] imageBytes;

    public PosterPictureDialog(@NonNull Activity context) {
        super(context, R.style.dialog_bottom);
        this.activity = context;
        setCanceledOnTouchOutside(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.poster_picture_dialog, null);
        // Integer arithmetic multiplies before dividing, e.g. 1080 * 4 / 5 = 864 px.
        imageWidth = ScreenUtils.getScreenWidth() * 4 / 5;
        imageView = contentView.findViewById(R.id.iv_content);
        saveButton = contentView.findViewById(R.id.tv_save_picture);
        saveButton.setOnClickListener(v -> onSaveClick(context, v));
        shareButton = contentView.findViewById(R.id.tv_share);
        // The share button is hidden when AppConfig reports isGarlic; its click listener is still
        // set below.
        if (AppConfig.getInstance().isGarlic()) {
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(v -> onShareClick(context, v));
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));

        DrawableUtils.setSolidBackground(saveButton, ScreenUtils.dpToPx(context, 15.0F), ContextCompat.getColor(context, R.color.color_kenfeng_btn_normal));
        DrawableUtils.setSolidBackground(shareButton, ScreenUtils.dpToPx(context, 15.0F), ContextCompat.getColor(context, R.color.white));

    }

    private void onSaveClick(Activity context, View v) {
        // Posts to the UI thread of whichever activity AppContextHolder reports as current, which
        // need not be the activity this dialog was built with.
        AppContextHolder.getInstance().getCurrentActivity().runOnUiThread(() -> {
            saveToGallery(context);
        });
    }

    private void onShareClick(Activity context, View v) {
        // Sharing needs the raw bytes; with no image set it shows an error toast and opens
        // nothing.
        if (imageBytes == null || imageBytes.length == 0) {
            ToastUtils.showLongToast("数据出错了");
            return;
        }
        UMImage image = new UMImage(context, imageBytes);
        // A new share dialog is created on each tap and kept in sharePopup so the callbacks can
        // dismiss it.
        sharePopup = new ShareDialog(context, null, image, this);
        sharePopup.show();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 保存到相册
     */
    private void saveToGallery(Activity context) {
        PermissionUtils.requestStoragePermission(context, new PermissionCallback() {
            @Override
            public void onGranted() {
                // With no decoded bitmap, the grant does nothing and this dialog stays open.
                if (bitmap == null) {
                    return;
                }
                // The success toast depends only on the save result; once a bitmap exists, the
                // dialog is dismissed either way.
                if (saveImage()) {
                    ToastUtils.showLongToast("保存完成");
                }
                dismiss();
            }

            @Override
            public void onDenied() {
                ToastUtils.showLongToast("图库权限获取失败");
            }

        });

    }

    /**
     * 使新插入的照片立即显示
     */
    private void onScanCompleted(String path, Uri uri) {
        // Called from the media scanner callback with the scanned file's uri, and broadcasts a
        // scan request for that uri.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    private boolean saveImage() {
        File fileDir = new File(AppConstants.IMAGE_SAVE_PATH);

        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // Millisecond timestamp names keep files saved at different times distinct.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(fileDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);

            // JPEG at quality 60. The boolean from compress becomes the return value, while the
            // media store insert and scan below run whatever it is.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

            fos.flush();
            fos.close();
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
            // On API 19 and later the scan goes through MediaScannerConnection, whose callback
            // reaches onScanCompleted; older releases broadcast the scan intent for the file
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null,
                        (path, uri) -> {
                            onScanCompleted(path, uri);
                        });
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtils.showLongToast("分享完成");
        if (sharePopup != null) {
            sharePopup.dismiss();
        }

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtils.showLongToast("分享出错了");
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    public void setImageBase64(String qrCodeBase64) {
        // A null or empty string leaves the previous image and bytes in place.
        if (TextUtils.isEmpty(qrCodeBase64)) {
            return;
        }
        imageBytes = Base64.decode(qrCodeBase64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, and saving then
        // does nothing.
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置动画style
        Window window = getWindow();
        // The content view is attached only here, with the precomputed width and centred gravity;
        // without a window it is never set.
        if (window != null) {
            window.setWindowAnimations(R.style.anim_dialog_bottom);
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = imageWidth;// 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
            lp.gravity = Gravity.CENTER;
            this.setContentView(contentView, lp);
        }
    }

    @Override
    public void onCopySuccess() {

    }
}
