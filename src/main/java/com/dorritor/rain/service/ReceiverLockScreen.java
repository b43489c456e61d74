/*
 * Starts the LockScreen overlay service when the screen turns on or the device boots. It does so
 * only when the network is up, no call is ringing or active, and the lock-screen setting is on.
 * Any other case or action calls PermissionHelper.resetLockScreen instead. Call state is read from
 * TelephonyManager on each broadcast when DeviceStateHelper reports it available, and kept in the
 * ringing and inCall fields.
 */
package com.dorritor.rain.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dorritor.rain.utils.DeviceStateHelper;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.database.PreferenceHelper;
import com.utility.DebugLog;

public class ReceiverLockScreen extends BroadcastReceiver {

	
	/**
	 * Per receiver instance; only updated when phone state can be read, otherwise they keep
	 * earlier values, false for a new instance.
	 */
	public volatile boolean ringing = false;
	public volatile boolean inCall = false; 
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if(DeviceStateHelper.getInstance().isPhoneStateAvailable(context)) {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// RINGING only sets ringing, OFFHOOK moves from ringing to in-call, IDLE clears both.
			switch (telephony.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					DebugLog.loge("CALL_STATE_RINGING");
					ringing = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					DebugLog.loge("CALL_STATE_OFFHOOK");
					inCall = true;
					ringing = false;
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					DebugLog.loge("CALL_STATE_IDLE");
					ringing = false;
					inCall = false;
					break;
				default:
					break;
			}
		}

		if(PermissionHelper.isNetworkAvailable(context) && (action.equals(Intent.ACTION_SCREEN_ON)
				|| action.equals(Intent.ACTION_BOOT_COMPLETED)) && !inCall && !ringing &&
				PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
			try {
				Intent lockServiceIntent = new Intent(context, LockScreen.class);
				// Stopping before starting makes LockScreen run onCreate again, building fresh
				// overlay windows.
				context.stopService(lockServiceIntent);
				lockServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startService(lockServiceIntent);
				// After a boot nothing else has registered this receiver for screen on yet.
				context.startService(new Intent(context, ServiceLockScreen.class));
			} catch (Exception e) {
				DebugLog.loge(e);
			}
		}else {
			// Reached by every case that does not start the overlay, including actions other than
			// screen on and boot.
			PermissionHelper.resetLockScreen(context);
		}
	}
}
