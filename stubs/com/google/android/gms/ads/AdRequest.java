// Stand-in for the Mobile Ads SDK's ad request; no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    final boolean test;

    AdRequest(boolean test) {
        this.test = test;
    }

    public static class Builder {
        private boolean test;

        public Builder addTestDevice(String deviceId) {
            test |= DEVICE_ID_EMULATOR.equals(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(test);
        }
    }
}
