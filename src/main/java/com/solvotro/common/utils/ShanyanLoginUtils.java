/*
 * Adapts the one-tap login SDK: it turns SDK error codes into toasts or a settings dialog, and
 * builds the authorization page config. buildAuthPageConfig starts from buildCustomView, which
 * creates the custom views and sets the page layout, then adds two agreement links for the potato
 * configuration before building. Clicking the "other login" view posts a ShanyanCancelEvent on the
 * default EventBus for subscribers elsewhere.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.event.ShanyanCancelEvent;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.utils.ConfirmDialogHelper;

import org.greenrobot.eventbus.EventBus;

public class ShanyanLoginUtils {
    /**
     * A null context, code 0 or an empty error message all get the generic failure toast; codes
     * 1020, 1010 and 1031 get their own toasts, 1008 and 1007 open the data roaming dialog with
     * different text, 1011 shows nothing, and any other code gets the retry toast.
     */
    public static void showShanyanError(Context context, int code, String error){
        if(context==null||code==0||TextUtils.isEmpty(error)){
            ToastUtils.showLongToast(BaseApplication.appContext.getString(R.string.login_shanyan_fail));
            return;
        }
        if(code== 1020){
            ToastUtils.showLongToast(BaseApplication.appContext.getString(R.string.login_shanyan_not_support));
            return;
        }
        if(code== 1010){
            ToastUtils.showLongToast(BaseApplication.appContext.getString(R.string.login_shanyan_close_wifi));
            return;
        }
        if(code== 1008){
            // This case and the next need the context to show a dialog, which the null check at
            // the top guarantees.
            showDataRoamingDialog(context,BaseApplication.appContext.getString(R.string.login_shanyan_open_mobile_data));
            return;
        }
        if(code== 1007){
            showDataRoamingDialog(context,BaseApplication.appContext.getString(R.string.login_shanyan_change_sim));
            return;
        }
        if(code== 1031){
            ToastUtils.showLongToast(BaseApplication.appContext.getString(R.string.login_shanyan_take_a_break));
            return;
        }

        if(code== 1011){
            return;//该错误码不提示
        }

        ToastUtils.showLongToast(BaseApplication.appContext.getString(R.string.login_shanyan_fail_try_again));
    }

    /**
     * Builds a new config on every call; nothing is cached between calls.
     */
    public static ShanYanUIConfig buildAuthPageConfig(Context context){
        ShanYanUIConfig.Builder configBuilder = buildCustomView(context);
        // Only the potato configuration sets agreement names and URLs here; both URLs come from a
        // fresh strategy created by UrlStrategyHolder.Factory.
        if(AppConfig.getInstance().isPotato()){
            //配置协议名称和URL
            configBuilder.setAppPrivacyOne("薯联网平台用户协议", UrlStrategyHolder.Factory.createStrategy().getUserAgreementUrl());
            configBuilder.setAppPrivacyTwo("隐私协议", UrlStrategyHolder.Factory.createStrategy().getPrivacyUrl());
        }
        ShanYanUIConfig config = configBuilder.build();
        return config;
    }

    private static ShanYanUIConfig.Builder buildCustomView(Context context){

        TextView phoneOtherLoginBtn = new TextView(context);//自定义其他方式登录
        phoneOtherLoginBtn.setText("其他方式登录");
        phoneOtherLoginBtn.setTextColor(0xFF3A404C);
        phoneOtherLoginBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        RelativeLayout.LayoutParams phoneOtherParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins go through ScreenUtils.dpToPx so the offsets scale with screen density.
        phoneOtherParam.setMargins(0, ScreenUtils.dpToPx(context,280),0,0);
        phoneOtherParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        phoneOtherLoginBtn.setLayoutParams(phoneOtherParam);

        //自定义分割线
        View leftView=new View(context);
        leftView.setBackgroundColor(0xFFE8E8E8);
        // A full-width divider 1 dp high with a zero top margin.
        RelativeLayout.LayoutParams leftParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenUtils.dpToPx(context,1));
        leftParam.setMargins(0,ScreenUtils.dpToPx(context,0),0,0);
        leftView.setLayoutParams(leftParam);

        //自定义注册按钮
        TextView phoneRegistrBtn=new TextView(context);
        phoneRegistrBtn.setText("注册");
        phoneRegistrBtn.setTextColor(ContextCompat.getColor(context, R.color.color_fox));
        phoneRegistrBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        RelativeLayout.LayoutParams phoneRegistrParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneRegistrParam.setMargins(0,ScreenUtils.dpToPx(context,20),ScreenUtils.dpToPx(context,10),0);
        phoneRegistrParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        phoneRegistrParam.addRule(RelativeLayout.CENTER_VERTICAL);
        phoneRegistrBtn.setLayoutParams(phoneRegistrParam);

        //自定义未注册手机号登录时自动注册文本
        TextView phoneNoRegistrBtn=new TextView(context);
        phoneNoRegistrBtn.setText("未注册手机号登录时自动注册");
        phoneNoRegistrBtn.setTextColor(0xFF3A404C);
        phoneNoRegistrBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        RelativeLayout.LayoutParams phoneNoRegistrParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom and centered, 20 dp above the bottom edge.
        phoneNoRegistrParam.setMargins(0,0,0,ScreenUtils.dpToPx(context,20));
        phoneNoRegistrParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phoneNoRegistrParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        phoneNoRegistrBtn.setLayoutParams(phoneNoRegistrParam);

        // Drawable name for the login button background: the blue variant for the potato
        // configuration, the default otherwise; the SDK gets names, not resource ids, for every
        // image path here.
        String navIcon=  AppConfig.getInstance().isPotato() ? "shanyan_login_btn_bg_blue":"shanyan_login_btn_bg";
        // Vertical offsets increase from logo (50) to number (140), slogan (195) and login button
        // (220), which fixes their top-to-bottom order; the privacy text is placed by its distance
        // from the bottom.
        return new ShanYanUIConfig.Builder()
                .setNavColor(0xFFFFFFFF)
                .setNavText("免密登录")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath("back_black")
                .setLogoImgPath("ic_launcher")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoOffsetY(50)
                .setLogoHidden(false)
                .setNumberColor(0xFF333333)
                .setNumFieldOffsetY(140)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath(navIcon)
                .setLogBtnOffsetY(220)
                .setAppPrivacyColor(0xff666666,0xff0085d0)
                .setPrivacyOffsetBottomY(30)
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(195)
                .addCustomView(phoneOtherLoginBtn,true,false,new ShanYanCustomInterface() {
                    // Only this custom view has a real click action; it is added with true as its
                    // second argument, the other views with false.
                    @Override
                    public void onClick(Context context, View view) {
                        //点击其他方式登录时通知取消闪验
                        EventBus.getDefault().post(new ShanyanCancelEvent());
                    }
                })

                .addCustomView(leftView,false,false,new ShanYanCustomInterface() {
                    // The divider and the auto-registration hint carry empty click handlers, so
                    // tapping them does nothing.
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })

                .addCustomView(phoneNoRegistrBtn,false,false,new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                });
    }

    /**
     * Shows a confirm dialog with the given message; confirming starts the system data roaming
     * settings screen, and cancel has no handler.
     */
    private static void showDataRoamingDialog(Context context, String message){
        ConfirmDialogHelper.create(context,
                message,
                ResourceUtils.getString(R.string.to_set),
                ResourceUtils.getString(R.string.cancel),
                materialDialog -> {
                    context.startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
                    // The confirm callback returns a value, so null is returned after starting the
                    // activity.
                    return null;
                },
                null).show();
    }
}
