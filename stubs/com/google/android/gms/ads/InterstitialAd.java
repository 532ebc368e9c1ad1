// Stand-in for Google's AdMob SDK, not the SDK: only the members that zutilidades calls.
// An app brings the real SDK; this one shows no ad and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdRequest request;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** Whether loadAd was called. */
	public boolean isLoaded() {
		// True on loadAd; the real SDK waits for an ad.
		return request != null;
	}

	public void show() {
	}
}
