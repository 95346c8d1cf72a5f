// Stand-in for Google Mobile Ads (an ad service, which is not rebuilt): it never fills.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A native ad's assets; only a real ad could provide them. */
public interface j_2 {
    /** Headline. */
    String e();

    /** Body text. */
    String c();

    /** Call to action. */
    String d();

    /** Icon, or null. */
    Image f();

    default Image getIcon() {
        return f();
    }

    interface Image {
        Drawable a();

        default Drawable getDrawable() {
            return a();
        }
    }
}
