/*
 * Drives the massif list adapter under Robolectric with a bare activity. The test gives the
 * adapter a list it keeps, fills that list afterwards and notifies. It then binds one reused row
 * to both positions and clicks it, checking the text shown and which massif reaches the click
 * listener.
 */
package com.solvotro.common.ui.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvotro.common.R;
import com.solvotro.common.model.BaseMassif;
import com.solvotro.common.model.MassifInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The massif list (J5): rows show name and area, follow the screen's own list, and a tap hands the massif back. */
@RunWith(RobolectricTestRunner.class)
public class MassifListAdapterTest {

    /**
     * Builds a massif whose unique id is the given name. With a non-null area it carries two
     * attributes, an "SZDQ" one and a "TDMJ" one holding the area; with null it gets no attribute
     * list at all.
     */
    private static MassifInfo massif(String name, String area) {
        MassifInfo m = new MassifInfo();
        m.setUniqueId(name);
        if (area != null) {
            BaseMassif.BaseInfoAttrResFormListBean place = new BaseMassif.BaseInfoAttrResFormListBean();
            place.setInfoCode("SZDQ");
            place.setInfoValue("330106");
            BaseMassif.BaseInfoAttrResFormListBean size = new BaseMassif.BaseInfoAttrResFormListBean();
            size.setInfoCode("TDMJ");
            size.setInfoValue(area);
            List<BaseMassif.BaseInfoAttrResFormListBean> attrs = new ArrayList<>();
            Collections.addAll(attrs, place, size);
            m.setBaseInfoAttrResFormList(attrs);
        }
        return m;
    }

    @Test
    public void rowsShowNameAndAreaAndTapSelectsTheMassif() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MassifInfo> massifs = new ArrayList<>();
        MassifListAdapter adapter = new MassifListAdapter(activity);
        // The list is still empty here, so the count of 2 below is only reached if the adapter
        // reads this same list object and not a snapshot of it.
        adapter.setItems(massifs);
        List<MassifInfo> picked = new ArrayList<>();
        adapter.setOnItemClickListener(picked::add);
        // the screen fills its own list after the reply and then notifies
        massifs.add(massif("东地", "12.5"));
        massifs.add(massif("西地", null));
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(activity);
        // One holder is bound to position 0 and then rebound to 1, so the second bind must
        // overwrite the area text left by the first.
        MassifListAdapter.MassifViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("东地", ((TextView) row.itemView.findViewById(R.id.tv_massif_name)).getText().toString());
        // The "TDMJ" value is shown with a unit suffix appended: "12.5" becomes "12.5亩".
        assertEquals("12.5亩", ((TextView) row.itemView.findViewById(R.id.tv_massif_area)).getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("西地", ((TextView) row.itemView.findViewById(R.id.tv_massif_name)).getText().toString());
        // A massif without attributes shows an empty area, not the suffix on its own.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_massif_area)).getText().toString());

        // The row was last bound to position 1, so the click must hand back the second massif, the
        // very object held in the list.
        row.itemView.performClick();
        assertEquals(1, picked.size());
        assertSame(massifs.get(1), picked.get(0));
    }
}
