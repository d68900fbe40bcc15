/*
 * Robolectric tests of the startup path. They check that MainActivity starts CheckNewService and
 * opens ContentActivityGroup with the zone parsed from res/raw/zone.json. They also check that
 * CheckNewService schedules or skips its repeating alarm according to the default shared
 * preferences.
 */
package cn.ralrotra.client877841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.ralrotra.client877841.api.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startRunsServiceAndOpensShippedZone() {
		// setup drives the full create, start and resume cycle. MainActivity finishes itself, but
		// the intents it started stay recorded on the application's shadow.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(CheckNewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent group = shadowOf(app).getNextStartedActivity();
		assertEquals(ContentActivityGroup.class.getName(), group.getComponent().getClassName());
		Model.ZIDInfo zone = (Model.ZIDInfo) group.getSerializableExtra("zidinfo");
		assertEquals("Zone", zone.ZName);
		// zone.json holds three actions: the second is the default tab, and the third is a tel:
		// link, which ActionHandle sends outside the app.
		assertEquals(3, zone.ActionItems.size());
		assertTrue(zone.ActionItems.get(1).DefaultAction);
		assertEquals("tel:5550100", zone.ActionItems.get(2).URL);
	}

	@Test
	public void serviceSchedulesAlarmFromSettingsAndCancelsOnDestroy() {
		// "<package>_preferences" is the default preferences file. It is written before create, so
		// the service reads the interval stored as the string "60000" and schedules a repeat of
		// 60000 ms.
		app.getSharedPreferences("cn.ralrotra.client877841_preferences", Context.MODE_PRIVATE).edit().putString("interval", "60000").commit();
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class).create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		// The alarm broadcasts to CheckAlarmReceiver with the package name as AppID, the tag the
		// receiver checks before doing anything.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("cn.ralrotra.client877841", broadcast.getStringExtra("AppID"));
		service.destroy();
		// Destroying the service must leave no alarm behind.
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void serviceSetsNoAlarmWhenNotificationIsOff() {
		// With bgnotification off, create schedules nothing.
		app.getSharedPreferences("cn.ralrotra.client877841_preferences", Context.MODE_PRIVATE).edit().putBoolean("bgnotification", false).commit();
		Robolectric.buildService(CheckNewService.class).create();
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}
}
