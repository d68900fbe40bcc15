/*
 * Robolectric tests of the background check from alarm to screen. Each test runs ContentServer on
 * localhost:8087 over a fresh TSV file, fires the alarm CheckNewService schedules and waits for
 * CheckAlarmReceiver's worker threads. The tests then check the posted notification, the lastID
 * kept in the preferences and the AlarmAlert screen the notification opens, plus the cases where
 * nothing may be posted.
 */
package cn.ralrotra.client877841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CheckAlarmReceiverTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences settings = app.getSharedPreferences("cn.ralrotra.client877841_preferences", Context.MODE_PRIVATE);
	ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	HttpServer server;
	Path data;

	@Before
	public void setUp() throws Exception {
		data = Files.createTempFile("items", ".tsv");
		// Each row is id, ZhuiType, ZhuiID and text, in unsorted order. With lastID 3, the server
		// counts ids 7 and 5 (NewCount 2) and reports row 7 because it has the highest id, not
		// because of its position.
		Files.write(data, "3\t1\t30\tolder\n7\t2\t70\tnewest\n5\t1\t50\tmiddle\n".getBytes("UTF-8"));
		server = ContentServer.start(8087, data, Paths.get("stubs/www"));
		// Hours 0 to 23 cover the whole day, so the time window never blocks the check unless a
		// test narrows it.
		settings.edit().putString("starttime", "0").putString("endtime", "23").putString("lastID", "3").commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Creating the service schedules the alarm; the test then delivers the alarm's saved broadcast
	 * itself instead of waiting for it to fire.
	 */
	void alarmFires() throws Exception {
		Robolectric.buildService(CheckNewService.class).create();
		deliver(shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent());
	}

	/**
	 * sendBroadcast only queues the broadcast, and idling the main looper runs onReceive. Any
	 * thread whose class is nested in CheckAlarmReceiver is then joined for up to 10 s, so the
	 * assertions see a finished check.
	 */
	void deliver(Intent broadcast) throws Exception {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == CheckAlarmReceiver.class) {
				thread.join(10000);
			}
		}
	}

	@Test
	public void alarmPostsNewestContentAndAlarmAlertShowsIt() throws Exception {
		alarmFires();
		// lastID moves to the newest row's id, 7.
		assertEquals("7", settings.getString("lastID", ""));
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("New Client message", shadowOf(notification).getContentTitle());
		assertEquals("newest", shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AlarmAlert.class.getName(), open.getComponent().getClassName());
		// 70 is the ZhuiID column of row 7.
		assertEquals(70, open.getIntExtra("ZhuiID", 0));

		// Built from the notification's own intent, so the screen shows what a tap would open.
		ActivityController<AlarmAlert> alert = Robolectric.buildActivity(AlarmAlert.class, open).setup();
		assertEquals("newest", ((TextView) alert.get().findViewById(R.id.content)).getText().toString());
		alert.get().findViewById(R.id.close).performClick();
		assertTrue(alert.get().isFinishing());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Notifications were cleared, so any count now comes from this check. With lastID 7 no row
		// is newer, and the server answers NewCount 0 and NewLastID "0", yet lastID must stay 7.
		alarmFires();
		assertEquals("no new items", 0, notifications.size());
		assertEquals("7", settings.getString("lastID", ""));

		// The server rereads the file on each request, so id 9 becomes the only new row.
		Files.write(data, "9\t1\t90\tlatest\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
		alarmFires();
		assertEquals("latest", shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("NewContent"));
	}

	@Test
	public void nothingIsPostedWhenTheCheckMayNotRunOrFails() throws Exception {
		// An AppID other than the package name must be ignored.
		Intent wrongApp = new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", "other.app");
		deliver(wrongApp);
		assertEquals("wrong AppID", 0, notifications.size());

		// Sets a window of just the next hour: at 14:30 both bounds become 15, and at 23:30 both
		// become 0, so the current hour is excluded.
		int otherHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
		settings.edit().putString("starttime", "" + otherHour).putString("endtime", "" + otherHour).commit();
		alarmFires();
		assertEquals("outside hours", 0, notifications.size());
		settings.edit().putString("starttime", "0").putString("endtime", "23").commit();

		// Roaming alone must stop the check.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
		alarmFires();
		assertEquals("roaming", 0, notifications.size());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(false);

		// A null active network means no connection. It is not restored because the test ends
		// here.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		alarmFires();
		assertEquals("no network", 0, notifications.size());
	}

	@Test
	public void nothingIsPostedWhenTheServerDoesNotAnswer() throws Exception {
		server.stop(0);
		alarmFires();
		assertEquals(0, notifications.size());
		// A failed request leaves lastID at 3.
		assertEquals("3", settings.getString("lastID", ""));
	}
}
