package com.wellanex.camera;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The app's start: a new story or the saved one, both taken on the capture screen. It also sets
 * the daily reminder that AlarmReceiver posts and loads the first interstitial.
 */
public class ZettaCameraLaunchActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		findViewById(R.id.new_story).setOnClickListener(this);
		findViewById(R.id.continue_story).setOnClickListener(this);

		// The same PendingIntent each time, so a new start replaces the alarm rather than adding one.
		PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, reminder);

		InterstitialAdHelper.loadInterstitial(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, ZettaCameraPicTakenActiity.class);
		intent.putExtra("identifier", view.getId() == R.id.new_story ? "newstory" : "oldstory");
		startActivity(intent);
	}
}
