/*
 * Drives the capture screen under Robolectric. Each test starts it with an "identifier" extra
 * ("newstory" or "oldstory") and plays the camera by clicking the shutter and then handing a JPEG
 * to the screen's picture callback. It then checks the temp strips the screen writes, its photo
 * count, which controls show, and the intent that opens the editor. setUp runs Photos.host, so
 * storage reads as mounted and background tasks have finished before a test goes on. A saved story
 * is planted as temp PNGs plus a "Story0" preference, which the "oldstory" start reads back.
 */
package com.wellanex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	/**
	 * Runs before every test, so each one starts with mounted storage and the executor override,
	 * whatever state an earlier test set.
	 */
	@Before
	public void setUp() {
		Photos.host();
	}

	/**
	 * setup() takes the activity through create, start and resume. The surface callback is then
	 * made by hand, so a test's first click finds the preview surface already handed over.
	 */
	private ZettaCameraPicTakenActiity start(String identifier) {
		Intent intent = new Intent().putExtra("identifier", identifier);
		ActivityController<ZettaCameraPicTakenActiity> controller = Robolectric.buildActivity(ZettaCameraPicTakenActiity.class, intent).setup();
		ZettaCameraPicTakenActiity activity = controller.get();
		// the host creates the preview surface
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.surface)).getHolder());
		return activity;
	}

	/** Plays the camera: the shutter, then the host's JPEG handed to the screen's callback. */
	private static void capture(ZettaCameraPicTakenActiity activity, Bitmap frame) {
		// The shutter click must come before the callback, because the callback stands for the
		// camera's answer to that click. The frame is encoded as a JPEG at quality 100.
		activity.findViewById(R.id.clickpic).performClick();
		activity.pictureCallback.onPictureTaken(Photos.encode(frame, Bitmap.CompressFormat.JPEG), activity.camera);
		// Runs the work the screen posted to the main thread, so the views a test checks next are
		// already updated.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Registers one camera with the host. A test that never calls this gets no camera info from
	 * the test itself.
	 */
	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/**
	 * Writes temp PNGs 0 to photos-1 of 100 by 200 in solid green, plus the "Story0" string in the
	 * form that continuesASavedStoryAndKeepsIt expects to find written back unchanged.
	 */
	private static void saveStory(int photos) throws Exception {
		Photos.story(photos, 100, 200, Color.GREEN);
		RuntimeEnvironment.getApplication().getSharedPreferences("storypreference", 0).edit()
				.putString("Story0", photos + " " + photos + " MyCollegeLife back auto").commit();
	}

	/** A 1:2 strip as tall as the given share of the display's height. */
	private static void assertStrip(Activity activity, String path, int eighths) {
		// The two height forms differ only by integer rounding. For a display height of 801, 801 *
		// 6 / 8 = 600, while 801 - 100 * 2 = 601.
		Bitmap strip = BitmapFactory.decodeFile(path);
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals(eighths == 6 ? height * 6 / 8 : height - height / 8 * 2, strip.getHeight());
		// Width is half the height, so the strip is always 1:2 whatever the source frame's shape.
		assertEquals(strip.getHeight() / 2, strip.getWidth());
	}

	@Test
	public void takesAPhotoUprightAsAStripAndRetakeDropsIt() {
		// The back camera's sensor is turned 90 degrees, so the landscape 960 by 640 frame has to
		// come out as an upright strip.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		ZettaCameraPicTakenActiity activity = start("newstory");
		capture(activity, Photos.halves(960, 640, Color.RED, Color.BLUE));
		// Retake after the first shot discards it: the count stays 0 and OK is hidden again.
		activity.findViewById(R.id.retake).performClick();
		assertEquals(0, activity.photoCount);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ok).getVisibility());

		capture(activity, Photos.halves(960, 640, Color.RED, Color.BLUE));
		// a sensor turned by 90 degrees: cut from the upright frame, not from a sideways one
		assertStrip(activity, Photos.temp(0).getPath(), 8);
		// OK commits the strip: the count goes to 1, the first thumbnail gets the image, and the
		// second slot becomes visible as the next one to fill.
		activity.findViewById(R.id.ok).performClick();
		assertEquals(1, activity.photoCount);
		assertNotNull(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView2).getVisibility());

		// storage that can't be written: a warning, and only Retake is offered
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// The third capture happens with read-only storage, so the screen shows the alert instead
		// of writing the strip, and only Retake stays on offer.
		capture(activity, Photos.halves(960, 640, Color.RED, Color.BLUE));
		assertEquals("SD card not mounted !!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ok).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.retake).getVisibility());
	}

	@Test
	public void switchesCameraCyclesFlashAndFocuses() {
		// Two cameras, back as id 0 and front as id 1. The screen opens id 0 first, and the switch
		// button opens id 1.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 0);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
		ZettaCameraPicTakenActiity activity = start("newstory");
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		activity.findViewById(R.id.choosecamera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		// The last entry repeats autoflash to show that the cycle wraps: auto, then on, then off,
		// then auto. Each click hides the clicked icon, shows the next one, and sets the matching
		// flash mode on the camera parameters.
		int[] icons = { R.id.autoflash, R.id.onflash, R.id.offflash, R.id.autoflash };
		String[] modes = { "auto", "on", "off", "auto" };
		for (int i = 1; i < icons.length; i++) {
			activity.findViewById(icons[i - 1]).performClick();
			assertEquals(View.GONE, activity.findViewById(icons[i - 1]).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(icons[i]).getVisibility());
			assertEquals(modes[i], activity.camera.getParameters().getFlashMode());
		}
		// A click on the preview surface asks the camera to autofocus.
		activity.findViewById(R.id.surface).performClick();
		assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
	}

	@Test
	public void addsAPickedPhotoTurnedByItsExifAngle() throws Exception {
		ZettaCameraPicTakenActiity activity = start("newstory");
		// The gallery button starts a pick for a result on the external images collection. The
		// test keeps that intent so it can answer it.
		activity.findViewById(R.id.selectGallary).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// a photo that can't be written is reported and not counted
		assertTrue(new File(Photos.temp(0), "taken").mkdirs());
		// Because temp(0) is now a directory, the strip for this 100 by 200 PNG cannot be written
		// there. The screen shows the toast and does not count the photo.
		File gallery = Photos.write(new File(Environment.getExternalStorageDirectory(), "DCIM/plain.png"),
				Photos.encode(Photos.halves(100, 200, Color.RED, Color.BLUE), Bitmap.CompressFormat.PNG));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("SD Card Not Found"));
		assertEquals(0, activity.photoCount);
		new File(Photos.temp(0), "taken").delete();

		// A 600 by 300 landscape JPEG whose EXIF tag says to rotate by 90 degrees.
		File picked = Photos.write(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"),
				Photos.encode(Photos.halves(600, 300, Color.RED, Color.BLUE), Bitmap.CompressFormat.JPEG));
		ExifInterface exif = new ExifInterface(picked.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		shadowOf(Looper.getMainLooper()).idle();

		// The static rotation helper is called by reflection with a Context and the file's Uri,
		// and it reads 90 from the tag.
		assertEquals(90f, (float) ReflectionHelpers.callStaticMethod(ZettaCameraPicTakenActiity.class, "getImageRotation",
				ClassParameter.from(Context.class, activity), ClassParameter.from(Uri.class, Uri.fromFile(picked))), 0f);
		// A picked photo is cut to 6/8 of the display height, while a camera shot uses the other
		// form in assertStrip.
		assertStrip(activity, Photos.temp(0).getPath(), 6);
		assertEquals(1, activity.photoCount);
		assertNotNull(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void finishNeedsTwoPhotosAndHandsOnTheirCount() {
		ZettaCameraPicTakenActiity activity = start("newstory");
		// Each round captures, accepts and then taps Finish. After the first round, with one
		// photo, Finish starts nothing. After the second round it opens the editor.
		for (int photos = 1; photos <= 2; photos++) {
			capture(activity, Photos.halves(640, 960, Color.RED, Color.BLUE));
			activity.findViewById(R.id.ok).performClick();
			activity.findViewById(R.id.finish).performClick();
		}
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZettaCameraEditingActivity.class.getName(), editor.getComponent().getClassName());
		// Exactly one activity was started over both rounds, which shows that the one-photo Finish
		// did nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Bitmap strip = BitmapFactory.decodeFile(Photos.temp(1).getPath());
		assertEquals(2, editor.getIntExtra("photos", 0));
		// The editor gets 3/4 of the strip's size. For a 300 by 600 strip, that is 225 wide and
		// 450 high.
		assertEquals(strip.getWidth() * 3 / 4, editor.getIntExtra("cutomizedWidth", 0));
		assertEquals(strip.getHeight() * 3 / 4, editor.getIntExtra("cutomizedHeight", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theControlsFitAPhoneScreenWithTwoPhotos() {
		ZettaCameraPicTakenActiity activity = start("newstory");
		for (int photos = 1; photos <= 2; photos++) {
			capture(activity, Photos.halves(640, 960, Color.RED, Color.BLUE));
			activity.findViewById(R.id.ok).performClick();
		}
		Photos.assertOnScreen(activity, true, R.id.choosecamera, R.id.autoflash, R.id.selectGallary, R.id.clickpic, R.id.finish, R.id.countinue);
		// The ad view takes no height here, so it pushes none of the controls out of the window.
		assertEquals(0, activity.findViewById(R.id.adView).getHeight());
	}

	@Test
	public void theFifthPhotoOrARestoredFiveGoStraightToEditing() throws Exception {
		// Four saved photos plus one new capture make five. OK on the fifth opens the editor at
		// once and finishes the screen.
		saveStory(4);
		ZettaCameraPicTakenActiity activity = start("oldstory");
		capture(activity, Photos.halves(640, 960, Color.RED, Color.BLUE));
		activity.findViewById(R.id.ok).performClick();
		assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("photos", 0));
		assertTrue(activity.isFinishing());

		// This overwrites temps 0 to 4. A saved story of five skips capture and opens the editor
		// while the screen starts. Its width of 75 is 100 * 3 / 4.
		saveStory(5);
		activity = start("oldstory");
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(5, editor.getIntExtra("photos", 0));
		assertEquals(75, editor.getIntExtra("cutomizedWidth", 0));
	}

	@Test
	public void continuesASavedStoryAndKeepsIt() throws Exception {
		saveStory(2);
		// The controller is kept so the test can later take the activity through pause, stop and
		// destroy.
		ActivityController<ZettaCameraPicTakenActiity> controller = Robolectric.buildActivity(ZettaCameraPicTakenActiity.class,
				new Intent().putExtra("identifier", "oldstory")).setup();
		ZettaCameraPicTakenActiity activity = controller.get();
		assertEquals(2, activity.photoCount);
		assertNotNull(((ImageView) activity.findViewById(R.id.imageView2)).getDrawable());
		// Two photos are restored: the second thumbnail has its image, and the third slot shows as
		// the next one to fill.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView3).getVisibility());
		activity.findViewById(R.id.countinue).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// After Continue and destroy, the saved string is still the same, so leaving with photos
		// keeps the story.
		assertEquals("2 2 MyCollegeLife back auto", activity.prefs.getString("Story0", null));
	}

	@Test
	public void anUnreadableStoryStartsANewOneAndBackWithNoPhotoClearsIt() {
		// A "Story0" value that cannot be parsed makes the screen start a new story with no photos
		// and the title MyCollegeLife, instead of closing.
		RuntimeEnvironment.getApplication().getSharedPreferences("storypreference", 0).edit().putString("Story0", "broken").commit();
		ZettaCameraPicTakenActiity activity = start("oldstory");
		assertEquals(0, activity.photoCount);
		assertEquals("MyCollegeLife", activity.story.getTitle());
		assertFalse(activity.isFinishing());
		// Back with no photos removes "Story0" and finishes the screen.
		activity.onBackPressed();
		assertFalse(activity.prefs.contains("Story0"));
		assertTrue(activity.isFinishing());
	}
}
