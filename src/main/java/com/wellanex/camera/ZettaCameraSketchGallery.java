/*
 * A Gallery that, on a single tap, also replays onDown with the same event after the normal tap
 * handling.
 */
package com.wellanex.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ZettaCameraSketchGallery extends Gallery {

	
	
	public ZettaCameraSketchGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public ZettaCameraSketchGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean ret = super.onSingleTapUp(e);
		// Runs after super so the tap is processed first; the tap's own result is returned
		// unchanged.
		onDown(e);
		return ret;
 	}

}
