// A raw OkHttp response together with its parsed body.
package com.valvanor.cloud.api.http;

import okhttp3.Response;

public class ResponseWrapper {

    public final Response response;
    public final Object responseBody;

    public ResponseWrapper(Response response, Object responseBody) {
        this.response = response;
        this.responseBody = responseBody;
    }
}
