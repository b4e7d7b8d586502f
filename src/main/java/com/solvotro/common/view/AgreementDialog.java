/*
 * Shows a modal dialog with the app's user agreement and privacy policy text and a cancel and a
 * confirm button, each of which dismisses the dialog and then calls the optional listener. The
 * constructor only inflates the layout; onCreate sizes the window, sets the content and then looks
 * up the views and binds the styled text, so setListener can be called any time before a button is
 * pressed. The text is built by a SpanUtils chain whose underlined clickable spans open the
 * agreement pages through WebViewUtil. Back presses and outside touches are disabled, so the two
 * buttons are the only way out.
 */
package com.solvotro.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.utils.Utils;
import com.solvotro.common.utils.SpanUtils;
import com.solvotro.common.utils.FileProviderUtils;
import com.solvotro.common.webbrower.WebViewUtil;

/**
 * 用户协议和隐私dialog
 */
public class AgreementDialog extends Dialog {

    /**
     * Used for string lookup, link colours, screen metrics and as the host that launches the web
     * page activity.
     */
    private final Activity activity;

    /**
     * Inflated once in the constructor with no parent and attached by setContentView in onCreate.
     */
    private final View contentView;
    private final String appName = FileProviderUtils.getAppName();
    private final int grayColor = Utils.getColor(R.color.cl_gray2);
    private final int blackColor = Utils.getColor(R.color.cl_black);
    private TextView tvContent, tvTitle;
    /**
     * Stays null until setListener is called; both click handlers check for null before calling
     * it.
     */
    private AgreementListener listener;

    public AgreementDialog(Activity activity) {
        super(activity, R.style.dialog_common_transparent);
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.agreement_dialog, null);
    }

    private String getStringById(int id) {
        return activity.getString(id);
    }

    /**
     * Runs from onCreate after setContentView, when contentView is already the dialog's content.
     */
    private void initViews() {

        tvContent = contentView.findViewById(R.id.tv_content);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        Button btnConfirm = contentView.findViewById(R.id.btn_confirm);
        tvTitle = contentView.findViewById(R.id.tv_title);
        btnCancel.setOnClickListener(this::onCancelClick);
        btnConfirm.setOnClickListener(this::onConfirmClick);
        bindText();

    }

    /**
     * The dialog is dismissed before the listener runs, so the listener sees it already closed.
     */
    private void onCancelClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onConfirmClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindText() {
        tvTitle.setText(appName + "用户协议与隐私政策");
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans in
        // the text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(buildAgreementText());
    }

    /**
     * Appends part1 in gray, parts 2 and 3 in bold black, part4 formatted with the app name once
     * and part5 with it twice, part6 in gray, then the underlined user agreement link, and finally
     * the privacy link on its own line.
     */
    private SpannableStringBuilder buildAgreementText() {
        // createStrategy is called again for each name and URL lookup, not once and reused.
        UrlStrategyHolder.Factory factory = UrlStrategyHolder.Factory;
        SpanUtils.SpanBuilder builder = SpanUtils.with(getStringById(R.string.privacy_argeement_part1), activity)
                .foregroundColor(grayColor)
                .append(getStringById(R.string.privacy_argeement_part2)).foregroundColor(blackColor).bold()
                .append(getStringById(R.string.privacy_argeement_part3)).foregroundColor(blackColor).bold()
                .append(String.format(getStringById(R.string.privacy_argeement_part4), appName)).foregroundColor(grayColor)
                .append(String.format(getStringById(R.string.privacy_argeement_part5), appName, appName)).foregroundColor(grayColor)
                .append(getStringById(R.string.privacy_argeement_part6)).foregroundColor(grayColor)
                .append(factory.createStrategy().getUserAgreement().getName()).underline().clickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The agreement URL is fetched from a new strategy at tap time, while the
                        // privacy URL below is captured when the text is built.
                        openWebPage(UrlStrategyHolder.Factory.createStrategy().getUserAgreement().getUrl());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Runs after the default link styling, so only the colour is replaced and
                        // the underline set by the span builder remains.
                        ds.setColor(ContextCompat.getColor(activity, R.color.blue2));
                    }
                });

        String privacyName = factory.createStrategy().getPrivacyPolicy().getName();
        String privacyUrl = factory.createStrategy().getPrivacyPolicy().getUrl();

        // If either the privacy name or URL is empty, no newline and no privacy link are added.
        if (!TextUtils.isEmpty(privacyName) && !TextUtils.isEmpty(privacyUrl)) {
            builder.append("\n").append(privacyName).underline().clickSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openWebPage(privacyUrl);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(activity, R.color.blue2));
                }
            });
        }
        return builder.build();
    }

    private void openWebPage(String address) {
        WebViewUtil.toWebViewActivity(address, activity);
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only the width is changed; for example a 1080 px wide display gives a 918 px wide
        // dialog.
        layoutParams.width = (int) (dm.widthPixels * 0.85);
        getWindow().setAttributes(layoutParams);
        setContentView(contentView);
        // Together with the next line this blocks both back-press and outside-touch dismissal.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Receives the user's choice after the dialog has been dismissed.
     */
    public interface AgreementListener {
        void onConfirm();

        void onCancel();
    }
}
