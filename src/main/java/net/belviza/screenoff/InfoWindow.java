/*
 * Shows a one-time info dialog whose text comes from an app asset, and records acceptance in
 * private shared preferences so later calls skip it. show returns at once: true when acceptance
 * was already stored, and false after opening the dialog. Accepting stores the flag and, if the
 * activity implements OnInfoAgreedTo, notifies it; cancelling finishes the activity instead.
 */
package net.belviza.screenoff;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class InfoWindow {
    private static final String ASSET_INFO = "INFOW";
    private static final String PREFERENCE_INFO_ACCEPTED = "info.accepted";
    private static final String PREFERENCES_INFO = "info";

    interface OnInfoAgreedTo {
        void onInfoAgreedTo();
    }

    /**
     * The dialog is asynchronous, so a false result means the caller should wait for the accept
     * callback rather than continue.
     */
    static boolean show(final Activity activity) {
        final SharedPreferences preferences =
                activity.getSharedPreferences(PREFERENCES_INFO, Context.MODE_PRIVATE);

        final boolean hasBeenShown =
                preferences.getBoolean(PREFERENCE_INFO_ACCEPTED, false);

        if (hasBeenShown == false) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.info_title);
            // Being cancelable lets back or outside taps reach the cancel listener, which finishes
            // the activity without storing acceptance.
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.info_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    accept(preferences);
                    if (activity instanceof OnInfoAgreedTo) {
                        ((OnInfoAgreedTo) activity).onInfoAgreedTo();
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    refuse(activity);
                }
            });


            builder.setMessage(readEula(activity));
            builder.create().show();

            return false;
        }

        return true;
    }

    private static void accept(SharedPreferences preferences) {
        // commit writes synchronously, so the flag is stored before the activity is notified.
        preferences.edit().putBoolean(PREFERENCE_INFO_ACCEPTED, true).commit();
    }

    private static void refuse(Activity activity) {
        activity.finish();
    }


 
    /**
     * Each line gets a trailing newline; an IOException, for example a missing asset, yields an
     * empty message.
     */
    private static CharSequence readEula(Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                        activity.getAssets().open(ASSET_INFO)));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        } catch (IOException e) {
            return "";
        } finally {
            // Runs on both paths; in stays null when open throws, which closeStream tolerates.
            closeStream(in);
        }
    }

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {}
        }
    }
}
