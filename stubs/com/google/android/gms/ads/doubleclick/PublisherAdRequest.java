package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;

/** Stand-in for Google Mobile Ads' DFP request. It only carries what the app sets. */
public final class PublisherAdRequest {
    final boolean manualImpressions;
    final CustomEventExtras extras;

    PublisherAdRequest(boolean manualImpressions, CustomEventExtras extras) {
        this.manualImpressions = manualImpressions;
        this.extras = extras;
    }

    public static final class Builder {
        private boolean manualImpressions;
        private CustomEventExtras extras;

        public Builder setManualImpressionsEnabled(boolean enabled) {
            this.manualImpressions = enabled;
            return this;
        }

        public Builder addNetworkExtras(CustomEventExtras networkExtras) {
            this.extras = networkExtras;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(manualImpressions, extras);
        }
    }
}
