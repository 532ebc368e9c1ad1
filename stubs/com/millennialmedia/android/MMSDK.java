// Stand-in for Millennial Media's SDK, not the SDK: only the members that zutilidades calls.
// An app brings the real SDK; this one shows no ad and makes no network call.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {

	private static final int DEFAULT_AD_ID = 1897808289;

	public static void initialize(Context context) {
	}

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
