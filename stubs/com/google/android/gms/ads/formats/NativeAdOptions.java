// Stand-in for Google Mobile Ads (an ad service, which is not rebuilt): it never fills.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final class Builder {
        /** Sets where the ad choices mark goes. */
        public Builder c(int placement) {
            return this;
        }

        /** Sets whether video starts muted or plays on its own. */
        public Builder b(int videoOption) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
