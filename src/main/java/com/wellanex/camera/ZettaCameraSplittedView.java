package com.wellanex.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.imagefilter.effects.PhotoEffect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Lays out the split photos side by side on a white background and draws the
 * story title under them.
 *
 */
public class ZettaCameraSplittedView extends View {

	String title = "My Story !!!";
	SplitLayout layout;//layout object determine the constraints
	Bitmap[] bitmaps;//one bitmap per split photo
	int[] effects;
	Paint paint;
	public ZettaCameraSplittedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	/**
	 * Both arrays are sized from l.count. Every effect code starts at 0, which falls through to
	 * the default branch, so no filter is applied until a code is set. PhotoEffect.init runs here
	 * so the effects are ready before loadAndFilterPages applies them.
	 */
	public ZettaCameraSplittedView(Context context, SplitLayout l) {
		super(context);
		layout = l;
		bitmaps = new Bitmap[l.count];
		effects = new int[l.count];
		paint = new Paint();
		paint.setColor(layout.textColor);
		paint.setTextSize(layout.textSize);
		paint.setTypeface(layout.typeface);
		PhotoEffect.init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default measure runs first. It is replaced only when a layout exists, so a view
		// built from XML attributes keeps the platform size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (layout != null) {
			Log.i("check", "measured width w: "+computeWidth()+" h:"+computeHeight());
			setMeasuredDimension(computeWidth(), computeHeight());
		}
	}

	/**
	 * Spacing appears count - 1 times. For example, margins of 10, count 3, photoWidth 100 and
	 * spacing 5 give 10 + 3*105 - 5 + 10 = 330. Returns -1 when there is no layout.
	 */
	final int computeWidth() {
		return (layout != null) ? ((layout.leftMargin
				+ (layout.count * (layout.photoWidth + layout.spacing))
				- layout.spacing + layout.rightMargin)) : -1;
	}

	/**
	 * All photos sit in one row, so the height is a single photo plus the top and bottom margins.
	 */
	final int computeHeight() {
		return (layout != null) ? (layout.topMargin + layout.photoHeight + layout.bottomMargin)
				: -1;
	}

	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawColor(Color.WHITE);
		new Paint().setColor(Color.BLACK);

		for (int i = 0; i < layout.count; i++) {
			Log.i("for","chal rha h "+layout.count+" times");
			// With leftMargin 10, photoWidth 100 and spacing 5, photo 2 starts at 10 + 2*105 =
			// 220.
			int left = layout.leftMargin + (i * (layout.photoWidth + layout.spacing));
			int top = layout.topMargin;

			canvas.drawBitmap(bitmaps[i], left, top, null);

			float width = paint.measureText(title);
			int centerX = (layout.photoWidth / 2);
			canvas.drawText(title, centerX - width / 2, layout.topMargin + layout.photoHeight + layout.textSize + (getTextOffsetY()),paint);

		}
		Log.i("ondraw","split");
		invalidate();
	}
/**
 * Reads Story0<i>.png for each page, filters it and writes the result back over the same file, so
 * running this twice filters the pages twice. An exception stops the remaining pages, but the view
 * is still invalidated.
 */
