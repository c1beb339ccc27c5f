/*
 * Shows the same finalscreen layout as the share screen, with no views bound.
 */
package com.wellanex.camera;

import android.app.Activity;
import android.os.Bundle;

public class ZettaCameraMySplitActivity extends Activity{

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalscreen);
	}
	
}
