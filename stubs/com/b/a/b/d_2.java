/* Stand-in for the obfuscated image loader singleton (com.b.a.b.d_2): hands on to
 * universal-image-loader's ImageLoader, which does the work. */
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class d_2 {

	private static final d_2 INSTANCE = new d_2();

	private d_2() {
	}

	/** The one instance. */
	public static d_2 a() {
		return INSTANCE;
	}

	/** ImageLoader.init; UIL ignores a second init with a warning. */
	public void a(e_2 configuration) {
		ImageLoader.getInstance().init(configuration.configuration);
	}

	/** ImageLoader.displayImage(url, view, options) */
	public void a(String url, ImageView view, c_2 options) {
		ImageLoader.getInstance().displayImage(url, view, options != null ? options.options : null);
	}
}
