/*
 * Builds the consent line from the current UrlStrategy. It keeps the agreements that have both a
 * name and a page and joins their names after a fixed prefix. Each name gets a clickable span that
 * opens its page in the web view screen.
 */
package com.solvotro.common.module.agreement.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvotro.common.R;
import com.solvotro.common.agreement.UrlStrategy;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.model.Agreement;
import com.solvotro.common.webbrower.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页勾选框旁的协议文字：“我已阅读并同意《用户协议》、《隐私政策》和《平台规则》”，
 * 每个协议名可点击打开对应页面。The TextView needs LinkMovementMethod for the clicks.
 */
public class AgreementTextBuilder {

    public static CharSequence build(Context context) {
        UrlStrategy strategy = UrlStrategyHolder.getUrlStrategy();
        List<Agreement> agreements = new ArrayList<>();
        for (Agreement agreement : new Agreement[]{strategy.getUserAgreement(),
                strategy.getPrivacyPolicy(), strategy.getPlatformRules()}) {
            // An agreement without a name or page is left out, as in AgreementDialog.
            if (!TextUtils.isEmpty(agreement.getName()) && !TextUtils.isEmpty(agreement.getUrl())) {
                agreements.add(agreement);
            }
        }
        int linkColor = ContextCompat.getColor(context, R.color.blue2);
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        // Separators: with three names the text is prefix + A + 、 + B + 和 + C; with two it is
        // prefix + A + 和 + B; with one there is no separator; with none only the prefix remains.
        for (int i = 0; i < agreements.size(); i++) {
            if (i > 0) {
                builder.append(i == agreements.size() - 1 ? "和" : "、");
            }
            // Read into a final local on each pass, so each span opens its own page.
            final String url = agreements.get(i).getUrl();
            // The span starts after any separator, so only the name itself is clickable.
            int start = builder.length();
            builder.append(agreements.get(i).getName());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewUtil.toWebViewActivity(url, widget.getContext());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drawn in the link colour with no underline, instead of the default link
                    // style.
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
