// Stand-in for lidroid xUtils 2's HttpException: why a request failed (I/O error or non-2xx answer).
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils 2's HttpException, no exception code is kept; a status code appears only in the
 * message.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
