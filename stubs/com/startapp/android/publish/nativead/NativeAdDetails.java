/* Stand-in for StartApp's NativeAdDetails: one loaded native ad (never produced here, as there is no ad network). */
package com.startapp.android.publish.nativead;

import android.content.Context;

public interface NativeAdDetails {

	void sendImpression(Context context);

	void sendClick(Context context);

	/** Spelled as the SDK spells it. */
	String getPackacgeName();

	String getImageUrl();
}
