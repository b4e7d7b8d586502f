/*
 * Builds a toolbar view that inflates its own layout into itself, shows a title and an
 * unread-message badge, and forwards taps on the switch icon and the message area to one optional
 * listener. All three constructors call initView, so the child views exist however the view is
 * created; taps made while no listener is set are ignored.
 */
package com.solvotro.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvotro.common.R;

public class MsgSwitchToolBar extends FrameLayout {
    private RelativeLayout toolbarLayout;
    private TextView titleView;
    private ImageView switchIcon;
    private TextView noReadView;

    private OnToolBarClickListener clickListener;

    public MsgSwitchToolBar(Context context) {
        super(context);
        initView(context);
    }

    public MsgSwitchToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MsgSwitchToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // With a null parent the root's layout_ attributes from XML are not applied, and addView
        // gives it FrameLayout's default match-parent size.
        View rootView = LayoutInflater.from(context).inflate(R.layout.msg_switch_toolbar_layout, null);
        addView(rootView);

        toolbarLayout = rootView.findViewById(R.id.ll_toolbar);
        switchIcon = rootView.findViewById(R.id.iv_switch_identity);
        RelativeLayout msgLayout = rootView.findViewById(R.id.rl_mag);

        titleView = rootView.findViewById(R.id.tv_title);
        noReadView = rootView.findViewById(R.id.tv_no_read);

        switchIcon.setOnClickListener(view -> onSwitchIdentityClick(view));
        msgLayout.setOnClickListener(view -> onMessageClick(view));

    }

    private void onSwitchIdentityClick(View view) {
        if (clickListener != null) {
            clickListener.onSwitchIdentityClick();
        }
    }

    private void onMessageClick(View view) {
        if (clickListener != null) {
            clickListener.onMessageClick();
        }
    }

    public View getSwitchView() {
        return switchIcon;
    }

    public void setBgColor(int bgColor) {
        toolbarLayout.setBackgroundColor(bgColor);
    }

    public void setClickListener(OnToolBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Zero hides the badge; any other value, negatives included, is shown, and values above 99 are
     * capped in text, so 7 shows "7" and 150 shows "99+".
     */
    public void setNoReadNum(int unReadNum) {
        if (unReadNum == 0) {
            noReadView.setVisibility(GONE);
        } else {
            noReadView.setVisibility(VISIBLE);
            String num = unReadNum > 99 ? "99+" : unReadNum + "";
            noReadView.setText(num);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * One listener receives both kinds of tap.
     */
    public interface OnToolBarClickListener {
        void onSwitchIdentityClick();

        void onMessageClick();
    }
}
