// Stand-in for the Cloud backend: parks (nearby, search, by city, often-used), default park and company, token refresh for a park or company.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers its endpoints on the server. Parks are "parks" in the state (with coordinates, city and
 * the city's letter); each user's often-used parks are "oftenParks" (user name -> park ids);
 * organisations are "organizations" (id, parkId, name, members). A user's record holds their
 * default park and organisation (parkId, orgId).
 */
public class ParkRoutes {

    private final CloudServer server;

    ParkRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/baseinfo/park/findCityList", false, this::nearbyParks);
        server.route("GET", "/baseinfo/park/list", false, this::searchParks);
        server.route("GET", "/api/system/park/allParkListByCity", false, this::parksByCity);
        server.route("GET", "/api/system/park/myParkList", false, this::myParks);
        server.route("POST", "/baseinfo/userinfo/bindParks", false, this::bindParks);
        server.route("POST", "/api/system/user/updateDefault", false, this::updateDefault);
        server.route("POST", "/api/auth/token/refresh", false, this::refreshToken);
        server.route("GET", "/api/system/organization/myOrgList", false, this::myOrgs);
    }

    /** Every park grouped {letter: {city: [park]}}, nearest first from the given point (by letter with no fix). */
    private JsonObject nearbyParks(CloudServer.Request request) {
        double lon = Double.parseDouble(request.query.getOrDefault("longitude", "0"));
        double lat = Double.parseDouble(request.query.getOrDefault("latitude", "0"));
        List<JsonObject> parks = parks();
        if (lat != 0 || lon != 0) {
            parks.sort(Comparator.comparingDouble(p -> distance(p, lat, lon)));
        }
        return CloudServer.ok(group(parks, request));
    }

    /** Parks whose name holds the key, as data.page.rows. */
    private JsonObject searchParks(CloudServer.Request request) {
        String key = request.query.getOrDefault("searchKeys", "");
        JsonArray rows = new JsonArray();
        for (JsonObject park : parks()) {
            if (CloudServer.str(park, "name").contains(key)) {
                rows.add(entity(park, request));
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("rows", rows);
        JsonObject data = new JsonObject();
        data.add("page", page);
        return CloudServer.ok(data);
    }

    /** Every park grouped {letter: {city: [park]}}, by letter, the user's often-used ones marked. */
    private JsonObject parksByCity(CloudServer.Request request) {
        return CloudServer.ok(group(parks(), request));
    }

    /** The user's often-used parks, in the order they were bound. */
    private JsonObject myParks(CloudServer.Request request) {
        JsonArray rows = new JsonArray();
        for (String id : oftenParks(request)) {
            JsonObject park = park(id);
            if (park != null) {
                rows.add(entity(park, request));
            }
        }
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("total", rows.size());
        reply.add("rows", rows);
        return reply;
    }

    /** Replaces the user's often-used parks with the ids posted ("1,2,"). */
    private JsonObject bindParks(CloudServer.Request request) {
        JsonArray ids = new JsonArray();
        for (String id : request.form.getOrDefault("ids", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (park(id) == null) {
                return CloudServer.error(500, "园区不存在");
            }
            ids.add(id);
        }
        oftenParksByUser().add(userName(request), ids);
        return CloudServer.ok(null);
    }

    /** Sets the user's default park and organisation: the one given, else one of theirs in that park as refreshToken picks it. */
    private JsonObject updateDefault(CloudServer.Request request) {
        JsonObject user = request.user;
        if (!CloudServer.str(user, "userId").equals(CloudServer.str(request.json, "userId"))) {
            return CloudServer.error(500, "无权修改该用户");
        }
        String parkId = CloudServer.str(request.json, "parkId");
        String orgId = CloudServer.str(request.json, "orgId");
        JsonObject refused = refusal(user, parkId, orgId);
        if (refused != null) {
            return refused;
        }
        user.addProperty("parkId", parkId);
        user.addProperty("orgId", orgId != null ? orgId : orgIn(user, parkId, CloudServer.str(user, "orgId")));
        return CloudServer.ok(null);
    }

    /**
     * A new token bound to the park and the organisation asked for, else the user's default one
     * when it is in that park, else their first one there. A user with no park yet (the first
     * binding) gets that park as their default.
     */
    private JsonObject refreshToken(CloudServer.Request request) {
        JsonObject user = request.user;
        String parkId = CloudServer.str(request.json, "parkId");
        String orgId = CloudServer.str(request.json, "orgId");
        JsonObject refused = refusal(user, parkId, orgId);
        if (refused != null) {
            return refused;
        }
        if (orgId == null) {
            orgId = orgIn(user, parkId, CloudServer.str(user, "orgId"));
        }
        if (CloudServer.str(user, "parkId") == null) {
            user.addProperty("parkId", parkId);
            user.addProperty("orgId", orgId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_token", server.issueToken(userName(request), parkId, orgId));
        return CloudServer.ok(data);
    }

    /** The organisations of the given park that the user belongs to. */
    private JsonObject myOrgs(CloudServer.Request request) {
        String parkId = request.query.get("parkId");
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("organizations")) {
            JsonObject org = e.getAsJsonObject();
            if (isMember(request.user, CloudServer.str(org, "id"), parkId)) {
                JsonObject row = new JsonObject();
                row.add("id", org.get("id"));
                row.add("name", org.get("name"));
                rows.add(row);
            }
        }
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("total", rows.size());
        reply.add("rows", rows);
        return reply;
    }

    /** {letter: {city: [park]}}; letters, cities and parks keep the order of the parks given. */
    private JsonObject group(List<JsonObject> parks, CloudServer.Request request) {
        Map<String, Map<String, JsonArray>> groups = new LinkedHashMap<>();
        for (JsonObject park : parks) {
            groups.computeIfAbsent(CloudServer.str(park, "letter"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(CloudServer.str(park, "city"), k -> new JsonArray())
                    .add(entity(park, request));
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, Map<String, JsonArray>> letter : groups.entrySet()) {
            JsonObject cities = new JsonObject();
            letter.getValue().forEach(cities::add);
            data.add(letter.getKey(), cities);
        }
        return data;
    }

    /** What the client reads of a park, with iscommonpark set for the user's often-used ones. */
    private JsonObject entity(JsonObject park, CloudServer.Request request) {
        JsonObject entity = new JsonObject();
        for (String key : new String[] {"id", "name", "city", "district", "province", "parkLogo"}) {
            entity.add(key, park.get(key));
        }
        entity.addProperty("iscommonpark", oftenParks(request).contains(CloudServer.str(park, "id")) ? 1 : 0);
        return entity;
    }

    /** The parks by letter, then city, then id. */
    private List<JsonObject> parks() {
        List<JsonObject> parks = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("parks")) {
            parks.add(e.getAsJsonObject());
        }
        parks.sort(Comparator.comparing((JsonObject p) -> CloudServer.str(p, "letter"))
                .thenComparing(p -> CloudServer.str(p, "city"))
                .thenComparing(p -> CloudServer.str(p, "id")));
        return parks;
    }

    private JsonObject park(String id) {
        for (JsonElement e : server.state.getAsJsonArray("parks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Kilometres between a park and a point, on a sphere. */
    private static double distance(JsonObject park, double lat, double lon) {
        double lat1 = Math.toRadians(park.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLon = Math.toRadians(lon - park.get("longitude").getAsDouble());
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    private JsonObject oftenParksByUser() {
        return server.state.getAsJsonObject("oftenParks");
    }

    private List<String> oftenParks(CloudServer.Request request) {
        List<String> ids = new ArrayList<>();
        JsonArray often = oftenParksByUser().getAsJsonArray(userName(request));
        if (often != null) {
            often.forEach(id -> ids.add(id.getAsString()));
        }
        return ids;
    }

    private static String userName(CloudServer.Request request) {
        return CloudServer.str(request.user, "userName");
    }

    /** The error for an unknown park, or an organisation there the user isn't a member of; null when neither. */
    private JsonObject refusal(JsonObject user, String parkId, String orgId) {
        if (park(parkId) == null) {
            return CloudServer.error(500, "园区不存在");
        }
        if (orgId != null && !isMember(user, orgId, parkId)) {
            return CloudServer.error(500, "不是该公司的成员");
        }
        return null;
    }

    /** Whether the user belongs to the organisation and it is in the park. */
    private boolean isMember(JsonObject user, String orgId, String parkId) {
        for (JsonElement e : server.state.getAsJsonArray("organizations")) {
            JsonObject org = e.getAsJsonObject();
            if (org.get("id").getAsString().equals(orgId) && org.get("parkId").getAsString().equals(parkId)) {
                for (JsonElement member : org.getAsJsonArray("members")) {
                    if (member.getAsString().equals(CloudServer.str(user, "userName"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The preferred organisation when the user belongs to it in that park, else their first there, else null. */
    private String orgIn(JsonObject user, String parkId, String preferred) {
        if (preferred != null && isMember(user, preferred, parkId)) {
            return preferred;
        }
        for (JsonElement e : server.state.getAsJsonArray("organizations")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (isMember(user, id, parkId)) {
                return id;
            }
        }
        return null;
    }
}
