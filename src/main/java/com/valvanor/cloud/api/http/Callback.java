// Result callback of an API request; both methods run on the main thread.
package com.valvanor.cloud.api.http;

import okhttp3.Response;

public interface Callback<T> {

    /**
     * The parsed body and the raw response it came from.
     */
    void success(T t, Response response);

    void failure(HttpError error);
}
