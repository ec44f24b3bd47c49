// Stand-in for Google Mobile Ads (not served by the registry): options of a native-ad load. A
// blank ad has nothing for them to act on.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        /**
         * The options are not kept, and there is no getVideoOptions as in the library.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
