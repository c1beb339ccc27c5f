/*
 * Drives the editing screen and its preview view under Robolectric. setUp writes two solid grey
 * temp photos of 120 by 240, and start opens the editor with 3/4 of that size (90 by 180), as the
 * capture screen does. The tests tap the preview to toggle which photos are selected. They apply
 * effects from the filter gallery, change the title's text, font, size and colour through menus
 * and dialogs, and save the story as a PNG that opens the final screen. They also check the back
 * and missing-storage dialogs. Reading single pixels against GREY shows whether an effect reached
 * a photo.
 */
package com.wellanex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.imagefilter.effects.PhotoEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * The solid fill of both story photos. A pixel still equal to it means no effect changed that
	 * photo.
	 */
	static final int GREY = 0xff808080;

	@Before
	public void setUp() throws Exception {
		Photos.host();
		Photos.story(2, 120, 240, GREY);
	}

	/** The editor as the capture screen opens it: two photos and 3/4 of their size. */
	private static ZettaCameraEditingActivity start() {
		// 90 and 180 are 3/4 of the 120 by 240 temp photos.
		Intent intent = new Intent().putExtra("photos", 2).putExtra("cutomizedWidth", 90).putExtra("cutomizedHeight", 180);
		return Robolectric.buildActivity(ZettaCameraEditingActivity.class, intent).setup().get();
	}

	/**
	 * A down and an up at the same point, in the view's own coordinates, make one tap.
	 */
	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * The thumbnail comes from the adapter and is clicked with its position as its id. It is
	 * returned so a test can check the drawable the click put on it.
	 */
	private static View applyEffect(ZettaCameraEditingActivity activity, int position) {
		ZettaCameraSketchGallery gallery = (ZettaCameraSketchGallery) activity.findViewById(R.id.filter_gallery);
		View thumbnail = gallery.getAdapter().getView(position, null, gallery);
		gallery.performItemClick(thumbnail, position, position);
		return thumbnail;
	}

	/**
	 * The click is followed by running the main looper, so the dialog's listeners and its
	 * dismissal have happened before the caller checks.
	 */
	private static AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void showsThePhotosSideBySideAndATapFramesOne() {
		ZettaCameraMyView view = start().myView;
		// 20 + 2 * (90 + 15) - 15 + 20 wide, 20 + 180 + 70 high
		assertEquals(235, view.getMeasuredWidth());
		assertEquals(270, view.getMeasuredHeight());
		// The preview scales each photo to the 90-wide size it was given.
		assertEquals(90, view.bitmaps[1].getWidth());

		// The second photo starts at 20 + 90 + 15 = 125, so x = 135 is 10 px inside it. y = 30 is
		// inside the photos' band from 20 to 200. A second tap at the same point clears the
		// selection.
		tap(view, 20 + 105 + 10, 30);
		assertTrue(view.selected[1]);
		tap(view, 20 + 105 + 10, 30);
		assertFalse(view.selected[1]);
		// the right margin and the title band select nothing
		tap(view, 230, 30);
		tap(view, 30, 250);
		assertFalse(view.selected[0] || view.selected[1]);

		// both views, inflated from a layout file with no story yet, draw a blank page
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Each draw is only checked for not throwing.
		new ZettaCameraMyView(view.getContext(), (AttributeSet) null).draw(canvas);
		new ZettaCameraSplittedView(view.getContext(), (AttributeSet) null).draw(canvas);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theMenusAndTheOpenGalleryFitAPhoneScreen() {
		ZettaCameraEditingActivity activity = start();
		// The effects button opens the filter gallery.
		activity.findViewById(R.id.effects).performClick();
		Photos.assertOnScreen(activity, true, R.id.effects, R.id.texteffect);
		// the gallery's negative left margin leaves it wider than the screen
		Photos.assertOnScreen(activity, false, R.id.filter_gallery);
		activity.findViewById(R.id.texteffect).performClick();
		// The text button's submenu shows four more buttons, and all six must fit wholly in the
		// window.
		Photos.assertOnScreen(activity, true, R.id.effects, R.id.texteffect, R.id.textfont, R.id.textSize, R.id.textcolor, R.id.textedit);
	}

	@Test
	public void appliesTheChosenEffectToSelectedPhotosOnly() throws Exception {
		ZettaCameraEditingActivity activity = start();
		activity.findViewById(R.id.effects).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_gallery).getVisibility());
		// With no photo selected, an effect only shows the toast, and the first photo keeps its
		// grey.
		applyEffect(activity, 1);
		assertEquals("Please select the images to apply the effect.", ShadowToast.getTextOfLatestToast());
		assertEquals(GREY, activity.myView.bitmaps[0].getPixel(5, 5));

		// (30, 30) lies inside the first photo, which spans 20 to 110 across and 20 to 200 down.
		tap(activity.myView, 30, 30);
		View thumbnail = applyEffect(activity, 1);
		// The expected colour is the same effect applied to the first photo's scaled copy. The
		// selected photo changes, the other stays grey, and effects[0] records position 1.
		Bitmap passionate = PhotoEffect.PASSIONATE.apply(activity.myView.scaledBitmaps[0]);
		assertEquals(passionate.getPixel(5, 5), activity.myView.bitmaps[0].getPixel(5, 5));
		assertEquals(GREY, activity.myView.bitmaps[1].getPixel(5, 5));
		assertEquals(1, activity.myView.effects[0]);
		// The chosen thumbnail switches to its hover drawable.
		assertEquals(R.drawable.zzet_effect_passionate_hover,
				shadowOf(((ImageView) thumbnail).getDrawable()).getCreatedFromResId());
		// The effect work runs in a thread nested in the activity, and it must end within five
		// seconds.
		Photos.assertThreadsEnd(ZettaCameraEditingActivity.class);
	}

	@Test
	public void titleTextFontSizeAndColourChangeThePreview() {
		ZettaCameraEditingActivity activity = start();
		// The text button shows the submenu and opens the title dialog, whose view is an EditText.
		activity.findViewById(R.id.texteffect).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.submenu).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("OurTrip");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("OurTrip", activity.myView.title);

		activity.findViewById(R.id.textfont).performClick();
		ListView fonts = (ListView) activity.findViewById(R.id.font_list);
		assertEquals(View.VISIBLE, fonts.getVisibility());
		android.graphics.Typeface before = activity.myView.textPaint.getTypeface();
		// Font item 2 gives the title paint a different typeface and hides the list.
		fonts.performItemClick(null, 2, 2);
		assertNotSame(before, activity.myView.textPaint.getTypeface());
		assertEquals(View.INVISIBLE, fonts.getVisibility());

		activity.findViewById(R.id.textSize).performClick();
		((ListView) activity.findViewById(R.id.size_list)).performItemClick(null, 4, 4);
		assertEquals(40f, activity.myView.textPaint.getTextSize(), 0f);

		int color = activity.myView.textPaint.getColor();
		activity.findViewById(R.id.textcolor).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// The tap lands at the left edge of the hue bar, halfway down. The expected colour keeps
		// the old saturation and value and only sets the hue to 180.
		tap(hue, 0, hue.getMeasuredHeight() / 2f);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[0] = 180f;
		assertEquals(Color.HSVToColor(hsv), activity.myView.textPaint.getColor());
	}

	@Test
	public void savesTheStoryWithThePreviewsEffectsAndOpensTheFinalScreen() throws Exception {
		ZettaCameraEditingActivity activity = start();
		// The counter names the file: with "7" the save writes MyStory7.png and stores "8".
		activity.prefs.edit().putString("counter", "7").commit();
		tap(activity.myView, 30, 30);
		applyEffect(activity, 1);
		int shown = activity.myView.bitmaps[0].getPixel(5, 5);

		shadowOf(activity).clickMenuItem(R.id.action_save);
		// on a device its thread shows the progress dialog long before the story is written
		for (int wait = 0; activity.progressDialog == null && wait < 500; wait++) Thread.sleep(10);
		// Once the dialog exists, running the main looper lets the save finish and start the final
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		File saved = new File(Environment.getExternalStorageDirectory(), "SplitCamera/SplitCameraStories/MyStory7.png");
		Bitmap story = BitmapFactory.decodeFile(saved.getPath());
		// 4/3 of the preview: photos of 120 x 240 with the same margins
		assertEquals(20 + 2 * (120 + 15) - 15 + 20, story.getWidth());
		assertEquals(20 + 240 + 70, story.getHeight());
		// A point inside the first photo keeps the colour the effect gave it in the preview. The
		// second photo, which starts at 20 + 135 = 155, is still grey.
		assertEquals(shown, story.getPixel(20 + 5, 20 + 5));
		assertEquals(GREY, story.getPixel(20 + 135 + 5, 20 + 5));
		assertEquals("8", activity.prefs.getString("counter", null));

		Intent last = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZettaCameraLastActivity.class.getName(), last.getComponent().getClassName());
		// the final screen, opened with that intent, shares the PNG that the save wrote
		ZettaCameraLastActivity share = Robolectric.buildActivity(ZettaCameraLastActivity.class, last).setup().get();
		share.findViewById(R.id.others).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Uri.fromFile(saved), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		// The config extra begins with fields such as 30.0, the font name, a colour value and the
		// 120 and 240 photo size, each ending in "break".
		assertTrue(last.getStringExtra("config").startsWith("30.0breakStrassman Scriptbreak-7535831break120break240break"));
		assertTrue(activity.isFinishing());
		Photos.assertThreadsEnd(ZettaCameraEditingActivity.class);
	}

	@Test
	public void backAsksBeforeLeavingAndMissingStorageEndsTheEditor() {
		ZettaCameraEditingActivity activity = start();
		activity.onBackPressed();
		// Choosing the negative button only closes the dialog, and the editor stays open.
		assertFalse(click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// With storage removed, the editor opens straight into an alert, and its positive button
		// ends the editor.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SD card not found !!!", shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
