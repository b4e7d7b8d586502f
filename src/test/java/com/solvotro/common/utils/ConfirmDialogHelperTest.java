/*
 * Checks the confirm, list and loading dialogs built on MaterialDialog. The calls list collects
 * what each callback recorded, so one assertion can check both which callbacks ran and their
 * order.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.solvotro.common.R;
import com.solvotro.common.dialog.DialogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** Confirm, list and loading dialogs show and report the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogHelperTest {
    private FragmentActivity activity;
    /**
     * Filled by record in callback order and checked at the end of each test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Returns Unit.INSTANCE because the MaterialDialog callbacks are Kotlin function types that
     * return Unit.
     */
    private Unit record(String what) {
        calls.add(what);
        return Unit.INSTANCE;
    }

    @Test
    public void confirmButtonsCallBackAndEmptyTextLeavesButtonOut() {
        // An empty negative label must leave out the negative button altogether, not show a blank
        // one.
        MaterialDialog dialog = ConfirmDialogHelper.create(activity, "保存吗？", "确定", "", d -> record("yes"), null);
        dialog.show();
        assertFalse(DialogActionExtKt.hasActionButton(dialog, WhichButton.NEGATIVE));
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Clicking the positive button also dismisses the dialog.
        assertFalse(dialog.isShowing());

        // string resources; R.string.host_beta stands for any label
        MaterialDialog byRes = ConfirmDialogHelper.create(activity, R.string.loading,
                R.string.host_beta, R.string.host_release, null, d -> record("no"));
        byRes.show();
        assertEquals(activity.getString(R.string.host_release),
                DialogActionExtKt.getActionButton(byRes, WhichButton.NEGATIVE).getText().toString());
        DialogActionExtKt.getActionButton(byRes, WhichButton.NEGATIVE).performClick();
        // Each callback ran exactly once, in click order.
        assertEquals(Arrays.asList("yes", "no"), calls);
    }

    @Test
    public void listReportsTheTappedItem() {
        MaterialDialog dialog = ConfirmDialogHelper.showListDialog(activity, "选择", Arrays.asList("拍照", "相册"),
                (d, which, text) -> record(which + ":" + text));
        dialog.show();
        // Lets the posted dialog content settle before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = DialogListExtKt.getRecyclerView(dialog);
        // The list is measured and laid out by hand at 600 px wide, because RecyclerView only
        // creates view holders for laid-out positions. findViewHolderForAdapterPosition would
        // otherwise return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The callback gets the zero-based index and the item text, so tapping the second item
        // gives "1:相册". The tap also closes the dialog.
        assertEquals(Arrays.asList("1:相册"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsItsText() {
        Dialog dialog = DialogProvider.createLoadingDialog(activity, "上传中...", false);
        // createLoadingDialog already shows the dialog, so no show() call is needed. The false
        // argument makes it non-cancelable, as the last assert checks.
        assertTrue(dialog.isShowing());
        assertEquals("上传中...", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(((MaterialDialog) dialog).getCancelable());
    }
}
