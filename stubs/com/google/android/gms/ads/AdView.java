/* Stand-in for Google Mobile Ads' AdView: an empty banner view; there is no ad network here, so nothing is shown and it takes no height. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/** Used when the view is declared in an XML layout. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A banner with no ad loaded: as wide as offered, no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
