/* Stand-in for StartApp's StartAppNativeAd: there is no ad network here, so every load fails at
 * once and the ad list stays empty. */
package com.startapp.android.publish.nativead;

import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {

	private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<NativeAdDetails>();

	/** Uses nothing of the context: callers build this before their activity has a base context. */
	public StartAppNativeAd(Context context) {
	}

	/** Reports onFailedToReceiveAd(this) straight away and returns false. */
	public boolean loadAd(NativeAdPreferences preferences, AdEventListener listener) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
		return false;
	}

	public ArrayList<NativeAdDetails> getNativeAds() {
		return nativeAds;
	}
}
