// Stand-in for Millennial Media's SDK, not the SDK: only the members that zutilidades calls.
// An app brings the real SDK; this one shows no ad and makes no network call.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial {

	private boolean fetched;

	public MMInterstitial(Context context) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
	}

	public void fetch() {
		fetched = true;
	}

	/** Whether fetch was called. */
	public boolean isAdAvailable() {
		// True on fetch; the SDK waits for the ad.
		return fetched;
	}

	public boolean display() {
		return fetched;
	}
}
