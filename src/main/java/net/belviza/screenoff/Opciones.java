/*
 * A list screen offering four actions: uninstalling the app after dropping its device-admin grant,
 * opening its store page, opening the widget color picker, and toggling a persistent status-bar
 * notification that opens MainActivity. Labels come from staticOpc, and both the click switch and
 * the adapter depend on that order, with the last row drawn as a checkbox. The notification state
 * is a static flag shared by row taps and checkbox taps.
 */
package net.belviza.screenoff;

import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Opciones extends ListActivity 
{
	/**
	 * The same id is used for notify and cancel, so the toggle replaces or removes one
	 * notification.
	 */
	private static final int NOTIFICACION 	= 1;
	private static final int REQUEST_PICK_APPWIDGET = 2;
	
	private CheckBox 					m_pCheckBox = null; 
	/**
	 * Static, so it outlives this activity instance; it starts false in each new process.
	 */
	private static boolean 				m_NotificacionAct = false;
	/**
	 * Order fixes behavior: indexes 0 to 3 select the cases in onListItemClick, and the last index
	 * gets the checkbox row.
	 */
	public  static final int[] 			 staticOpc = {R.string.uninstall, R.string.rateus, R.string.widget, R.string.notification};
	
	public final ArrayList<String> opciones = new ArrayList<String>();   
	
	
	private void DesinstalarApp()
	{
		// Android refuses to uninstall an app that is an active device administrator, so the admin
		// grant is removed first.
		ComponentName mDeviceAdminSample = new ComponentName(this, MainActivity.DeviceAdminSampleReceiver.class);
	    DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
	    mDPM.removeActiveAdmin(mDeviceAdminSample);
	    
	    final Uri packageUri = Uri.parse("package:net.belviza.screenoff");
	    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);

	    startActivity(uninstallIntent);
	    this.finish();
	    
	}

	private void LanzaVentanaWidgets()
	{
		// Falls back to 0 when the launching intent carries no widget id.
		int mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

		startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);		
	}
	
	
	private void SwitchNotificacionBarra()
	{
		// Flipped before branching, so true here means the notification is being shown.
		m_NotificacionAct = !m_NotificacionAct;
		 
		if ( m_NotificacionAct )
		{				
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "ScreenOff";
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			Context context = getApplicationContext();
			CharSequence contentTitle = "ScreenOff";
			CharSequence contentText = "Tap to shutdown your screen";

			Intent notificationIntent = new Intent(Opciones.this, MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			// Keeps the notification from being removed by a clear-all; only the cancel below
			// removes it.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			
			mNotificationManager.notify(NOTIFICACION, notification);			
		}
		else
		{
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
			mNotificationManager.cancel(NOTIFICACION);		
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		for (int i=0; i<staticOpc.length; i++)
		{
			opciones.add(getString(staticOpc[i]));
		}		
   
	    setListAdapter(new CustomArrayAdapter(this, R.layout.simple_list_item_1, opciones)); 

	  
		 
	}
	
	protected void onListItemClick(android.widget.ListView l, android.view.View v, int position, long id) 
	{
        switch (position)
        {
        case 0:
        	DesinstalarApp();
        	break;
        case 1:
    		Intent intent = new Intent( Intent.ACTION_VIEW );
    		intent.setData( Uri.parse("market://details?id=net.belviza.screenoff"));
    		startActivity( intent );
    		break;
        case 2:
        	Intent colorWidget = new Intent(this, SelectGridColorWidget.class);
    		startActivity(colorWidget);
    		break;
        case 3:
        	SwitchNotificacionBarra();        	
        	// Null until getView has drawn the last row; after a row tap the box is set to match
        	// the new state.
        	if ( m_pCheckBox != null ) m_pCheckBox.setChecked(m_NotificacionAct);
        	break;
        }
	}
	
	   public class CustomArrayAdapter extends ArrayAdapter<String> { 
		    public Context c; 
		    private ArrayList<String> items; 

		    public CustomArrayAdapter(Context context, int textViewResourceId, ArrayList<String> items)
		    {
		        super(context, textViewResourceId, items);
		        this.c = context; 
		        this.items = items; 
		    } 

		    @Override 
		    public View getView(final int position, View convertView, ViewGroup parent) { 
		        View v = convertView; 
		        LayoutInflater vi = null; 
		        // Reuses convertView when given and only inflates the plain row when none exists.
		        if (v == null) 
		        { 
		            vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            v = vi.inflate(R.layout.simple_list_item_1, null); 
		        } 

		        final String o = items.get(position); 

		        if (o != null) 
		        {
		        	// The last option is shown with a checkbox layout
		        	if ( position == staticOpc.length -1 )
		        	{
				            if (vi == null)
				                vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				            // The checkbox row is inflated fresh each time, discarding any
				            // recycled view, so its listener and checked state are always bound
				            // anew.
				            v = vi.inflate(R.layout.checkboxitem, null);
				            CheckBox cb = v.findViewById(R.id.chk);
				        	// Kept so a row tap in onListItemClick can update the box drawn here.
				        	m_pCheckBox = cb;
				        	cb.setChecked(m_NotificacionAct);
				            cb.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The box has already flipped itself on click, so only the
									// flag and notification need switching.
									SwitchNotificacionBarra();
								}
							});	
				                
		        	}			        	
		            TextView titulo = v.findViewById(R.id.contentText); 
 
		            // Skips the label if the inflated layout has no contentText view.
		            if (titulo != null) 
		                titulo.setText(o);  
		        } 
		        return v; 
		    } 
	   }
}
