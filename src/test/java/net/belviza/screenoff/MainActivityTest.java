package net.belviza.screenoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Checks MainActivity's lock flow under Robolectric. start builds and sets up a new activity.
 * acceptInfo presses the info dialog's positive button, runs pending main-looper work, and returns
 * the intent the activity started for a result. setActiveAdmin on the DevicePolicyManager shadow
 * grants the rights, and the keyguard's locked state shows whether lockNow ran. The tests cover
 * the first start with acceptance, refused rights, a cancelled info dialog, and a later start once
 * the info is accepted and the rights are active.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, MainActivity.DeviceAdminSampleReceiver.class);
    private final KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent acceptInfo(MainActivity activity) {
        // If no dialog was shown, getLatestAlertDialog returns null and the test fails here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted, so the admin request has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void firstStartShowsInfoThenAcceptingAsksForAdminRightsAndLocks() {
        MainActivity activity = start();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.info_title), shadowOf(info).getTitle().toString());
        assertTrue(shadowOf(info).getMessage().toString().contains("needs device-admin rights"));

        Intent request = acceptInfo(activity);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.add_admin_extra_app_text),
                request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));

        // Mirrors the system screen granting the rights before it returns RESULT_OK, so the device
        // is in the state a real grant leaves.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(keyguard.isKeyguardLocked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedAdminRightsFinishWithoutLocking() {
        MainActivity activity = start();
        // RESULT_CANCELED fails the check in onActivityResult, so the activity finishes and the
        // keyguard stays unlocked.
        shadowOf(activity).receiveResult(acceptInfo(activity), Activity.RESULT_CANCELED, null);
        assertFalse(keyguard.isKeyguardLocked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledInfoFinishesAndComesAgainNextStart() {
        MainActivity activity = start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling, unlike the positive button, must leave the info unaccepted; the second start
        // therefore has to show a new dialog rather than the same one.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The returned activity is not needed; only the dialog its start shows is checked.
        start();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void startWithActiveAdminAndAcceptedInfoLocksAtOnce() {
        // This first start and its acceptance only record the agreement; the admin request it
        // returns is ignored.
        acceptInfo(start());
        shadowOf(dpm).setActiveAdmin(admin);

        // With the info accepted and rights active, show returns true, so onCreate goes straight
        // to lockNow.
        MainActivity activity = start();
        assertTrue(keyguard.isKeyguardLocked());
        assertTrue(activity.isFinishing());
        // No admin request was started, because isAdminActive already held.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
