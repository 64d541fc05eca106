// Replacement of xUtils 2 ResponseInfo (com.lidroid.xutils.http): the answer of a request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
