/* Stand-in for StartApp's NativeAdPreferences: stores the requested values; nothing reads them here. */
package com.startapp.android.publish.nativead;

public class NativeAdPreferences {

	private int adsNumber = 1;
	private int primaryImageSize;

	public NativeAdPreferences() {
	}

	public NativeAdPreferences setAdsNumber(int adsNumber) {
		this.adsNumber = adsNumber;
		return this;
	}

	public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
		this.primaryImageSize = primaryImageSize;
		return this;
	}
}
