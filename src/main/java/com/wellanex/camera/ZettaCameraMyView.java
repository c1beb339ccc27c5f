/*
 * Draws a horizontal strip of config.count photos with a centred title below, and lets the user
 * toggle each photo's selection by tapping it. loadPhotos reads Story0<i>.png from the SplitCamera
 * temp folder on external storage, shrinks each image to three quarters of its size and
 * invalidates the view. onDraw frames selected photos in black, and onTouchEvent maps the x of a
 * press to a photo index, then toggles that photo on release. Only the SplitLayout constructor
 * creates the arrays and paint; with the XML constructor config is null, and drawing and touch do
 * nothing.
 */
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
import android.view.MotionEvent;
import android.view.View;

public class ZettaCameraMyView extends View {
	
	SplitLayout config;
	
	 boolean imagesLoaded = false;
	 
	 String title="My Story!!!";
	 
	 /**
	  * -1 until the first press; set on ACTION_DOWN and read on ACTION_UP.
	  */
	 int selectedIndex=-1;

	Bitmap scaledBitmaps[];
	boolean selected[];
	Bitmap bitmaps[];
	
	boolean marked[];
	int effects[];
	
	Paint textPaint;
	int cachedSize=0;
	
	public ZettaCameraMyView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public ZettaCameraMyView(Context context,SplitLayout config) {
		super(context);
		
		this.config=config;
		cachedSize=9999;
		scaledBitmaps=new Bitmap[config.count];
		selected=new boolean[config.count];
		bitmaps=new Bitmap[config.count];
		marked=new boolean[config.count];
		effects=new int[config.count];
		
		textPaint=new Paint();
		
		textPaint.setColor(config.textColor);
		textPaint.setTextSize(config.textSize);
		textPaint.setTypeface(config.typeface);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (config != null) {
			Log.i("check","measured width w: " + contentWidth()+ " h:" + contentHeight());
			setMeasuredDimension(contentWidth(), contentHeight());
		}
	};

	/**
	 * Spacing lies only between photos, so one spacing is subtracted. Example: margins 10 and 10,
	 * count 3, photoWidth 100, spacing 5 gives 10 + 3*105 - 5 + 10 = 330.
	 */
	private int contentWidth() {
		return config != null ? config.leftMargin+ config.count* (config.photoWidth + config.spacing)- config.spacing + config.rightMargin: -1;
	}

	private int contentHeight() {
		// Example: topMargin 10, photoHeight 400, bottomMargin 80 gives 490; the bottom margin
		// also holds the title.
		return config != null ? config.topMargin + config.photoHeight + config.bottomMargin : -1;
	}
	
	
	final void loadPhotos() {
		try {
			
			
			for (int i = 0; i < config.count; i++) {
				
				
				// Slots are filled in file order Story00.png, Story01.png and so on, up to
				// config.count.
				scaledBitmaps[i]=BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/SplitCamera/TempSplitPhotos/Story0"+ i
						+ ".png");
				// Integer arithmetic, so 801x601 becomes 600x450. If a file can't be decoded,
				// getWidth on the null result throws; the catch then leaves imagesLoaded false
				// with no invalidate, and earlier slots stay filled.
				scaledBitmaps[i]=Bitmap.createScaledBitmap(scaledBitmaps[i], scaledBitmaps[i].getWidth()*3/4, scaledBitmaps[i].getHeight()*3/4, false);
				
				// Both arrays hold the same bitmap object for each slot.
				bitmaps[i]=scaledBitmaps[i];
				
				if(scaledBitmaps[i]==null)Log.i("checkb","null"+i);
				
			}
				
			imagesLoaded = true;

		} catch (Exception e) {
			e.printStackTrace();
			imagesLoaded = false;
		}finally
		{
			if (imagesLoaded)
				invalidate();
			

		}
	}

	/**
	 * TOUCH EVENT HANDLER
	 **/

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		
		// A view built from XML attributes has no photos to select.
		if (config == null) return true;
		// Touches below the photo row, over the title, are ignored; touches above the row are not.
		if (touchY > config.topMargin + config.photoHeight) return true;

		
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i("touch", "Action Down");
		
			// Division rounding down maps x to a cell index, so the left margin gives -1. A touch
			// in the gap after a cell counts as that cell.
			selectedIndex = Math.floorDiv(touchX - config.leftMargin,
					config.photoWidth + config.spacing);

			

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			Log.i("touchu", "onTouchEvent called event"+event.getAction()+" x:"+event.getX()+" y:"+event.getY());
			Log.i("num"," bitnum "+selectedIndex);
			// Only the indices of photos are toggled; a tap right of the last photo selects none.
			if(selectedIndex>=0&&selectedIndex<config.count)
			{
				selected[selectedIndex] = !selected[selectedIndex];
			}
			this.invalidate();
			
		
		}

		return true;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		// A view built from XML attributes has no photos and stays a blank page.
		if (config == null) return;

		// The black rectangle extends 7 pixels beyond the photo on each side and is drawn first,
		// so the photo covers its centre and leaves a frame.
		int selWidth=7;
		Paint paint=new Paint();
		paint.setColor(Color.BLACK);
		
		
		for (int i = 0; i < config.count; i++) {

			int x = config.leftMargin + i * (config.spacing + config.photoWidth);
			int y = config.topMargin;
			
			if(this.selected[i])
			{
				canvas.drawRect(x-selWidth, y-selWidth, x+config.photoWidth+selWidth, y+config.photoHeight+selWidth, paint);
				
			}
			
			try{
				
				// If drawing this slot throws, the slot is retried from scaledBitmaps, which holds
				// the same bitmap; if that fails too, the slot is left blank.
				canvas.drawBitmap(bitmaps[i],x,y,null);	
				
				}catch(Exception e){
				try{
					canvas.drawBitmap(scaledBitmaps[i],x,y,null);	
				
				}catch(Exception ee){}}
			
			
			int mWidth=getMeasuredWidth();
			float textLength=textPaint.measureText(title);
			
			// Centred on the measured width with its baseline at topMargin + photoHeight +
			// textSize + (bottomMargin - textSize)/2. Example: 10 + 400 + 40 + (80-40)/2 = 470. It
			// sits inside the loop, so it is drawn once per photo at the same spot.
			canvas.drawText(title,mWidth/2-textLength/2,config.topMargin+config.photoHeight+(config.textSize+(config.bottomMargin-config.textSize)/2.0F),textPaint);
			
			}
		
	}

}
