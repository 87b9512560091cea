// Stand-in for Crashlytics' CrashlyticsCore (not served): the core kit; its "disabled" switch changes nothing here.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public final class CrashlyticsCore extends Kit {
    CrashlyticsCore() {
    }

    public static final class Builder {
        /**
         * Unlike Crashlytics, where true turns crash reporting off, this stub ignores the flag.
         */
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
