/*
 * Checks the launcher and the daily reminder. Starting the launcher routes both buttons to the
 * capture screen with an "identifier" extra, schedules a repeating daily alarm aimed at
 * AlarmReceiver, and loads the interstitial. The receiver, called directly many times, posts
 * notification 0 with the app name as its title, one of its messages as its text, and a tap that
 * opens the launcher again.
 */
package com.wellanex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void offersANewOrTheSavedStoryAndSetsTheReminder() {
		ZettaCameraLaunchActivity activity = Robolectric.buildActivity(ZettaCameraLaunchActivity.class).setup().get();
		activity.findViewById(R.id.new_story).performClick();
		activity.findViewById(R.id.continue_story).performClick();
		// The most recent start comes out first, so Continue's "oldstory" is read before New's
		// "newstory".
		for (String identifier : new String[] { "oldstory", "newstory" }) {
			Intent capture = shadowOf(activity).getNextStartedActivity();
			assertEquals(ZettaCameraPicTakenActiity.class.getName(), capture.getComponent().getClassName());
			assertEquals(identifier, capture.getStringExtra("identifier"));
		}

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm repeats once a day and fires AlarmReceiver.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(InterstitialAdHelper.isLoaded());
	}

	@Test
	public void theReminderOpensTheLauncherWithAnyOfItsMessages() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmReceiver receiver = new AlarmReceiver();
		Set<CharSequence> shown = new HashSet<>();
		// Each call replaces notification 0. 300 rounds give every message a chance to appear.
		for (int i = 0; i < 300; i++) {
			receiver.onReceive(app, new Intent());
			Notification notification = shadowOf(manager).getNotification(0);
			assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
			shown.add(shadowOf(notification).getContentText());
			assertEquals(ZettaCameraLaunchActivity.class.getName(),
					shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		// The set of texts shown must equal the receiver's messages exactly: nothing outside the
		// list, and each message at least once.
		assertEquals(new HashSet<CharSequence>(Arrays.asList(receiver.messages)), shown);
	}
}
