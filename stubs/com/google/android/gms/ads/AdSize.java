// Stand-in for Google's AdMob SDK, not the SDK: only the members that zutilidades calls.
// An app brings the real SDK; this one shows no ad and makes no network call.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
