/*
 * A single-method callback through which a report's reply text is handed back.
 */
package com.nortalor.interfaces;

/**
 * 上报结果：服务端应答文本，请求失败时为 null。在主线程回调。
 */
public interface NortaLorWebResult {
    void result(String res);
}
