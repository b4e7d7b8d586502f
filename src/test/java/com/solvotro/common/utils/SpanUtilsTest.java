/*
 * Builds a mixed string with SpanUtils and checks that each style call applies only to the piece
 * appended just before it. The test reads the spans back from the SpannableStringBuilder and
 * compares their colours and start and end offsets.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpanUtilsTest {

    @Test
    public void spansCoverTheirOwnPieceOnly() {
        // A no-op ClickableSpan, kept so the test can look up its exact offsets after building.
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        // foregroundColor, bold, underline and clickSpan all apply to the last text given to with
        // or append, not to the whole builder.
        SpannableStringBuilder text = SpanUtils.with("我已阅读", RuntimeEnvironment.getApplication())
                .foregroundColor(Color.GRAY)
                .append("《用户协议》").foregroundColor(Color.BLACK).bold().underline().clickSpan(link)
                .append("和").build();
        assertEquals("我已阅读《用户协议》和", text.toString());
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Only two colour spans are expected: grey on the first piece and black on the second,
        // with none on the last.
        assertEquals(2, colors.length);
        assertEquals(Color.GRAY, colors[0].getForegroundColor());
        assertEquals(0, text.getSpanStart(colors[0]));
        // "我已阅读" is four characters, so the grey span runs from 0 to 4.
        assertEquals(4, text.getSpanEnd(colors[0]));
        assertEquals(Color.BLACK, colors[1].getForegroundColor());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        for (Object span : new Object[]{colors[1], bold, link, text.getSpans(0, text.length(), UnderlineSpan.class)[0]}) {
            assertEquals(4, text.getSpanStart(span));
            // "《用户协议》" is six characters placed after the first four, so every one of its spans
            // runs from 4 to 10.
            assertEquals(10, text.getSpanEnd(span));
        }
        // The trailing "和" sits at 10 to 11 and must carry no colour span.
        assertEquals(0, text.getSpans(10, 11, ForegroundColorSpan.class).length);
    }
}
