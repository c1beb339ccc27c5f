/* Stand-in for StartApp's NativeAdPreferences: takes the requested values; nothing reads them here. */
package com.startapp.android.publish.nativead;

public class NativeAdPreferences {

	public NativeAdPreferences setAdsNumber(int adsNumber) {
		return this;
	}

	public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
		return this;
	}
}
