package net.belviza.screenoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the Opciones list activity as the launcher starts it and checks its four rows: the order
 * of the labels, that only the last row has a checkbox, and what a tap on each row starts or
 * changes. tap performs an item click and returns the next activity started on the application.
 * The uninstall test grants admin rights first so that their removal can be seen. The notification
 * test checks that the checked state carries over to a new Opciones instance, and that a tap on
 * the checkbox takes the notification away again.
 */
@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Opciones opciones;
    private ListView list;

    @Before
    public void startAsTheLauncherDoes() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        opciones = Robolectric.buildActivity(Opciones.class, launch).setup().get();
        // Rows are read with getChildAt, which relies on setup having laid out all four rows.
        list = opciones.getListView();
    }

    private Intent tap(int row) {
        shadowOf(list).performItemClick(row);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsInOrderOpenStorePageAndColourPicker() {
        String[] labels = {"Uninstall", "Rate us", "Widget colour", "Notification"};
        for (int i = 0; i < labels.length; i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.contentText);
            assertEquals(labels[i], text.getText().toString());
            // Only index 3 is expected to have a checkbox: the comparison is true there and false
            // for rows 0 to 2.
            assertEquals(i == 3, list.getChildAt(i).findViewById(R.id.chk) != null);
        }

        // Row 1 must open the store page for this app's package through a market URI.
        Intent store = tap(1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.belviza.screenoff", store.getDataString());
        assertEquals(SelectGridColorWidget.class.getName(), tap(2).getComponent().getClassName());
    }

    @Test
    public void uninstallRemovesAdminOpensUninstallScreenAndFinishes() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, MainActivity.DeviceAdminSampleReceiver.class);
        // Rights are granted first, so the false result after the tap shows that row 0 removed
        // them rather than that they were never active.
        shadowOf(dpm).setActiveAdmin(admin);

        Intent uninstall = tap(0);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall screen is asked for this app's own package.
        assertEquals("package:net.belviza.screenoff", uninstall.getDataString());
        assertTrue(opciones.isFinishing());
    }

    @Test
    public void rowAndCheckboxTapsSwitchTheNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CheckBox box = list.getChildAt(3).findViewById(R.id.chk);

        tap(3);
        // Looks up the notification posted under id 1; the same id is checked after the checkbox
        // tap to show it was removed.
        Notification posted = shadowOf(nm).getNotification(1);
        assertNotNull(posted);
        // FLAG_NO_CLEAR keeps the notification from being cleared by the user, and its content
        // intent opens MainActivity, so tapping it goes to the lock flow.
        assertTrue((posted.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(box.isChecked());
        // A fresh Opciones must read the saved state and show the box checked; list now points to
        // the new instance, but box still refers to the first instance's checkbox, which the next
        // step clicks.
        list = Robolectric.buildActivity(Opciones.class).setup().get().getListView();
        assertTrue(((CheckBox) list.getChildAt(3).findViewById(R.id.chk)).isChecked());

        box.performClick();
        // The checkbox alone, without a row tap, must cancel the notification and uncheck itself.
        assertNull(shadowOf(nm).getNotification(1));
        assertFalse(box.isChecked());
    }
}
