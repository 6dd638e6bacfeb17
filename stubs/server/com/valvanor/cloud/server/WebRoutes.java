// Stand-in for the Cloud backend: what web pages and the JS bridge call.
package com.valvanor.cloud.server;

/** Registers its endpoints on the server. */
public class WebRoutes {

    private final CloudServer server;

    WebRoutes(CloudServer server) {
        this.server = server;
    }
}
