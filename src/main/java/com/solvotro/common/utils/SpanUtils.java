/*
 * Builds styled text as a SpannableStringBuilder through a fluent builder. Style calls only record
 * pending settings in SpanBuilder fields. append and build call applySpans, which appends the
 * current text segment, attaches one span per pending setting over just that segment, and then
 * clears the settings. So styles set after with() or append(x) apply to that text, and every new
 * segment starts unstyled. flags works the same way: it applies to one segment and then returns to
 * SPAN_EXCLUSIVE_EXCLUSIVE.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpanUtils {

    private SpanUtils() {
        // Throwing here blocks creation even through reflection, so with() is the only entry
        // point.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The text given here becomes the first segment, but it is written only when append or build
     * is called.
     */
    public static SpanBuilder with(@NonNull CharSequence text, Context context) {
        return new SpanBuilder(text, context);
    }

    /**
     * Call build once at the end. build commits the pending text without clearing it, so a second
     * call appends that text again.
     */
    public static class SpanBuilder {

        private CharSequence text;
        /**
         * Collects all committed segments. Each segment's span offsets are taken from this
         * builder's length before and after the append.
         */
        private SpannableStringBuilder spannable;
        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        private boolean hasLeadingMargin;
        private int firstLineMargin;
        private int restLineMargin;
        @ColorInt
        private int quoteColor;
        private boolean hasBullet;
        private int bulletGapWidth;
        private int bulletColor;
        /**
         * -1 marks relativeSize and scaleX as unset, so passing -1 itself is treated as not set.
         */
        private float relativeSize;
        private float scaleX;
        private boolean hasStrikethrough;
        private boolean hasUnderline;
        private boolean hasSuperscript;
        private boolean hasSubscript;
        private boolean hasBold;
        private boolean hasItalic;
        private boolean hasBoldItalic;
        private String fontFamily;
        private Layout.Alignment alignment;
        private boolean hasBitmap;
        private Bitmap bitmap;
        private boolean hasDrawable;
        private Drawable drawable;
        private boolean hasUri;
        private Uri uri;
        private boolean hasResourceId;
        @DrawableRes
        private int resourceId;
        private ClickableSpan clickSpan;
        /**
         * Span flags for the current segment only. applySpans resets them to
         * SPAN_EXCLUSIVE_EXCLUSIVE.
         */
        private int flags;
        private boolean hasBlur;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;
        private String url;
        private Context context;

        /**
         * Sentinel meaning no colour was chosen for foregroundColor, backgroundColor and
         * quoteColor. A colour whose int equals this value cannot be applied.
         */
        private int unset = 301989888;

        /**
         * 设置x轴伸缩比例
         */
        public SpanBuilder scaleX(float proportion) {
            scaleX = proportion;
            return this;
        }

        /**
         * 添加文字
         */
        public SpanBuilder append(@NonNull CharSequence text) {
            // Commits the previous segment with its pending styles before storing the new text, so
            // styles set before this call belong to the old text.
            applySpans();
            this.text = text;
            return this;
        }

        /**
         * 创建SpannableStringBuilder实例
         */
        public SpannableStringBuilder build() {
            // Commits the last segment and returns the same builder instance that this SpanBuilder
            // keeps.
            applySpans();
            return spannable;
        }

        /**
         * 设置对齐
         */
        public SpanBuilder alignment(@Nullable Layout.Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * 设置背景颜色
         */
        public SpanBuilder backgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * 设置图片
         */
        public SpanBuilder image(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
            this.hasBitmap = true;
            return this;
        }

        /**
         * 设置模糊
         */
        public SpanBuilder blur(final float radius, final BlurMaskFilter.Blur style) {
            this.blurRadius = radius;
            this.blurStyle = style;
            this.hasBlur = true;
            return this;
        }

        /**
         * 设置粗体
         */
        public SpanBuilder bold() {
            this.hasBold = true;
            return this;
        }

        /**
         * 设置粗斜体
         */
        public SpanBuilder boldItalic() {
            this.hasBoldItalic = true;
            return this;
        }

        /**
         * 设置项目符号
         */
        public SpanBuilder bullet(final int gapWidth, @ColorInt final int color) {
            this.bulletGapWidth = gapWidth;
            this.bulletColor = color;
            hasBullet = true;
            return this;
        }

        /**
         * The ClickableSpan is attached as-is. Clicks fire only when the TextView has a movement
         * method such as LinkMovementMethod.
         */
        public SpanBuilder clickSpan(@NonNull ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * 设置图片
         */
        public SpanBuilder imageDrawable(@NonNull Drawable drawable) {
            this.drawable = drawable;
            this.hasDrawable = true;
            return this;
        }

        /**
         * 附加一个标记
         */
        public SpanBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * 设置字体
         */
        public SpanBuilder fontFamily(@Nullable String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        /**
         * 设置前景色
         */
        public SpanBuilder foregroundColor(@ColorInt int color) {
            this.foregroundColor = color;
            return this;
        }

        /**
         * 设置斜体
         */
        public SpanBuilder italic() {
            this.hasItalic = true;
            return this;
        }

        /**
         * first indents the first line of each paragraph and rest indents the following lines,
         * both in pixels.
         */
        public SpanBuilder leadingMargin(int first, int rest) {
            this.firstLineMargin = first;
            this.restLineMargin = rest;
            hasLeadingMargin = true;
            return this;
        }

        /**
         * 设置相对比例大小
         */
        public SpanBuilder relativeSize(float proportion) {
            this.relativeSize = proportion;
            return this;
        }

        /**
         * 设置引用线
         */
        public SpanBuilder quoteColor(@ColorInt int color) {
            this.quoteColor = color;
            return this;
        }

        /**
         * 设置图片
         */
        public SpanBuilder imageResource(@DrawableRes int resourceId) {
            this.resourceId = resourceId;
            this.hasResourceId = true;
            return this;
        }

        /**
         * 设置中划线
         */
        public SpanBuilder strikethrough() {
            this.hasStrikethrough = true;
            return this;
        }

        /**
         * 设置下标
         */
        public SpanBuilder subscript() {
            this.hasSubscript = true;
            return this;
        }

        /**
         * 设置上标
         */
        public SpanBuilder superscript() {
            this.hasSuperscript = true;
            return this;
        }

        /**
         * 设置下划线
         */
        public SpanBuilder underline() {
            this.hasUnderline = true;
            return this;
        }

        public SpanBuilder imageUri(@NonNull Uri uri) {
            this.uri = uri;
            this.hasUri = true;
            return this;
        }

        public SpanBuilder url(@NonNull String url) {
            this.url = url;
            return this;
        }

        private void applySpans() {
            // Measuring the length before and after appending makes every span cover exactly this
            // segment. For example, with "ab" already built and text "cde", the spans cover 2 to
            // 5.
            final int start = spannable.length();
            spannable.append(text);
            final int end = spannable.length();
            if (foregroundColor != unset) {
                spannable.setSpan(new ForegroundColorSpan(foregroundColor),
                        start,
                        end,
                        flags);
                foregroundColor = unset;
            }
            if (backgroundColor != unset) {
                spannable.setSpan(new BackgroundColorSpan(backgroundColor),
                        start,
                        end,
                        flags);
                backgroundColor = unset;
            }
            if (hasLeadingMargin) {
                spannable.setSpan(new LeadingMarginSpan.Standard(firstLineMargin, restLineMargin),
                        start,
                        end,
                        flags);
                hasLeadingMargin = false;
            }
            if (quoteColor != unset) {
                // Quote and bullet spans use flags 0 rather than the chosen flags. They are
                // paragraph styles, so they affect whole lines that contain the segment.
                spannable.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = unset;
            }
            if (hasBullet) {
                spannable.setSpan(new BulletSpan(bulletGapWidth, bulletColor),
                        start,
                        end,
                        0);
                hasBullet = false;
            }
            // Comparing a float with -1 works because the unset value is assigned as exactly -1.
            if (relativeSize != -1) {
                spannable.setSpan(new RelativeSizeSpan(relativeSize), start, end, flags);
                relativeSize = -1;
            }
            if (scaleX != -1) {
                spannable.setSpan(new ScaleXSpan(scaleX), start, end, flags);
                scaleX = -1;
            }
            if (hasStrikethrough) {
                spannable.setSpan(new StrikethroughSpan(), start, end, flags);
                hasStrikethrough = false;
            }
            if (hasUnderline) {
                spannable.setSpan(new UnderlineSpan(), start, end, flags);
                hasUnderline = false;
            }
            if (hasSuperscript) {
                spannable.setSpan(new SuperscriptSpan(), start, end, flags);
                hasSuperscript = false;
            }
            if (hasSubscript) {
                spannable.setSpan(new SubscriptSpan(), start, end, flags);
                hasSubscript = false;
            }
            if (hasBold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
                hasBold = false;
            }
            if (hasItalic) {
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
                hasItalic = false;
            }
            if (hasBoldItalic) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flags);
                hasBoldItalic = false;
            }
            if (fontFamily != null) {
                spannable.setSpan(new TypefaceSpan(fontFamily), start, end, flags);
                fontFamily = null;
            }
            if (alignment != null) {
                spannable.setSpan(new AlignmentSpan.Standard(alignment), start, end, flags);
                alignment = null;
            }
            // Only one image span is applied per segment, chosen in the order bitmap, drawable,
            // uri, resource. The segment's characters are drawn as the image, so the appended text
            // needs at least one character. Any other image flags still set carry over to the next
            // segment.
            if (hasBitmap || hasDrawable || hasUri || hasResourceId) {
                if (hasBitmap) {
                    spannable.setSpan(new ImageSpan(context, bitmap), start, end, flags);
                    bitmap = null;
                    hasBitmap = false;
                } else if (hasDrawable) {
                    spannable.setSpan(new ImageSpan(drawable), start, end, flags);
                    drawable = null;
                    hasDrawable = false;
                } else if (hasUri) {
                    spannable.setSpan(new ImageSpan(context, uri), start, end, flags);
                    uri = null;
                    hasUri = false;
                } else {
                    spannable.setSpan(new ImageSpan(context, resourceId), start, end, flags);
                    resourceId = 0;
                    hasResourceId = false;
                }
            }
            // A Spannable holds each span object once, so passing the same ClickableSpan to two
            // segments moves it to the later one.
            if (clickSpan != null) {
                spannable.setSpan(clickSpan, start, end, flags);
                clickSpan = null;
            }
            if (url != null) {
                spannable.setSpan(new URLSpan(url), start, end, flags);
                url = null;
            }
            if (hasBlur) {
                spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)),
                        start,
                        end,
                        flags);
                hasBlur = false;
            }
            // Restores the default so a flags() call applies to one segment only.
            flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        }

        /**
         * Colours start at unset and sizes at -1 so applySpans skips them until a caller sets
         * them. SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge of a segment does not
         * take on its style.
         */
        private SpanBuilder(@NonNull CharSequence text, Context context) {
            this.text = text;
            this.context = context;
            flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = unset;
            backgroundColor = unset;
            quoteColor = unset;
            relativeSize = -1;
            scaleX = -1;
            spannable = new SpannableStringBuilder();
        }
    }
}
