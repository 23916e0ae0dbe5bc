package com.bytedance.applog;

/**
 * STAND-IN for ByteDance AppLog's InitConfig: holds the app id, channel and logger; the other
 * settings are accepted and ignored.
 */
public class InitConfig {
    final String aid;
    final String channel;
    ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setAutoStart(boolean start) {
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
