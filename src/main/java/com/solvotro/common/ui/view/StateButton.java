/*
 * Adds no behaviour to AppCompatButton; the three constructors pass straight through, so the class
 * can be created in code or inflated from XML, with or without a default style attribute.
 */
package com.solvotro.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 登录等操作按钮（btn_login、sb_retry）
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
