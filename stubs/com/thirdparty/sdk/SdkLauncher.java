/* Stand-in for the third-party SdkLauncher: init does nothing here. */
package com.thirdparty.sdk;

import android.content.Context;

public final class SdkLauncher {

	private SdkLauncher() {
	}

	public static void init(Context context) {
	}
}
