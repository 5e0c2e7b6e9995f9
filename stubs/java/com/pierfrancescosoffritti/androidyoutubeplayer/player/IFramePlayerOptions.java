// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): the embed options,
// kept but not used, as the stand-in player shows no page.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class IFramePlayerOptions {
    public static class Builder {
        public Builder controls(int controls) {
            return this;
        }

        public Builder modestBranding(int modestBranding) {
            return this;
        }

        public Builder ivLoadPolicy(int ivLoadPolicy) {
            return this;
        }

        public Builder rel(int rel) {
            return this;
        }

        public Builder showInfo(int showInfo) {
            return this;
        }

        public IFramePlayerOptions build() {
            return new IFramePlayerOptions();
        }
    }
}
