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
	 * Both arrays are sized from l.count. Every effect code starts at 0, NORMAL in
	 * EffectPresets.effects, so no filter is applied until a code is set. PhotoEffect.init runs here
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
		// A view built from XML attributes has no layout and stays a blank page.
		if (layout == null)
			return;

		for (int i = 0; i < layout.count; i++) {
			Log.i("for","chal rha h "+layout.count+" times");
			// With leftMargin 10, photoWidth 100 and spacing 5, photo 2 starts at 10 + 2*105 =
			// 220.
			int left = layout.leftMargin + (i * (layout.photoWidth + layout.spacing));
			int top = layout.topMargin;

			canvas.drawBitmap(bitmaps[i], left, top, null);

			float width = paint.measureText(title);
			// Centred on the whole view, as drawOnBitmap centres it on the bitmap.
			int centerX = (getWidth() / 2);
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

			// The code is the photo's position in EffectPresets.effects, as the editor's preview uses it.
			EffectPresets.effects[effectCode].apply(bitmaps[i], true);
			Bitmap bitmap = bitmaps[i];

			//save those photos
			try {

				// A failed save is swallowed, its file closed. The filtered bitmap stays in
				// bitmaps[i] and is still drawn.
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

				try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The PNG is encoded fully in memory and then written in one call. PNG is
					// lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

					fileOutputStream.write(stream.toByteArray());
					fileOutputStream.flush();
				}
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
