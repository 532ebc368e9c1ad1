// Stand-in for Google's AdMob SDK, not the SDK: only the members that zutilidades calls.
// An app brings the real SDK; this one shows no ad and makes no network call.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
