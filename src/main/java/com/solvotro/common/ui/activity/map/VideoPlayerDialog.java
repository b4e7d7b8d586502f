/*
 * Shows a dialog that plays a video from a URL with media controls, or shows a message instead of
 * the video when the URL is empty or playback fails. The constructor wires the error listener, the
 * close button and dismiss handling. play() and showMessage() then switch which of the two views
 * is visible, and dismissing the dialog stops playback.
 */
package com.solvotro.common.ui.activity.map;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvotro.common.R;

/**
 * 操作指引视频：播放给定地址的视频，没有地址或播放出错时显示提示，关闭时停止播放。
 */
public class VideoPlayerDialog extends Dialog {

    private final VideoView videoView;
    private final TextView messageText;

    public VideoPlayerDialog(Context context) {
        super(context);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_player);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoView = findViewById(R.id.video_view);
        messageText = findViewById(R.id.tv_video_message);
        videoView.setMediaController(new MediaController(context));
        videoView.setOnErrorListener((mp, what, extra) -> {
            showMessage(R.string.chat_play_error);
            // Returning true marks the error as handled, so VideoView shows no error popup of its
            // own and the message view is the only feedback.
            return true;
        });
        findViewById(R.id.tv_video_close).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> videoView.stopPlayback());
    }

    /**
     * @param url 视频地址
     */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            showMessage(R.string.map_video_empty);
            return;
        }
        // Hides a message left by an earlier empty URL or playback error, so reusing the dialog
        // shows the video again.
        messageText.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void showMessage(int textRes) {
        videoView.setVisibility(View.GONE);
        messageText.setText(textRes);
        messageText.setVisibility(View.VISIBLE);
    }
}
