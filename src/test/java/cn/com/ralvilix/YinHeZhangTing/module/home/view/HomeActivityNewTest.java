/*
 * Builds HomeActivityNew after server setup and privacy consent. It checks the fragment shown in
 * R.id.container as the tabs are clicked and as the "openMy" and "openHome" broadcasts arrive.
 * assertSame checks that going back to the home tab, by click or by broadcast, shows the first
 * HomeFragment instance and not a new one.
 */
package cn.com.ralvilix.YinHeZhangTing.module.home.view;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.agreePrivacy;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.home.fragments.BusinessFragment;
import app.home.fragments.HomeFragment;
import app.home.fragments.MineFragment;

import cn.com.ralvilix.YinHeZhangTing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityNewTest {

    @Test
    public void tabsSwitchCachedFragmentsAndFollowBroadcasts() {
        server();
        agreePrivacy();
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        Fragment first = shown(home);
        assertTrue(first instanceof HomeFragment);

        home.findViewById(R.id.ll_business).performClick();
        assertTrue(shown(home) instanceof BusinessFragment);
        // The clicked tab's container is marked activated as well as its fragment being shown.
        assertTrue(home.findViewById(R.id.ll_business).isActivated());
        home.findViewById(R.id.ll_home).performClick();
        assertSame(first, shown(home));

        // Broadcasts sent through the activity switch tabs just as the clicks do.
        home.sendBroadcast(new Intent("openMy"));
        assertTrue(shown(home) instanceof MineFragment);
        home.sendBroadcast(new Intent("openHome"));
        assertSame(first, shown(home));
    }

    /**
     * Idles the main looper first, because fragment transactions run after the click or broadcast
     * returns; without this the old fragment would still be found.
     */
    private static Fragment shown(HomeActivityNew home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
