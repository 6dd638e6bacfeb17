// Collects form fields and builds an application/x-www-form-urlencoded request body.
package com.fenlario.common.httpapi;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FormEncodingBuilder {

    private final FormBody.Builder builder = new FormBody.Builder();

    public FormEncodingBuilder add(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