final void loadAndFilterPages(){
	try {

		for (int i = 0; i < layout.count; i++) {
			bitmaps[i] = BitmapFactory
					.decodeFile(Environment
							.getExternalStorageDirectory()
							.getPath()
							+ "/SplitCamera/TempSplitPhotos/Story0" + i + ".png");

			int effectCode = effects[i];
			// Effects are applied in place, so the pixels need a mutable ARGB_8888 bitmap. If a
			// file can't be decoded, decodeFile returns null and this call throws into the outer
			// catch.
			if (!bitmaps[i].isMutable()) {
				bitmaps[i] = bitmaps[i].copy(Bitmap.Config.ARGB_8888,
						true);
			}

			// These codes run from 7 to 35 and are not positions in EffectPresets.effects; code 7
			// is GALAXY here, while position 7 there is ANTIQUE. Any other code leaves the photo
			// unfiltered.
			switch (effectCode) {

				case 7: {
					PhotoEffect.GALAXY.apply(bitmaps[i], true);
				}
				break;
				case 8: {
					PhotoEffect.HORIZON.apply(bitmaps[i], true);
				}
				break;
				case 9: {
					PhotoEffect.STARRY.apply(bitmaps[i], true);
				}
				break;
				case 10: {
					PhotoEffect.UNIVERSE.apply(bitmaps[i], true);
				}
				break;
				case 11: {
					PhotoEffect.SUNSET.apply(bitmaps[i], true);
				}
				break;
				case 12: {
					PhotoEffect.RUST.apply(bitmaps[i], true);
				}
				break;
				case 13: {
					PhotoEffect.PASSIONATE.apply(bitmaps[i], true);
				}
				break;
				case 14: {

					PhotoEffect.OLDPHOTO.apply(bitmaps[i], true);
				}
				break;
				case 15: {
					PhotoEffect.MOMENTOUS.apply(bitmaps[i], true);

				}
				break;
				case 16: {
					PhotoEffect.ADORABLE.apply(bitmaps[i], true);
				}
				break;
				case 17: {
					PhotoEffect.DUSK.apply(bitmaps[i], true);
				}
				break;
				case 18: {
					PhotoEffect.DAZZLING.apply(bitmaps[i], true);
				}
				break;
				case 19: {
					PhotoEffect.ATTRACTIVE.apply(bitmaps[i], true);
				}
				break;
				case 20: {
					PhotoEffect.ANTIQUE.apply(bitmaps[i], true);
				}
				break;
				case 21: {
					PhotoEffect.SUNSHINE.apply(bitmaps[i], true);
				}
				break;
				case 22: {
					PhotoEffect.SUNSHINE.apply(bitmaps[i], true);
				}
				break;
				case 23: {
					PhotoEffect.PRECIOUS.apply(bitmaps[i], true);
				}
				break;
				case 24: {
					PhotoEffect.GALAXY.apply(bitmaps[i], true);
				}
				break;
				case 25: {
					PhotoEffect.GEM.apply(bitmaps[i], true);
				}
				break;
				case 26: {
					PhotoEffect.FASCINATING.apply(bitmaps[i], true);
				}
				break;
				case 27: {
					PhotoEffect.DELIGHTFUL.apply(bitmaps[i], true);
				}
				break;
				case 28: {
					PhotoEffect.CUTE.apply(bitmaps[i], true);
				}
				break;
				case 29: {
					PhotoEffect.ADORABLE.apply(bitmaps[i], true);
				}
				break;
				case 30: {
					PhotoEffect.DISCO.apply(bitmaps[i], true);
				}
				break;
				case 31: {
					PhotoEffect.LENSFLARE.apply(bitmaps[i], true);
				}
				break;
				case 32: {
					PhotoEffect.SKYLIGHT.apply(bitmaps[i], true);
				}
				break;
				case 33: {
					PhotoEffect.SPACIE.apply(bitmaps[i], true);
				}
				break;
				case 34: {
					PhotoEffect.STARFIELD.apply(bitmaps[i], true);
				}
				break;
				case 35: {
					PhotoEffect.VIBRANT.apply(bitmaps[i], true);
				}
				break;
				default:
					break;
			}
			Bitmap bitmap = bitmaps[i];

			//save those photos
			try {

				// A failed save is swallowed. The filtered bitmap stays in bitmaps[i] and is still
				// drawn.
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SplitCamera/TempSplitPhotos/";
				File mydir = new File(path);
				// if directory does not exist, make one
				if (!mydir.exists())
					mydir.mkdir();

				File file = new File(path, "Story0" + i + ".png");
				if (!file.createNewFile()) {
					file.delete();
					file.createNewFile();
				}

				FileOutputStream fileOutputStream = new FileOutputStream(file);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The PNG is encoded fully in memory and then written in one call. PNG is
				// lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

				fileOutputStream.write(stream.toByteArray());
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (Exception e) {

			}

			Log.i("codeeffects", "value" + effects[i]);
			if (bitmaps[i] == null) {
				Log.i("checkb", "null" + i);
			}
		}
	}
	catch (Exception e){
		e.printStackTrace();
	}
	finally{
		// Redraws even after a failure, so pages loaded before it still show.
		invalidate();
	}

}

	/**
	 * Canvas requires tempBitmap to be mutable, and it should be at least computeWidth() by
	 * computeHeight(). Unlike onDraw, the title is centred on the full bitmap width.
	 */
	final Bitmap drawOnBitmap(Bitmap tempBitmap){
		Log.i("oncheckbitmap","onDraw called");
		Canvas canvas = new Canvas(tempBitmap);
		canvas.drawColor(Color.WHITE);
		new Paint().setColor(Color.BLACK);

		for (int i = 0; i < layout.count; i++) {
			Log.i("for","chal rha h "+layout.count+" times");
			int left = layout.leftMargin + (i * (layout.photoWidth + layout.spacing));
			int top = layout.topMargin;

			canvas.drawBitmap(bitmaps[i], left, top, null);

			float width = paint.measureText(title);
			int centerX = (tempBitmap.getWidth() / 2);
			canvas.drawText(title, centerX - width / 2, layout.topMargin + layout.photoHeight + layout.textSize + (getTextOffsetY()),paint);
			Log.i("text", layout.textColor + "  "+layout.textSize+"  "+title+"  "+layout.typeface);
		}
		return tempBitmap;
	}
	/**
	 * Centres the text in the bottom margin. For example, bottomMargin 60 and textSize 20 give (60
	 * - 20) / 2 = 20.
	 */
	private float getTextOffsetY() {
		return (layout.bottomMargin - layout.textSize) / 2.0F;
	}
}
