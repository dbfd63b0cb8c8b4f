/*
 * Locks the screen when the app is launched. onCreate first gets the DevicePolicyManager, then
 * shows the info through InfoWindow. When show returns true, onInfoAgreedTo runs at once;
 * otherwise it waits for the OnInfoAgreedTo callback. The lock needs active device-admin rights,
 * so without them the system screen for adding an admin is opened, and the outcome comes back
 * through onActivityResult.
 */
package net.belviza.screenoff;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher icon: once the info is accepted it locks the screen through the device-admin
 * rights, asking for them first where the app is not yet an active admin.
 */
public class MainActivity extends Activity implements InfoWindow.OnInfoAgreedTo
{
	/**
	 * Links the admin-rights screen's result back to onActivityResult; any other request code, or
	 * any result but RESULT_OK, finishes without locking.
	 */
	private static final int REQUEST_ENABLE_ADMIN = 1;

	/** The device admin whose force-lock policy turns the screen off. */
	public static class DeviceAdminSampleReceiver extends DeviceAdminReceiver
	{
	}

	/**
	 * Set in onCreate before the info can be accepted; onInfoAgreedTo and ApagaPantalla both rely
	 * on it.
	 */
	private DevicePolicyManager m_DPM;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_DPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

		if ( InfoWindow.show(this) ) onInfoAgreedTo();
	}

	@Override
	public void onInfoAgreedTo()
	{
		ComponentName admin = new ComponentName(this, DeviceAdminSampleReceiver.class);
		// When rights are already active it locks at once; otherwise it asks the system to add
		// this receiver and shows the app's explanation text.
		if ( m_DPM.isAdminActive(admin) )
		{
			ApagaPantalla();
		}
		else
		{
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.add_admin_extra_app_text));
			startActivityForResult(intent, REQUEST_ENABLE_ADMIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ( requestCode == REQUEST_ENABLE_ADMIN && resultCode == RESULT_OK ) ApagaPantalla();
		else finish();
	}

	private void ApagaPantalla()
	{
		// lockNow works only with active admin rights, which both callers have checked or just
		// received; finish keeps the activity from staying open behind the lock.
		m_DPM.lockNow();
		finish();
	}
}
