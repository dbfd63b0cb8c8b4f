/*
 * Walks through what a home screen would offer for this package under Robolectric. It asks the
 * PackageManager for activities that match MAIN with LAUNCHER, starts each one with that launcher
 * intent, and prints its label and class name. After each start it prints the title, message and
 * positive button text of the newest alert dialog still showing, then dismisses it. It also lists
 * the rows of any list with the android.R.id.list id. It asserts nothing, so it only reports what
 * each activity shows.
 */
package net.belviza.screenoff;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the home screen's part under Robolectric. It starts each MAIN/LAUNCHER activity
 * of the manifest with the launcher's intent and prints what it shows.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // setPackage limits the query to this app's own activities.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());

        for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
            // Copies the launcher intent and points it at the resolved class, so each activity
            // gets the same action and category a real launcher would send.
            Intent launch = new Intent(home).setClassName(context, info.activityInfo.name);
            // The class is loaded from the manifest name; asSubclass fails fast if that name is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            System.out.println("== " + info.loadLabel(pm) + " (" + info.activityInfo.name + ")");

            // The latest dialog may belong to an earlier activity, but that one was dismissed, so
            // isShowing skips it and nothing is printed twice.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
                // print, not println: the message has no added newline, so the bracketed button
                // text follows it directly.
                System.out.print(shadowOf(dialog).getMessage());
                System.out.println("[" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
                dialog.dismiss();
            }
            ListView list = activity.findViewById(android.R.id.list);
            if (list != null) {
                ListAdapter rows = list.getAdapter();
                for (int i = 0; i < rows.getCount(); i++) System.out.println("- " + rows.getItem(i));
            }
        }
    }
}
