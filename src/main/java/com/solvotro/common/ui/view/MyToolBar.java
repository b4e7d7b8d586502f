/*
 * Builds a toolbar view with a title and optional left and right text labels, inflated into itself
 * the same way as MsgSwitchToolBar. A tap on the container goes to OnMyToolBarClickListener, while
 * the left label takes its own plain OnClickListener. The labels only become visible once text is
 * set.
 */
package com.solvotro.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvotro.common.R;

public class MyToolBar extends FrameLayout {
    private RelativeLayout toolbarLayout;
    private TextView titleView;
    private TextView leftView;

    private TextView rightView;

    private OnMyToolBarClickListener clickListener;


    public MyToolBar(Context context) {
        super(context);
        initView(context);
    }

    public MyToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // With a null parent the root's layout_ attributes from XML are dropped, and addView gives
        // it FrameLayout's default match-parent size.
        View rootView = LayoutInflater.from(context).inflate(R.layout.my_toolbar_layout, null);
        addView(rootView);

        toolbarLayout = rootView.findViewById(R.id.ll_toolbar);
        leftView = rootView.findViewById(R.id.tv_left);
        rightView = rootView.findViewById(R.id.tvRight);
        titleView = rootView.findViewById(R.id.tv_title);
        RelativeLayout container = rootView.findViewById(R.id.rl_my);

        // Only the container gets a listener here; the right label has none.
        container.setOnClickListener(view -> onContainerClick(view));


    }

    /**
     * Taps made before setClickListener is called are ignored.
     */
    private void onContainerClick(View view) {
        if (clickListener != null) {
            clickListener.onBarClick();
        }
    }

    public void setBgColor(int bgColor) {
        toolbarLayout.setBackgroundColor(bgColor);
    }

    public void setClickListener(OnMyToolBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Attached straight to the left label and kept apart from the bar listener.
     */
    public void setLeftClickListener(OnClickListener clickListener){
        leftView.setOnClickListener(clickListener);
    }

    /**
     * Setting text also makes the label visible; nothing here hides it again.
     */
    public void setLeftText(String title){
        leftView.setText(title);
        leftView.setVisibility(View.VISIBLE);
    }

    public void setRightText(String title){
        rightView.setText(title);
        rightView.setVisibility(VISIBLE);
    }
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface OnMyToolBarClickListener {
        void onBarClick();

    }
}
