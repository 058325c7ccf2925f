package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import base.AppBaseActivity;

import cn.com.ralvilix.YinHeZhangTing.R;

import dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuDialogTest {
    private final List<String> picked = new ArrayList<>();
    private AppBaseActivity activity;

    @After
    public void tearDown() {
        DialogBuilder.defaultStyle = DialogBuilder.StyleType.Material;
    }

    private View show(DialogBuilder.StyleType style) {
        DialogBuilder.defaultStyle = style;
        activity = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        BottomMenuDialog.show(activity, new ArrayList<>(Arrays.asList("百度地图", "高德地图")), picked::add);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static void pick(View menu, int position) {
        ListView list = menu.findViewById(R.id.list_menu);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void materialHidesCancelAndReportsPick() {
        View menu = show(DialogBuilder.StyleType.Material);
        assertEquals(View.GONE, menu.findViewById(R.id.box_cancel).getVisibility());
        pick(menu, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("高德地图"), picked);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void kongzueAndIosShowCancelWhichPicksNothing() {
        for (DialogBuilder.StyleType style : new DialogBuilder.StyleType[]{DialogBuilder.StyleType.Kongzue, DialogBuilder.StyleType.iOS}) {
            View menu = show(style);
            assertEquals(View.VISIBLE, menu.findViewById(R.id.box_cancel).getVisibility());
            assertEquals("取消", ((android.widget.TextView) menu.findViewById(R.id.btn_cancel)).getText().toString());
            menu.findViewById(R.id.btn_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        }
        assertTrue(picked.isEmpty());
    }

    @Test
    public void iosRowsTakePositionBackgrounds() {
        View menu = show(DialogBuilder.StyleType.iOS);
        ListView list = menu.findViewById(R.id.list_menu);
        assertTrue(list.getAdapter() instanceof BottomMenuDialog.IosMenuAdapter);
        View top = list.getAdapter().getView(0, null, list);
        View bottom = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.button_menu_ios_top_light, shadowOf(top.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button_menu_ios_bottom_light, shadowOf(bottom.getBackground()).getCreatedFromResId());
    }

    @Test
    public void customDialogShowsItsViewInTheCustomBox() {
        activity = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        CustomDialog dialog = new CustomDialog();
        dialog.customView = new View(activity);
        dialog.bindView(View.inflate(activity, R.layout.bottom_menu_material, null));
        assertEquals(dialog.customView, dialog.customBox.getChildAt(0));
    }
}
