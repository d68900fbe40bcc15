/*
 * Schedules the repeating alarm that drives CheckAlarmReceiver: when background notifications are
 * on, creation reads the interval preference and registers a wakeup alarm tagged with this app's
 * id that fires at once and then every interval milliseconds. Destroying the service cancels it,
 * and binding hands out a LocalBinder for in-process access.
 */
package cn.ralrotra.client877841;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.ralrotra.client877841.api.LogPrint;

public class CheckNewService extends Service {
	/**
	 * The default is six hours (21,600,000 ms). The field is static, so a value read from
	 * preferences becomes the default for later creations in the same process.
	 */
	static long interval=1000*60*60*6;
	AlarmManager am=null;
	PendingIntent pii=null;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Class for client binding. 
	 */
	public class LocalBinder extends Binder {
		CheckNewService getService() {
			return CheckNewService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		LogPrint.d("CheckNewService","service onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		LogPrint.d("CheckNewService","service create");
		
		SharedPreferences settings = this.getSharedPreferences("cn.ralrotra.client877841_preferences", MODE_PRIVATE);
		
		boolean BackgroundNotification=settings.getBoolean("bgnotification", this.getString(R.string.BackgroundNotification).equals("1"));
		if(BackgroundNotification)
		{
			LogPrint.d("CheckNewService","startING");
			interval=Long.parseLong(settings.getString("interval", String.valueOf(interval)));
			LogPrint.d("CheckNewService","interval:"+interval);
			
			Intent alarmintent=new Intent(this,CheckAlarmReceiver.class);
			alarmintent.putExtra("AppID","cn.ralrotra.client877841");
			
			am=(AlarmManager)this.getSystemService(ALARM_SERVICE);
			// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
			// creation, so setRepeating replaces the earlier alarm and onDestroy's cancel matches
			// it.
			pii=PendingIntent.getBroadcast(this, 0, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),interval, pii);	
		}
		else
		{
			LogPrint.d("CheckNewService","service:bgnotification false");
		}
		
	}
	
	public void onDestroy()
	{
		LogPrint.d("CheckNewService","onDestroy");
		// Both fields stay null when background notifications are off, so there is nothing to
		// cancel.
		if(am!=null&&pii!=null)
			am.cancel(pii);
		
		super.onDestroy();
	}
}
