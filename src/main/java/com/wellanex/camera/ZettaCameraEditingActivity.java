/*
 * Runs the split-picture editor: onCreate builds a SplitLayout from the intent's width, height and
 * photo count, puts a ZettaCameraMyView inside a horizontal scroll view, and wires the effect
 * thumbnails and the font, size, color and text controls. All of these change myView's per-photo
 * bitmaps and effect indices, its title or its textPaint. Saving rebuilds the layout at
 * four-thirds of the requested size and copies myView's effect indices and text styling into a
 * ZettaCameraSplittedView. A SaveTask then renders that view to a PNG on a background thread and
 * opens ZettaCameraLastActivity with the text style packed into one string. The static font,
 * textColor and textSize are the defaults used at creation, and again as the fallback when save
 * cannot read myView's paint.
 */
package com.wellanex.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ZettaCameraEditingActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Built only in startSave, so it is null before the first save; onDestroy checks for that
	 * before recycling its bitmaps.
	 */
	private ZettaCameraSplittedView splittedView;
	/**
	 * On-screen editor whose selected, bitmaps, scaledBitmaps and effects arrays are indexed by
	 * photo from 0 to editorConfig.count - 1; startSave sets it to null once the SaveTask has
	 * started.
	 */
	ZettaCameraMyView myView;
	boolean textMode;
	protected ProgressDialog progressDialog;
	ProgressDialog filterProgressDialog;
	/**
	 * True while a filter click applies its effects; guarded, like filterProgressDialog, by the
	 * activity's lock.
	 */
	private boolean filtering;
	/**
	 * Ends the looper of the thread that showed a progress dialog once that dialog is dismissed.
	 */
	private final DialogInterface.OnDismissListener quitLooper = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			Looper.myLooper().quit();
		}
	};
	/**
	 * Starts at the preview size; startSave replaces it with a layout at the output size.
	 */
	SplitLayout editorConfig;

	AlertDialog alertDialog;

	/**
	 * Computed in startSave and read again in SaveTask.onPostExecute, where they go into the
	 * config string for the next activity.
	 */
	private int outputWidth, outputHeight;
	/**
	 * The file that saveStory writes, handed on to ZettaCameraLastActivity.
	 */
	private String storyPath;
	HorizontalScrollView scrollView;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.thirdparty.sdk.SdkLauncher.init(this);

		// This preference file holds the "counter" string that numbers saved story files.
		prefs = this.getSharedPreferences("savestorypreference", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		 setContentView(R.layout.activity_edit_split_pic);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(0xff1d3969));

		actionBar.setTitle("Edit Pic");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Set here rather than where it is declared because converting dp to pixels needs the
		// resources, which are available only after the activity exists.
		textSize = dpToPx(30);
		font = Typeface.createFromAsset(getApplicationContext().getAssets(), fontNames[0] + ".ttf");
		selectedFont = fontNames[0];

		// The "cutomizedWidth" and "cutomizedHeight" keys are read as spelled and default to 0
		// when absent; startSave reads the same keys again to size the output.
		editorConfig = new SplitLayout(getIntent().getIntExtra("cutomizedWidth", 0), getIntent().getIntExtra("cutomizedHeight", 0), dpToPx(20), //
				dpToPx(20), dpToPx(20), dpToPx(70), dpToPx(15), getIntent().getIntExtra("photos", 0), ZettaCameraEditingActivity.textSize, font, textColor);

		myView = new ZettaCameraMyView(this, editorConfig);

		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		scrollView.addView(myView, layoutParams);
		// Photos are loaded only after myView has been added to the scroll view.
		myView.loadPhotos();

		RelativeLayout rlFont = (RelativeLayout) findViewById(R.id.rlfont);
		RelativeLayout rlSize = (RelativeLayout) findViewById(R.id.rlsize);
		ListView fontList = (ListView) rlFont.findViewById(R.id.font_list);
		ListView sizeList = (ListView) rlSize.findViewById(R.id.size_list);
		fontList.setOnItemClickListener(new FontClickListener());
		sizeList.setOnItemClickListener(new SizeClickListener());

		// Seeds the paint from the same statics passed to editorConfig, so the preview text starts
		// out matching the layout's text settings.
		myView.textPaint.setColor(textColor);
		myView.textPaint.setTextSize(textSize);
		myView.textPaint.setTypeface(font);

		textMode = false;

		ImageView effects = (ImageView) findViewById(R.id.effects);

		ImageView texteffect = (ImageView) findViewById(R.id.texteffect);

		effects.setClickable(true);
		texteffect.setClickable(true);

		effects.setOnClickListener(this);
		texteffect.setOnClickListener(this);
		findViewById(R.id.textfont).setOnClickListener(this);
		findViewById(R.id.textSize).setOnClickListener(this);
		findViewById(R.id.textcolor).setOnClickListener(this);
		findViewById(R.id.textedit).setOnClickListener(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int displayWidth = metrics.widthPixels;
		int densityDpi = metrics.densityDpi;

		ZettaCameraSketchGallery filterGallery = (ZettaCameraSketchGallery) findViewById(R.id.filter_gallery);
		filterGallery.setAdapter(new EffectThumbnailAdapter(this, displayWidth, densityDpi));

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) filterGallery.getLayoutParams();

		// A 1080 px wide screen gives a left margin of -(540 + 180) = -720, which shifts the
		// gallery to the left.
		mlp.setMargins(-(displayWidth / 2 + displayWidth / 6), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);

		filterGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Remember the last highlighted thumbnail, so that its normal icon can be restored
			// when another one is picked.
			View previousView = null;
			int prevPos = 0;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a save has started the editor view is gone, and taps do nothing.
				if (myView == null)
					return;
				// Position 0 leaves every photo's bitmap and effect index unchanged; only the
				// highlighted icon moves.
				if (position != 0) {
					// Counts unselected photos; the toast fires only when all of them are
					// unselected, e.g. with 3 photos and none selected, count reaches 3 on the
					// last pass.
					int count = 0;
					filtering = true;
					for (int i = 0; i < editorConfig.count; i++) {
						if (myView.selected[i]) {
							new Thread() {
								@Override
								public void run() {
									Looper.prepare();
									// One dialog for the whole click, and none once its filtering is
									// over; only the thread that shows it loops, until it is dismissed.
									synchronized (ZettaCameraEditingActivity.this) {
										if (filterProgressDialog != null || !filtering)
											return;
										filterProgressDialog = ProgressDialog.show(ZettaCameraEditingActivity.this, "", "Applying Filter...", true, false);
										filterProgressDialog.setOnDismissListener(quitLooper);
									}
									Looper.loop();
								};
							}.start();
							System.gc();
							try {
								// The gallery position indexes EffectPresets.effects directly, so
								// preset order must line up with effectIcons and effectHoverIcons;
								// if apply throws, the photo keeps its previous bitmap and effect.
								Bitmap filtered = EffectPresets.effects[position].apply(myView.scaledBitmaps[i]);
								// Each filter starts again from scaledBitmaps[i], so effects never
								// stack; the old result is recycled only when it is a separate
								// object, because bitmaps[i] may be the scaled source itself.
								if (myView.bitmaps[i] != myView.scaledBitmaps[i])
									myView.bitmaps[i].recycle();
								myView.bitmaps[i] = filtered;
								// The effect index per photo is what startSave copies into
								// splittedView.effects, so the saved output uses the same preset
								// as the preview.
								myView.effects[i] = position;
							} catch (Exception e) {
								// the previous bitmap and effect stay if the filter fails
							}
							myView.invalidate();
							if (alertDialog != null && alertDialog.isShowing())
								alertDialog.dismiss();
						} else {
							count++;
							if (count == editorConfig.count)
								Toast.makeText(getApplicationContext(), "Please select the images to apply the effect.", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Swaps the previous thumbnail back to its normal icon and gives the tapped one
				// its hover icon; both arrays are indexed by the same position.
				if (previousView != null) {
					((ImageView) previousView).setImageResource(effectIcons[prevPos]);
					previousView.invalidate();
				}
				((ImageView) view).setImageResource(effectHoverIcons[position]);
				view.invalidate();
				previousView = view;
				prevPos = position;
				try {
					// Cancels the filter progress dialog and clears the field, so the next click's
					// thread creates a new one.
					synchronized (ZettaCameraEditingActivity.this) {
						filtering = false;
						if (filterProgressDialog != null && filterProgressDialog.isShowing()) {
							filterProgressDialog.cancel();
							filterProgressDialog = null;
						}
					}
				} catch (Exception e) {
					// the dialog may already be gone
				}
			}

		});

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// On API level 13 and below, a custom action bar view is used, and its tweetter button
		// triggers startSave just like the menu's save item.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.my_custom_actionbardone, null);

			v.findViewById(R.id.tweetter).setOnClickListener(this);

			ActionBar supportActionBar = getSupportActionBar();
			supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
			supportActionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		}
	}

	/**
	 * Truncates toward zero; at a density of 2.0, dpToPx(20) returns 40 and dpToPx(30.7f) returns
	 * 61.
	 */
	final int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onPause() {
		// The ad is paused before the activity itself pauses; onResume resumes it after
		// super.onResume.
		adView.pause();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.activity_edit_pic_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity straight away, skipping the confirmation shown by
		// onBackPressed; save and home return true as handled, and other items go to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_save:
			startSave();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Builds a full-size copy of the edited story and starts SaveTask; it runs on the UI thread,
	 * and only the rendering and file writing move to the background.
	 */
	private void startSave() {
		// A save already under way has dropped myView; a second one does nothing.
		if (myView == null)
			return;
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				progressDialog = ProgressDialog.show(ZettaCameraEditingActivity.this, "", "Saving Story..", true, false);
				progressDialog.setOnDismissListener(quitLooper);
				Looper.loop();
			};
		}.start();
		// Multiplying before dividing keeps integer precision: 600 becomes 800, and 601 becomes
		// 2404 / 3 = 801.
		outputWidth = getIntent().getIntExtra("cutomizedWidth", 0) * 4 / 3;
		outputHeight = getIntent().getIntExtra("cutomizedHeight", 0) * 4 / 3;

		// Uses the text style the user chose on myView; if reading that paint throws, the layout
		// is rebuilt from the static default font, size and color.
		try {
			editorConfig = new SplitLayout(outputWidth, outputHeight, dpToPx(20), //
					dpToPx(20), dpToPx(20), dpToPx(70), dpToPx(15), getIntent().getIntExtra("photos", 0), myView.textPaint.getTextSize(),
					myView.textPaint.getTypeface(), myView.textPaint.getColor());
		} catch (Exception e) {
			editorConfig = new SplitLayout(outputWidth, outputHeight, dpToPx(20), //
					dpToPx(20), dpToPx(20), dpToPx(70), dpToPx(15), getIntent().getIntExtra("photos", 0), textSize,
					ZettaCameraEditingActivity.font, ZettaCameraEditingActivity.textColor);
		}

		try {
			splittedView = new ZettaCameraSplittedView(this, editorConfig);

			// The per-photo effect indices are handed over before loadAndFilterPages is called.
			splittedView.effects = myView.effects;
			splittedView.loadAndFilterPages();

			splittedView.title = myView.title;
			splittedView.paint.setColor(myView.textPaint.getColor());
			splittedView.paint.setTextSize(myView.textPaint.getTextSize());
			splittedView.paint.setTypeface(myView.textPaint.getTypeface());

			// After the task starts, the editor view and scroll view references are dropped;
			// onDestroy then skips its recycle loop and the controls their work because myView is
			// null.
			new SaveTask().execute();
			myView = null;
			scrollView = null;
			System.gc();

		} catch (Exception e) {
			// If building the splitted view fails, a toast is shown and the progress dialog is
			// dismissed after 1000 ms, but only if it is showing by then.
			Toast.makeText(getApplicationContext(), "Please Wait...ImageGenerating !!!", Toast.LENGTH_LONG).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}, 1000);
		}
	}

	@Override
	protected void onResume() {
		// Checks external storage on every resume, since saveStory writes there.
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
		// Only mounted storage counts as available; read-only storage leaves the flag false, so
		// the dialog is shown.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = false;
		}
		if (!mExternalStorageAvailable) {
			// Both buttons finish the activity, so the editor cannot continue without usable
			// storage.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("SD card not found !!!");
			alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ZettaCameraEditingActivity.this.finish();
				}
			});
			alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ZettaCameraEditingActivity.this.finish();
				}
			});
			alertDialogBuilder.show();
		}
		super.onResume();
		adView.resume();
	}

	@Override
	public void onBackPressed() {
		// The dialog cannot be cancelled by touching outside it: Yes finishes the activity and
		// discards all edits, while No only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("All effects will erased, Are you sure to countinue.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ZettaCameraEditingActivity.this.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View view) {
		// Once a save has started the editor view is gone, and the controls do nothing.
		if (myView == null)
			return;
		switch (view.getId()) {
		case R.id.effects:
			// The sizeState case hides the font and size lists and the text submenu first, then
			// effectsState toggles the filter gallery.
			updateMenu(sizeState);
			updateMenu(effectsState);
			break;
		case R.id.texteffect:
			updateMenu(fontState);
			// The text-entry dialog opens by itself only the first time the text panel is opened;
			// after that the user must tap textedit.
			if (firstTextClick) {
				showTextDialog();
				updateMenu(textState);
				firstTextClick = false;
			} else {
				updateMenu(textState);
			}

			break;
		case R.id.textedit:
			findViewById(R.id.rlfont).findViewById(R.id.font_list).setVisibility(View.INVISIBLE);
			findViewById(R.id.rlsize).findViewById(R.id.size_list).setVisibility(View.INVISIBLE);
			showTextDialog();
			break;
		case R.id.textfont:
			ListView fontList = (ListView) findViewById(R.id.font_list);
			// A new adapter is set on every tap; selections are handled by the FontClickListener
			// attached in onCreate.
			fontList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, fontNames));
			fontList.setVisibility(View.VISIBLE);
			findViewById(R.id.size_list).setVisibility(View.INVISIBLE);
			break;
		case R.id.textSize:
			ListView rlSize = (ListView) findViewById(R.id.size_list);
			rlSize.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, sizes));
			rlSize.setVisibility(View.VISIBLE);
			findViewById(R.id.font_list).setVisibility(View.INVISIBLE);
			break;
		case R.id.textcolor:
			findViewById(R.id.rlfont).findViewById(R.id.font_list).setVisibility(View.INVISIBLE);
			findViewById(R.id.rlsize).findViewById(R.id.size_list).setVisibility(View.INVISIBLE);
			// The picker opens at the paint's current color, and ColorPickListener applies the
			// chosen color.
			AmbilWarnaDialog dlg = new AmbilWarnaDialog(this, myView.textPaint.getColor(), new ColorPickListener());
			dlg.show();
			break;
		case R.id.tweetter:
			startSave();
			break;
		}

	}

	/**
	 * Parses the tapped entry of sizes as dp, so "40" becomes dpToPx(40), e.g. 80 px at density
	 * 2.0.
	 */
	final class SizeClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			findViewById(R.id.rlsize).findViewById(R.id.size_list).setVisibility(View.INVISIBLE);
			myView.textPaint.setTextSize(dpToPx(Integer.parseInt(sizes[position])));
			myView.invalidate();
		}
	}

	/**
	 * Cancelling the picker leaves the text color unchanged.
	 */
	final class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
		@Override
		public void onCancel(AmbilWarnaDialog dialog) {

		}

		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			myView.textPaint.setColor(color);
			myView.invalidate();
		}
	}

	/**
	 * Loads fontNames[position] + ".ttf" from assets and keeps the name in selectedFont, which
	 * SaveTask sends on to the next activity.
	 */
	final class FontClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			myView.textPaint.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), fontNames[position] + ".ttf"));
			ZettaCameraEditingActivity.this.selectedFont = fontNames[position];
			findViewById(R.id.rlfont).findViewById(R.id.font_list).setVisibility(View.INVISIBLE);
			myView.invalidate();
		}
	}

	/**
	 * Called from SaveTask's background thread; lays out splittedView at its computed size and
	 * draws it into an ARGB_8888 bitmap, which costs 4 bytes per pixel, e.g. 800 x 1200 needs
	 * 3,840,000 bytes.
	 */
	final void renderStory() {
		splittedView.layout(0, 0, splittedView.computeWidth(), splittedView.computeHeight());
		Bitmap bmp = Bitmap.createBitmap(splittedView.computeWidth(), splittedView.computeHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bmpx = splittedView.drawOnBitmap(bmp);
		saveStory(bmpx);
		try {
			if (bmpx != null)
				bmpx.recycle();
		} catch (Exception e) {
			// recycling is best effort
		} finally {
			System.gc();
		}
	}

	/**
	 * Each name must exist as an asset file with ".ttf" appended; index 0 is the default font set
	 * in onCreate.
	 */
	static String[] fontNames = { "Strassman Script", "EmmysHandwriting", "HANDM", "JandaCurlygirlChunky", "Janepix_Hand", "Arista", "LearningCurve",
			"Ninoshandwriting", "NymphsHandwriting" };
	/**
	 * ARGB color with full alpha; it is the default text color and the fallback when startSave
	 * cannot read myView's paint.
	 */
	static int textColor = 0xff8d0329;
	static float textSize;
	static Typeface font;
	
	private final class SaveTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Render failures are only logged, so onPostExecute still dismisses the dialog and
				// opens the next activity.
				renderStory();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(getBaseContext(), ZettaCameraLastActivity.class);

			// The fields are joined with "break" in a fixed order: size, font name, color int,
			// width, height, title. For example:
			// 60.0breakHANDMbreak-7535831break800break1200breakHello. A null title is appended as
			// the text null.
			intent.putExtra("config", //
					splittedView.layout.textSize + "break" + //
							selectedFont + "break" + //
							splittedView.layout.textColor + "break" + //
							outputWidth + "break" + outputHeight + "break" + //
							splittedView.title);

			// The final screen shares the file that saveStory wrote.
			intent.putExtra("path", storyPath);
			// Forwards the photo count received in this activity's own intent, defaulting to 0.
			intent.putExtra("photos", getIntent().getIntExtra("photos", 0));
			startActivity(intent);
			ZettaCameraEditingActivity.this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Recycles each photo's bitmaps; the first exception ends the loop, and any bitmaps left
		// are not recycled.
		try {
			if (myView != null)
				for (int i = 0; i < myView.config.count; i++) {
					myView.bitmaps[i].recycle();

					myView.scaledBitmaps[i].recycle();
					if (splittedView != null && splittedView.bitmaps != null)
						splittedView.bitmaps[i].recycle();
				}

		} catch (Exception e) {
			// recycling is best effort
		} finally {
			System.gc();
		}
		// Ad cleanup runs after the bitmap cleanup, even if that cleanup threw, because the catch
		// swallows everything.
		adView.destroy();
		super.onDestroy();
	};

	/**
	 * Parallel to effectIcons: both hold 21 entries, indexed by gallery position, and the filter
	 * listener swaps one for the other.
	 */
	int[] effectHoverIcons = { R.drawable.zzet_effect_normal_hover, R.drawable.zzet_effect_passionate_hover, R.drawable.zzet_effect_charming_hover,
			R.drawable.zzet_effect_momentous_hover, R.drawable.zzet_effect_dusk_hover, R.drawable.zzet_effect_dazzling_hover,
			R.drawable.zzet_effect_attractive_hover, R.drawable.zzet_effect_antique_hover, R.drawable.zzet_effect_disco_hover,
			R.drawable.zzet_effect_startfield_hover, R.drawable.zzet_effect_vibrant_hover, R.drawable.zzet_effect_galaxy_hover, R.drawable.zzet_effect_sunset_hover,
			R.drawable.zzet_effect_rust_hover, R.drawable.zzet_effect_sunshine_hover, R.drawable.zzet_effect_precious_hover, R.drawable.zzet_effect_gem_hover,
			R.drawable.zzet_effect_facinating_hover, R.drawable.zzet_effect_horizon_hover, R.drawable.zzet_effect_starry_hover, R.drawable.zzet_effect_universe_hover };

	int[] effectIcons = { R.drawable.zzet_effect_normal, R.drawable.zzet_effect_passionate, R.drawable.zzet_effect_charming, R.drawable.zzet_effect_momentous,
			R.drawable.zzet_effect_dusk, R.drawable.zzet_effect_dazzling, R.drawable.zzet_effect_attractive, R.drawable.zzet_effect_antique,
			R.drawable.zzet_effect_disco, R.drawable.zzet_effect_startfield, R.drawable.zzet_effect_vibrant, R.drawable.zzet_effect_galaxy,
			R.drawable.zzet_effect_sunset, R.drawable.zzet_effect_rust, R.drawable.zzet_effect_sunshine, R.drawable.zzet_effect_precious,
			R.drawable.zzet_effect_gem, R.drawable.zzet_effect_facinating, R.drawable.zzet_effect_horizon, R.drawable.zzet_effect_starry,
			R.drawable.zzet_effect_universe };

	/**
	 * Names the file from the stored counter and advances the counter before writing, so a failed
	 * write still uses up a number, e.g. MyStory1.png is written and the counter becomes "2".
	 */
	private boolean saveStory(Bitmap b) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		File myDir = new File(root + "/SplitCamera/" + "SplitCameraStories/");
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		File file = new File(myDir, "MyStory" + prefs.getString("counter", "1") + ".png");
		storyPath = file.getAbsolutePath();
		prefsEditor.putString("counter", String.valueOf(Integer.parseInt(prefs.getString("counter", "1")) + 1));
		prefsEditor.commit();
		try {
			// createNewFile returns false when the file already exists, so an existing file is
			// deleted and replaced.
			if (!file.createNewFile()) {
				file.delete();
				file.createNewFile();
			}

			// The stream is closed even when compressing or writing throws.
			try (FileOutputStream fos = new FileOutputStream(file)) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The whole PNG is encoded into memory and then written in one call; PNG is
				// lossless, so the quality argument has no effect.
				b.compress(Bitmap.CompressFormat.PNG, 100, bos);
				fos.write(bos.toByteArray());
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Prefills the current title with the cursor at the end; Ok stores whatever was typed, empty
	 * text included, and redraws the view.
	 */
	private void showTextDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Write Text");
		final EditText input = new EditText(this);
		if (myView.title != null)
			input.setText(myView.title);
		alert.setView(input);
		input.setSelection(input.getText().length());

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				myView.title = value;
				myView.invalidate();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		alert.show();
	}

	/**
	 * Cleared after the first time the text panel is opened, so the text dialog opens by itself
	 * only once.
	 */
	boolean firstTextClick = true;
	String[] colors = { "#626603", "#ffffff", "#fcff00", "#300000", "#fec255", "#ffffff", "#620303", "#ffffff", "#390106", "#ffffff" };

	String[] colorNames = { "red", "green", "white", "black", "yello", "voilet" };
	String[] sizes = { "32", "34", "36", "38", "40", "42", "44", "46", "48" };
	private String selectedFont;
	/**
	 * These values are the cases of updateMenu's switch.
	 */
	final int effectsState = 1, textState = 2, fontState = 3, sizeState = 4;
	boolean[] optionStates = new boolean[6];

	/**
	 * currentState (0 or 1) tracks whether the filter gallery is open, and submenuState (0 or 1)
	 * tracks the text submenu; choosing one panel resets the other's counter. Tapping effects
	 * twice goes 0 to 1, which shows the gallery, then 1 to 0, which hides it.
	 */
	private void updateMenu(int newState) {
		switch (newState) {
		case effectsState:

			submenuState = 0;
			if (currentState == 0) {
				findViewById(R.id.effects).setVisibility(View.VISIBLE);
				findViewById(R.id.submenu).setVisibility(View.GONE);
				findViewById(R.id.effects).setBackgroundResource(R.drawable.zzet_effect_hover);
				findViewById(R.id.texteffect).setBackgroundResource(R.drawable.zzet_text);
				findViewById(R.id.filter_gallery).setVisibility(View.VISIBLE);
				currentState++;
			} else if (currentState == 1) {
				findViewById(R.id.filter_gallery).setVisibility(View.GONE);
				currentState--;
			}
			break;
		case textState:
			currentState = 0;
			if (submenuState == 0) {
				submenuState++;

				findViewById(R.id.filter_gallery).setVisibility(View.GONE);
				findViewById(R.id.texteffect).setBackgroundResource(R.drawable.zzet_text_hover);
				findViewById(R.id.effects).setBackgroundResource(R.drawable.zzet_effect);

				findViewById(R.id.texteffect).setVisibility(View.VISIBLE);
				findViewById(R.id.submenu).setVisibility(View.VISIBLE);

			} else if (submenuState == 1) {
				submenuState--;
				findViewById(R.id.submenu).setVisibility(View.GONE);
			}
			break;
		case sizeState:
			// Closes both lists and the text submenu, but keeps the text button visible.
			findViewById(R.id.rlfont).findViewById(R.id.font_list).setVisibility(View.INVISIBLE);
			findViewById(R.id.rlsize).findViewById(R.id.size_list).setVisibility(View.INVISIBLE);
			findViewById(R.id.texteffect).setVisibility(View.VISIBLE);
			findViewById(R.id.submenu).setVisibility(View.GONE);
			break;
		}
	}

	private int currentState;

	private int submenuState;

}
