package com.kwai.monitor.log;

import android.content.Context;

/**
 * STAND-IN for Kwai Turbo's TurboConfig and its builder.
 */
public class TurboConfig {
    String appId;
    String appName;
    String appChannel;
    OAIDProxy oaidProxy;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            config.oaidProxy = proxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            // The flag is ignored here; the real builder turns on the SDK's debug logging.
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
