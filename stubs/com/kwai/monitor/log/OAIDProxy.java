package com.kwai.monitor.log;

/**
 * STAND-IN for Kwai Turbo's OAID hook: the app hands the SDK the device's OAID.
 */
public interface OAIDProxy {
    String getOAID();
}
