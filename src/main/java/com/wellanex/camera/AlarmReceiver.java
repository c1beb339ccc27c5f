/*
 * Posts a notification each time this broadcast is received, with text picked at random from a
 * fixed list of prompts and the app name as title. Tapping it opens the launch activity and
 * dismisses the notification.
 */
package com.wellanex.camera;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
	public final String messages[]={  
					"Create awesome collage and share with your love ones",
					"We noticed that you have lots of new images to make collage, Hurry up It's awesome",
					"Give life to your old photo ",
					"Let's make fun with collage ",
					"Tell your story using collage, Let's start now",
					"Frame your memories, It's so easy now",
					"Use awesome filters to enhance your photos",
					"Share your new AWATAR over social media",
	};
	
	 @Override
	    public void onReceive(Context context, Intent intent) {
		 	Intent notificationIntent = new Intent(context, ZettaCameraLaunchActivity.class);
		 	// Request code 0 and flags 0, so every receipt builds the same PendingIntent for the
		 	// launch activity.
		 	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		 	Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		 	
		 	// nextInt(messages.length) returns 0 to length-1, so any list size gives a valid
		 	// index; with the eight entries here that is 0 to 7.
		 	String msg=messages[new Random().nextInt(messages.length)];
		 	Notification notification=new NotificationCompat.Builder(context)
		 	.setContentTitle(context.getString(R.string.app_name))
		 	.setContentText(msg)
		 	.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		 	.setSound(soundUri)
		 	.setSmallIcon(R.drawable.icon)
		 	.setContentIntent(contentIntent)
		 	.setAutoCancel(true).build();
		 	
	        NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	        // Every post uses id 0, so a new notification replaces one still showing rather than
	        // stacking.
	        manager.notify(0, notification);
	    }
	 
	 
}
