// Stand-in for the ad SDK's video playing options; the stand-in ads play no video.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        /**
         * The policy is dropped here; the SDK's builder keeps it.
         */
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
