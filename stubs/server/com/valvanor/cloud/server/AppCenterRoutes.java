// Stand-in for the Cloud backend's company list and the enterprise (office app center) server: its app list and package files.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Registers its endpoints on the server; puts each native app's package file into server.files. */
public class AppCenterRoutes {

    /** Where the app center's server sits on this one: a run or test sets "ec_base_url" to baseUrl() + EC_PATH. */
    public static final String EC_PATH = "ec/";

    private final CloudServer server;
    /** How many times the app list was asked for, for a test or run to read. */
    public volatile int appListRequests;

    AppCenterRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/api/system/organization/companyList", false, this::companyList);
        // the client asks without a token (HttpApi.request(url, String.class, false, false))
        server.route("GET", "/" + EC_PATH + "appcenter/getAppList", true, this::appList);
        for (JsonElement e : server.state.getAsJsonArray("ecApps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.has("size")) {
                byte[] bytes = new byte[app.get("size").getAsInt()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (i * 31 + app.get("uuid").getAsString().hashCode());
                }
                server.files.put("/" + CloudServer.str(app, "azUrl"), bytes);
            }
        }
    }

    /**
     * The organisations the signed-in user is a member of, each with a token bound to it: the
     * caller's own token for the organisation it was issued for, else one kept from an earlier call.
     */
    private JsonObject companyList(CloudServer.Request request) {
        String userName = CloudServer.str(request.user, "userName");
        JsonArray companies = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("organizations")) {
            JsonObject org = e.getAsJsonObject();
            for (JsonElement m : org.getAsJsonArray("members")) {
                if (userName.equals(m.getAsString())) {
                    JsonObject company = new JsonObject();
                    company.addProperty("companyId", CloudServer.str(org, "id"));
                    company.addProperty("companyName", CloudServer.str(org, "name"));
                    company.addProperty("access_token", tokenFor(request, userName, CloudServer.str(org, "parkId"), CloudServer.str(org, "id")));
                    company.addProperty("memberId", CloudServer.str(org, "id") + "-" + CloudServer.str(request.user, "userId"));
                    companies.add(company);
                }
            }
        }
        JsonObject reply = CloudServer.ok(null);
        reply.add("company", companies);
        return reply;
    }

    private String tokenFor(CloudServer.Request request, String userName, String parkId, String orgId) {
        if (orgId.equals(request.orgId) && parkId.equals(request.parkId)) {
            return request.token;
        }
        for (Map.Entry<String, String[]> grant : server.grants.entrySet()) {
            if (userName.equals(server.tokens.get(grant.getKey()))
                    && parkId.equals(grant.getValue()[0]) && orgId.equals(grant.getValue()[1])) {
                return grant.getKey();
            }
        }
        return server.issueToken(userName, parkId, orgId);
    }

    /** The app center's apps as the client reads them: a bare array, download addresses made absolute. */
    private JsonArray appList(CloudServer.Request request) {
        appListRequests++;
        JsonArray apps = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("ecApps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            app.remove("size");
            app.addProperty("azUrl", server.baseUrl() + CloudServer.str(app, "azUrl"));
            apps.add(app);
        }
        return apps;
    }
}
