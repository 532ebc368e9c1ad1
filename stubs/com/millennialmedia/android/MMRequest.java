// Stand-in for Millennial Media's SDK, not the SDK: only the members that zutilidades calls.
// An app brings the real SDK; this one shows no ad and makes no network call.
package com.millennialmedia.android;

public class MMRequest {
}
