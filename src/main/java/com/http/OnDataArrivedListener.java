/*
 * Callback for HttpRequestImpl requests: either the parsed model arrives or the error with a flag
 * string.
 */
package com.http;

/**
 * 请求结果回调
 */
public interface OnDataArrivedListener<T> {

    void onDataArrived(T data);

    void onFailure(Throwable e, String message);
}
