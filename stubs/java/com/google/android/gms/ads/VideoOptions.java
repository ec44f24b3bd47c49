// Stand-in for Google Mobile Ads (not served by the registry): video settings of a native ad. A
// blank ad has no video, so the settings have nothing to act on.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        /**
         * The flag is not kept, and there is no getStartMuted as in the library.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
