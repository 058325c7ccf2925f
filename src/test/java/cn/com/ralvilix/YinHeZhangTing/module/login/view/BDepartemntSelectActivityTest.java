/*
 * Opens BDepartemntSelectActivity and waits until its RecyclerView has an adapter. The list is
 * then laid out so rows exist as children. Without extras the list holds regions, and tapping one
 * finishes the screen with that RegionItem as the result. With cityId and title extras the list
 * holds that region's branches instead.
 */
package cn.com.ralvilix.YinHeZhangTing.module.login.view;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.login.OptionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import region.RegionItem;

@RunWith(RobolectricTestRunner.class)
public class BDepartemntSelectActivityTest {

    /**
     * Shared opener: server setup, build, wait for the adapter, then a forced 1000x1000 px measure
     * and layout, since RecyclerView only creates child views during layout and getChildAt would
     * otherwise return null.
     */
    private static BDepartemntSelectActivity open(Intent intent) {
        server();
        BDepartemntSelectActivity picker = Robolectric.buildActivity(BDepartemntSelectActivity.class, intent).setup().get();
        waitUntil(() -> picker.recyclerView.getAdapter() != null);
        picker.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        picker.recyclerView.layout(0, 0, 1000, 1000);
        return picker;
    }

    @Test
    public void provincesLoadAndPickReturnsItem() {
        BDepartemntSelectActivity picker = open(new Intent());
        // Row 1 is checked by name in the adapter's data, and then the child view at the same
        // position is tapped.
        assertEquals("上海", ((OptionAdapter) picker.recyclerView.getAdapter()).items.get(1).name);
        picker.recyclerView.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen item is returned as the parcelable extra "data"; for row 1, 上海, the id is
        // "31".
        RegionItem item = shadowOf(picker).getResultIntent().getParcelableExtra("data");
        assertEquals("31", item.id);
    }

    @Test
    public void branchesOfProvinceLoad() {
        // cityId "11" with title 北京 lists branches; the first one has code "0101".
        BDepartemntSelectActivity picker = open(new Intent().putExtra("cityId", "11").putExtra("title", "北京"));
        RegionItem branch = ((OptionAdapter) picker.recyclerView.getAdapter()).items.get(0);
        assertEquals("北京金融街营业部", branch.name);
        assertEquals("0101", branch.id);
    }
}
