// Replacement of xUtils 2 HttpException (com.lidroid.xutils.exception): a failed request (status >= 300 or I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(int statusCode, String reasonPhrase) {
        super(statusCode + " " + reasonPhrase);
    }
}
