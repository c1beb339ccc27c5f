/* Stand-in for ironSource's MobileCore: init and showInterstitial do nothing; there is no ad network here. */
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {

	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL }

	private MobileCore() {
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	/** The second argument is an optional callback object; it is never used here. */
	public static void showInterstitial(Activity activity, Object callback) {
	}
}
