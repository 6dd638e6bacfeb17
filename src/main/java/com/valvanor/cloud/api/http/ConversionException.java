// Thrown when a response body cannot be turned into the expected type.
package com.valvanor.cloud.api.http;

public class ConversionException extends RuntimeException {

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
