// Every failure of an API request: server-reported, session expiry, parse, HTTP status, network or other.
package com.valvanor.cloud.api.http;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.R;

import java.io.IOException;

import okhttp3.Response;

public class HttpError extends RuntimeException {

    public enum Kind {
        /** The server answered with an error code and message. */
        DATA,
        /** The login session has expired (code 401). */
        AUTHORIZATION,
        /** The body could not be parsed. */
        CONVERSION,
        /** A non-success HTTP status or an unknown envelope. */
        HTTP,
        /** The request could not be sent or read. */
        NETWORK,
        UNEXPECTED
    }

    private final Kind kind;

    private HttpError(String message, Kind kind, Throwable cause) {
        super(message, cause);
        this.kind = kind;
    }

    /**
     * The message of the given exception (the server's msg) is the user-facing message.
     */
    public static HttpError dataException(String url, Exception e) {
        return new HttpError(e.getMessage(), Kind.DATA, e);
    }

    public static HttpError authorizationError(String url, Response response, Class<?> type, Exception e) {
        return new HttpError("登录状态已过期", Kind.AUTHORIZATION, e);
    }

    public static HttpError conversionError(String url, Response response, Class<?> type, ConversionException e) {
        return new HttpError(e.getMessage(), Kind.CONVERSION, e);
    }

    public static HttpError httpError(String url, Response response, Class<?> type) {
        return new HttpError("HTTP " + response.code(), Kind.HTTP, null);
    }

    public static HttpError networkError(String url, IOException e) {
        return new HttpError(CCApplicationDelegate.getAppContext().getString(R.string.net_error_tip), Kind.NETWORK, e);
    }

    public static HttpError unexpectedError(String url, Throwable t) {
        return new HttpError(t.toString(), Kind.UNEXPECTED, t);
    }

    public Kind getKind() {
        return kind;
    }
}
