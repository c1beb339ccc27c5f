package com.wellanex.camera;

import android.graphics.Typeface;

/**
 * The size plan of a story: count photos of photoWidth by photoHeight in one row, the margins
 * around the row (the bottom one holds the title), the spacing between photos and the title's
 * text style.
 */
public final class SplitLayout {

	final int photoWidth, photoHeight;
	final int leftMargin, topMargin, rightMargin, bottomMargin;
	final int spacing;
	final int count;
	final float textSize;
	final Typeface typeface;
	final int textColor;

	public SplitLayout(int photoWidth, int photoHeight, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
			int spacing, int count, float textSize, Typeface typeface, int textColor) {
		this.photoWidth = photoWidth;
		this.photoHeight = photoHeight;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
		this.spacing = spacing;
		this.count = count;
		this.textSize = textSize;
		this.typeface = typeface;
		this.textColor = textColor;
	}
}
