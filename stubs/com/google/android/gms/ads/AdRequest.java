package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;

/** Stand-in for Google Mobile Ads' AdRequest. It only carries the extras the app adds. */
public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    final CustomEventExtras extras;

    AdRequest(CustomEventExtras extras) {
        this.extras = extras;
    }

    public static final class Builder {
        private CustomEventExtras extras;

        public Builder addNetworkExtras(CustomEventExtras networkExtras) {
            this.extras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
