/*
 * Handles each alarm broadcast: with background notifications on, it accepts only intents whose
 * AppID extra is this app's own id, then requires a usable network and a current hour inside the
 * saved start/end window. It then asks Content.NewCheck on a worker thread for items newer than
 * the saved lastID. On a successful status it saves the returned id, and when NewCount is nonzero
 * it posts one notification whose tap opens AlarmAlert with the item fields. onReceive stores its
 * context in _context, which CheckIsNetworkConnect reads, so that method depends on onReceive
 * having run first.
 */
package cn.ralrotra.client877841;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.ralrotra.client877841.api.Content;
import cn.ralrotra.client877841.api.LogPrint;
import cn.ralrotra.client877841.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver
{
	/**
	 * Static, so it keeps adding each notified count across broadcasts for the life of the
	 * process; nothing here resets it.
	 */
	public static int ShowCount=0;
	NotificationManager mNotificationManager;
	/**
	 * A fixed id means each new notification replaces the one already shown rather than adding a
	 * second.
	 */
	static final int NOTIFY_ID = 1;
	Context _context;
	@Override
	public void onReceive(Context context, Intent intent) {
		_context = context;
		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences settings = context.getSharedPreferences(
				"cn.ralrotra.client877841_preferences", Context.MODE_PRIVATE);
		// When the preference has never been set, the default is true only if the
		// BackgroundNotification string resource is exactly "1".
		boolean BackgroundNotification = settings
				.getBoolean(
						"bgnotification",
						context.getString(
								R.string.BackgroundNotification).equals("1"));

		if (BackgroundNotification) {
			// If the intent has no extras, getExtras returns null and the resulting exception is
			// caught here, so the broadcast is dropped silently.
			try
			{
			String AppID = intent.getExtras().getString("AppID");
			if (AppID == null) {
				LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:null");
				return;
			}

			if (AppID != null && !AppID.equals("cn.ralrotra.client877841")) {
				LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:" + AppID);
				return;
			}
			}
			catch(Exception ex)
			{
				return;
			}

			// Both hours are kept as strings in preferences and parsed as 24-hour values; the
			// defaults give a 7 to 20 window.
			int starttime = Integer.parseInt(settings.getString("starttime", "7"));
			int endtime = Integer.parseInt(settings.getString("endtime", "20"));
			LogPrint.d("CheckNewService", "starttime:" + starttime+",endtime"+endtime);
			// The "HH" pattern yields the current hour from 0 to 23 in the device's default time
			// zone.
			int nowtime = Integer.parseInt(new SimpleDateFormat("HH")
					.format(new Date()));

			if (!CheckIsNetworkConnect()) {
				LogPrint.d("CheckNewService", "Network not connect");
				return;
			}

			// Both ends are inclusive by hour: with 7 and 20, a check at 20:59 runs but one at
			// 21:00 is skipped, and a start later than the end rejects every hour.
			if (nowtime < starttime || nowtime > endtime) {
				LogPrint.d("CheckNewService", "Time error");
				return;
			}

			// The network request runs on a new thread so it stays off the thread that calls
			// onReceive.
			new Thread() {
				public void run() {
					try
					{
						LogPrint.d("CheckNewService", "Checking new content...");
						SharedPreferences settings = context.getSharedPreferences(
								"cn.ralrotra.client877841_preferences", Context.MODE_PRIVATE);
						boolean isvibrate = settings.getBoolean("vibrate", false);
						// With no saved id the check starts from "0", asking for everything after
						// id 0.
						String LastID = settings.getString("lastID", "0");
						Model.NewCheck newcheck=Content.NewCheck(context, LastID);

						Model.Tuisong tsitem=new Model.Tuisong();

						tsitem.NewContent=newcheck.NewContent;
						// An empty NewLastID counts as 0 here; the check below then keeps the saved id.
						tsitem.NewLastID=newcheck.NewLastID.equals("")?0:Long.parseLong(newcheck.NewLastID);
						tsitem.ZhuiType=newcheck.ZhuiType;
						tsitem.ZhuiID=newcheck.ZhuiID;

						LogPrint.d("CheckNewService","OK,LastID:"+newcheck.NewLastID+",newCount:"+newcheck.NewCount);
						// When the status flag is false, nothing is saved and no notification is
						// posted.
						if(newcheck.Status.Status)
						{
							// A returned id of "0" or "" keeps the saved lastID, so the next check
							// asks from the same point again.
							if(!newcheck.NewLastID.equals("0")&&!newcheck.NewLastID.equals(""))
							{
							LastID=newcheck.NewLastID;
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("lastID", LastID);
							editor.commit();
							}
							int newCount = newcheck.NewCount;

							LogPrint.d("CheckNewService","OK,LastID:"+LastID+",newCount:"+newCount);
							if (newCount != 0) {
								ShowCount+=newCount;
								CharSequence tickerText = context
										.getString(R.string.app_name);
								long when = System.currentTimeMillis();
								String title = context.getString(R.string.new_)
										+ context.getString(R.string.app_name)
										+ context.getString(R.string.message);
								String msg = newcheck.NewContent;
								
			    			    // The tap target receives the fields copied into tsitem, with
			    			    // NewLastID passed as a long.
			    			    Intent i = new Intent(context, AlarmAlert.class);
			    			    Bundle data = new Bundle();
			    			    data.putInt("SCID", tsitem.SCID); 
			    			    data.putInt("SoftID", tsitem.SoftID); 
			    			    data.putLong("NewLastID",tsitem.NewLastID);
			    			    data.putString("NewContent", tsitem.NewContent); 
			    			    data.putInt("ZhuiType", tsitem.ZhuiType); 
			    			    data.putInt("ZhuiID", tsitem.ZhuiID); 
			    			    
			    			    i.putExtras(data);
			    				    
		    					// Request code 0 with FLAG_UPDATE_CURRENT reuses one
		    					// PendingIntent, so its extras are replaced by the latest check's
		    					// values.
		    					PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
								Notification notification = new Notification(
										R.drawable.icon32x32, tickerText,
										when);
								// Sound is always added; vibration is added only when the vibrate
								// preference is on.
								notification.defaults |= Notification.DEFAULT_SOUND;
								if (isvibrate) {
									notification.defaults |= Notification.DEFAULT_VIBRATE;
								}
								// Auto-cancel removes the notification once the user taps it.
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.setLatestEventInfo(context,
										title, msg, pendingIntent);
								
								LogPrint.d("CheckNewService"
										, "Ready notify:"
										+ newCount);
								mNotificationManager.notify(NOTIFY_ID,
										notification);
							}
					}
					}
					catch(Exception ex)
					{
						// Any failure in the check, including a NewLastID that is not a number, is
						// only logged, and nothing is saved or shown.
						LogPrint.d("CheckNewService","error2:"+ex.getMessage());
					}
				}
			}.start();
		}
	}
	
	/**
	 * Returns true only when there is an active network, background data is allowed, and it is
	 * either connected Wi-Fi or a connected mobile network with a nonzero subtype that is not
	 * roaming; every other case stays false.
	 */
	public boolean CheckIsNetworkConnect() {
		ConnectivityManager cm;
		cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		boolean IsNetworkConnected = false;
		if (networkInfo != null && cm.getBackgroundDataSetting()) {
			int nType = networkInfo.getType();
			int nSubType = networkInfo.getSubtype();
			// A roaming mobile connection counts as unavailable even when it is connected.
			if (nType == ConnectivityManager.TYPE_MOBILE
					&& nSubType > 0
					&& telManager.isNetworkRoaming()) {
				IsNetworkConnected = false;
			} else if (nType == ConnectivityManager.TYPE_MOBILE
					&& nSubType > 0
					&& !telManager.isNetworkRoaming()) {
				IsNetworkConnected = networkInfo.isConnected();
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				IsNetworkConnected = networkInfo.isConnected();
			}
		}
		return IsNetworkConnected;
	}

}
