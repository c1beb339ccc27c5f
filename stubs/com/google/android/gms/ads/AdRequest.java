/* Stand-in for Google Mobile Ads' AdRequest: an empty request token; there is no ad network here. */
package com.google.android.gms.ads;

public class AdRequest {

	AdRequest() {
	}

	public static class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
