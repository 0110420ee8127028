/*
 * Checks the splash screen and the main screen's tab switching under Robolectric. The splash tests
 * grant location first, or deny it by building the PermissionActivity the splash starts and
 * sending it a result with every permission denied, then wait in deny until an alert shows. The
 * tab test uses visible to find the single fragment that is added and not hidden.
 */
package com.melbetia.discount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionActivity;
import com.melbetia.discount.fragment.MeFragment;
import com.melbetia.discount.fragment.WhereFragment;
import com.melbetia.discount.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash asks for the location, counts down into MainActivity; the main screen's tabs. */
public class StartTest extends AppTest {

    @Test
    public void grantedSplashCountsDownIntoMain() {
        shadowOf(app()).grantPermissions(Permission.LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView timer = splash.findViewById(R.id.tv_timer);
        // Waiting for this exact text shows the countdown is running.
        waitFor(() -> "跳过2S".equals(timer.getText().toString()));
        assertEquals(View.VISIBLE, timer.getVisibility());
        waitFor(splash::isFinishing);
        follow(splash, MainActivity.class);
    }

    @Test
    public void skipOpensMainAtOnce() {
        shadowOf(app()).grantPermissions(Permission.LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.tv_timer).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.tv_timer).performClick();
        // Skip must finish the splash at once, without waiting for the countdown.
        assertTrue(splash.isFinishing());
        follow(splash, MainActivity.class);
    }

    /** Back on the splash, before its countdown shows or during it: MainActivity does not open later. */
    @Test
    public void backOnSplashOpensNothingLater() {
        shadowOf(app()).grantPermissions(Permission.LOCATION);
        // The empty string matches any timer text, so the first round presses back right after
        // setup, before the countdown shows; the second waits until it reads 2 seconds.
        for (String shown : new String[]{"", "跳过2S"}) {
            ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
            TextView timer = c.get().findViewById(R.id.tv_timer);
            waitFor(() -> timer.getText().toString().startsWith(shown));
            c.get().onBackPressed();
            c.pause().stop().destroy();
            // Waits 4.5 seconds of wall-clock time before checking that nothing was started.
            long end = System.currentTimeMillis() + 4500;
            waitFor(() -> System.currentTimeMillis() > end);
            // The destroyed activity's shadow still records starts, so any late start would show
            // here.
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        }
    }

    /**
     * The first denial's alert offers to ask again; taking it sends the splash to the permission
     * screen once more, and at the second denial the negative button finishes the splash.
     */
    @Test
    public void deniedSplashOffersAgainOrQuit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        deny(splash);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去开启", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // asked again
        deny(splash);
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    private void deny(SplashActivity splash) {
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // the system's permission screen
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(p).getNextStartedActivity().getAction());
        // One result per requested permission, each -1, the value of
        // PackageManager.PERMISSION_DENIED.
        int[] denied = new int[Permission.LOCATION.length];
        for (int i = 0; i < denied.length; i++) {
            denied[i] = -1;
        }
        p.onRequestPermissionsResult(11, Permission.LOCATION, denied);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mainSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_where).performClick();
        waitFor(() -> visible(main) instanceof WhereFragment);
        assertTrue(main.findViewById(R.id.tv_tab_where).isSelected());
        main.findViewById(R.id.tv_tab_me).performClick();
        waitFor(() -> visible(main) instanceof MeFragment);
        // Selecting Me must also clear the Where tab's selected state.
        assertFalse(main.findViewById(R.id.tv_tab_where).isSelected());
    }

    private static Fragment visible(MainActivity main) {
        // Fails if more than one fragment is added and not hidden; returns null while none is, so
        // the instanceof checks stay false.
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        Fragment shown = null;
        for (Fragment f : all) {
            if (f.isAdded() && !f.isHidden()) {
                assertTrue("two tabs shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }
}
