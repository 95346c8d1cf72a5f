// Stand-in for Google Mobile Ads (an ad service, which is not rebuilt): it never fills.
package com.google.android.gms.ads;

import android.app.Activity;

/** The activity a full-screen ad shows in; the stand-in never starts it. */
public class AdActivity extends Activity {
}
