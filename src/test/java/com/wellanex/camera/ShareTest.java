/*
 * Checks the final screen, which gets the saved story's "path" and "photos" extras. Its share row
 * sends that PNG to an app only when that app is installed, and otherwise shows a toast. A chooser
 * covers every other app. Back and Up both show an interstitial first and leave on the second
 * press. A "SHOW_INTERSTITIAL" default preference flips on each show, switching between the
 * helper's ad and another source. setUp writes a 40 by 40 grey story file for the screen to share.
 */
package com.wellanex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The saved story that the screen under test is given as its path.
	 */
	private File story;

	@Before
	public void setUp() throws Exception {
		Photos.host();
		// Written where the editor saves stories, so shared Uris can be compared with
		// Uri.fromFile.
		story = Photos.write(new File(Environment.getExternalStorageDirectory(), "SplitCamera/SplitCameraStories/MyStory1.png"),
				Photos.encode(Photos.halves(40, 40, 0xff808080, 0xff808080), Bitmap.CompressFormat.PNG));
	}

	/** The final screen as the editor opens it after a save. */
	private ZettaCameraLastActivity start() {
		Intent intent = new Intent().putExtra("path", story.getAbsolutePath()).putExtra("photos", 2);
		return Robolectric.buildActivity(ZettaCameraLastActivity.class, intent).setup().get();
	}

	@Test
	public void sharesTheSavedStoryToInstalledAppsOnly() {
		ZettaCameraLastActivity activity = start();
		LinearLayout row = (LinearLayout) activity.findViewById(R.id.share_imageLayout_container);
		// The row holds the six share buttons and nothing else.
		assertEquals(6, row.getChildCount());
		for (int id : new int[] { R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.messenger, R.id.twitter, R.id.others })
			assertNotNull(row.findViewById(id));

		// Only WhatsApp is installed, so its button sends straight to that package while
		// Facebook's button starts nothing.
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		whatsapp.applicationInfo = new ApplicationInfo();
		whatsapp.applicationInfo.packageName = "com.whatsapp";
		shadowOf(activity.getPackageManager()).installPackage(whatsapp);
		activity.findViewById(R.id.whatsapp).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals(Uri.fromFile(story), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.facebook).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.install_facebook_app_msg), ShadowToast.getTextOfLatestToast());

		// Others wraps the same send in a chooser.
		activity.findViewById(R.id.others).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Uri.fromFile(story), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

		// opened with no saved file, the screen shows and shares nothing
		activity = Robolectric.buildActivity(ZettaCameraLastActivity.class).setup().get();
		// With no path extra, neither a direct share nor the chooser starts anything.
		activity.findViewById(R.id.whatsapp).performClick();
		activity.findViewById(R.id.others).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void firstBackShowsAnInterstitialFromAlternatingSourcesAndTheSecondLeaves() {
		// The launch activity is built but not set up, just enough to load the helper's ad so it
		// can be compared afterwards.
		InterstitialAdHelper.loadInterstitial(Robolectric.buildActivity(ZettaCameraLaunchActivity.class).get());
		Object helperAd = ReflectionHelpers.getStaticField(InterstitialAdHelper.class, "interstitialAd");
		ZettaCameraLastActivity activity = start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// the native ad never arrived, so a tap on its image opens nothing
		activity.findViewById(R.id.imageView_StartApp_NativeAd_Container).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The first Back shows the helper's ad instead of leaving and sets the flag to true. The
		// second Back finishes.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(prefs.getBoolean("SHOW_INTERSTITIAL", false));
		// the helper's ad was shown and the next one loaded in its place
		Object nextAd = ReflectionHelpers.getStaticField(InterstitialAdHelper.class, "interstitialAd");
		assertNotSame(helperAd, nextAd);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// the next screen's first Up shows the other source's ad and leaves the helper's
		activity = start();
		// The action bar shows Up, and selecting it is handled.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertFalse(activity.isFinishing());
		// The flag turns false, and the helper's ad is left as it was, so this show came from the
		// other source.
		assertFalse(prefs.getBoolean("SHOW_INTERSTITIAL", true));
		assertSame(nextAd, ReflectionHelpers.getStaticField(InterstitialAdHelper.class, "interstitialAd"));
		// As with Back, the second Up leaves.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theNativeAdImageAndTheShareButtonsFitAPhoneScreen() {
		// On a 360 by 640 dp phone, the ad image and all six share buttons must fit wholly in the
		// window.
		Photos.assertOnScreen(start(), true, R.id.imageView_StartApp_NativeAd_Container, R.id.whatsapp, R.id.facebook, R.id.instagram,
				R.id.messenger, R.id.twitter, R.id.others);
	}

	@Test
	public void theSplitScreenShowsTheFinalLayout() {
		// The split screen inflates the same views as the final screen: the share row and the ad
		// image.
		ZettaCameraMySplitActivity activity = Robolectric.buildActivity(ZettaCameraMySplitActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.share_imageLayout_container));
		assertNotNull(activity.findViewById(R.id.imageView_StartApp_NativeAd_Container));
	}
}
