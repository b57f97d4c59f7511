// Stand-in for lidroid xUtils 2's ResponseInfo: a successful answer; result is the body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the body is kept; xUtils 2's ResponseInfo also carries the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
