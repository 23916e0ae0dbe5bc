package com.bytedance.applog;

/**
 * STAND-IN for ByteDance AppLog's logger hook.
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
