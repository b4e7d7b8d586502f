/*
 * Shows one of three states in an inflated placeholder: a spinner with loading text, an empty-data
 * picture with a message, or a failure picture. Each show method sets the spinner, picture and
 * text together, and also enables or disables the container, which decides whether a tap reaches
 * the OnEmptyClickListener.
 */
package com.solvotro.base.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotro.base.R;

public class CommonEmptyView extends LinearLayout {
    private LayoutInflater inflater;
    private RelativeLayout container;
    private ProgressBar progressBar;
    private ImageView emptyImage;
    private TextView contentText;
    /**
     * Read at tap time, so it can be set or replaced whenever needed; null means taps do nothing.
     */
    private OnEmptyClickListener clickListener;

    public CommonEmptyView(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    private void bindViews(View root) {
        container = root.findViewById(R.id.empty_view);
        progressBar = root.findViewById(R.id.loading_progress);
        emptyImage = root.findViewById(R.id.empty_image);
        contentText = root.findViewById(R.id.empty_content);
    }

    private void bindListeners() {
        // Starts disabled, so taps are ignored until showRetry or showErrorMessage enables the
        // container.
        container.setEnabled(false);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public void initView() {
        // Passing this as the root attaches the inflated layout to this LinearLayout, so the ids
        // are found among its children.
        bindViews(inflater.inflate(R.layout.include_empty_view, this));
        bindListeners();
    }

    public void showLoading() {
        // Disabled before the early return so that a repeated call still blocks taps; if the
        // spinner already shows, text and picture stay as they are.
        container.setEnabled(false);
        if (progressBar.getVisibility() == VISIBLE) {
            return;
        }
        progressBar.setVisibility(VISIBLE);
        emptyImage.setVisibility(GONE);
        contentText.setText(R.string.loading);
    }

    public void showEmpty(String msg) {
        progressBar.setVisibility(GONE);
        emptyImage.setImageResource(R.drawable.image_data_empty);
        emptyImage.setVisibility(VISIBLE);
        contentText.setText(msg);
        container.setEnabled(false);
    }

    public void showRetry() {
        progressBar.setVisibility(GONE);
        emptyImage.setImageResource(R.drawable.image_loading_fail);
        emptyImage.setVisibility(VISIBLE);
        contentText.setText(R.string.click_to_refresh);
        // Only the two failure states enable the container, which turns the whole area into a
        // retry target.
        container.setEnabled(true);
    }

    public void showErrorMessage(String msg) {
        progressBar.setVisibility(GONE);
        emptyImage.setImageResource(R.drawable.image_loading_fail);
        emptyImage.setVisibility(VISIBLE);
        contentText.setText(msg);
        container.setEnabled(true);
    }

    public void clearPadding() {
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * Overloads View's setOnClickListener rather than overriding it; the callback fires only
     * through the inner container while it is enabled.
     */
    public void setOnClickListener(OnEmptyClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public interface OnEmptyClickListener {
        void onClick();
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        initView();
    }
}
