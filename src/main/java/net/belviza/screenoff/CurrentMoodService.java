/*
 * Launches MainActivity in a new task whenever started, then stops itself; binding is unsupported,
 * since onBind returns null.
 */
package net.belviza.screenoff;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CurrentMoodService extends Service {
    public static final String CURRENTMOOD = "CurrentMood";
    public static final String UPDATEMOOD = "UpdateMood";    

    public IBinder onBind(Intent intent) {
        return null;
    }

    private void ApagaPantalla() {
      
    	Intent intent = new Intent(this, MainActivity.class);
		// A Service has no activity task of its own, so starting an activity from it needs this
		// flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("WidgetMood", "onStartCommand");
        ApagaPantalla();
       
        stopSelf(startId);
        return START_STICKY;
    }
}
