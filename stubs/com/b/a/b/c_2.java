/* Stand-in for the obfuscated image loader's display options (com.b.a.b.c_2): wraps
 * universal-image-loader's DisplayImageOptions, which does the work. */
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class c_2 {

	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) {
		this.options = options;
	}

	/** Builder over DisplayImageOptions.Builder. */
	public static class a {

		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public a() {
		}

		/** cacheInMemory(true) */
		public a a() {
			builder.cacheInMemory(true);
			return this;
		}

		/** cacheOnDisk(true) */
		public a b() {
			builder.cacheOnDisk(true);
			return this;
		}

		/** considerExifParams(true) */
		public a c() {
			builder.considerExifParams(true);
			return this;
		}

		/** resetViewBeforeLoading(true) */
		public a d() {
			builder.resetViewBeforeLoading(true);
			return this;
		}

		/** bitmapConfig(config) */
		public a a(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		/** build() */
		public c_2 e() {
			return new c_2(builder.build());
		}
	}
}
