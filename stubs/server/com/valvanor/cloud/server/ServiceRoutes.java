// Stand-in for the Cloud backend: services (search, favourites, recently used, search history and suggestions, the user's own services) and the user's permission groups.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers its endpoints on the server. The user's own services are "customServices" (user, park,
 * service ids, in their order) out of the park's "customServiceCatalog" (categories of services;
 * the recommended ones are offered until chosen). Permission groups are "permissionGroups" (park,
 * permission, members).
 */
public class ServiceRoutes {

    private final CloudServer server;

    ServiceRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/getCustomService.json", false, this::customServices);
        server.route("GET", "/getServiceForCoutom.json", false, this::serviceForCustom);
        server.route("POST", "/saveCustomService2.json", false, this::saveCustomServices);
        server.route("GET", "/baseinfo/userinfo/resources", false, this::permissionGroups);
    }

    /** The user's own services in the park, in their order. */
    private JsonObject customServices(CloudServer.Request request) {
        JsonArray services = new JsonArray();
        String parkId = request.query.get("parkId");
        for (JsonElement id : customIds(request, parkId)) {
            JsonObject service = catalogService(parkId, id.getAsString());
            if (service != null) {
                services.add(item(service));
            }
        }
        JsonObject reply = CloudServer.ok(null);
        reply.add("customService", services);
        return reply;
    }

    /** The park's services by category, and its recommended ones the user hasn't chosen. */
    private JsonObject serviceForCustom(CloudServer.Request request) {
        String parkId = request.query.get("parkId");
        JsonArray chosen = customIds(request, parkId);
        JsonArray homeServices = new JsonArray();
        JsonArray units = new JsonArray();
        for (JsonObject category : categories(parkId)) {
            JsonArray columns = new JsonArray();
            for (JsonElement e : category.getAsJsonArray("services")) {
                JsonObject service = e.getAsJsonObject();
                JsonObject column = new JsonObject();
                column.addProperty("id", CloudServer.str(service, "id"));
                column.addProperty("name", CloudServer.str(service, "name"));
                column.addProperty("serviceLogo", CloudServer.str(service, "logo"));
                column.addProperty("urlMobile", server.baseUrl() + CloudServer.str(service, "url"));
                column.addProperty("isAdd2List", chosen.contains(service.get("id")));
                columns.add(column);
                if (service.has("recommended") && service.get("recommended").getAsBoolean() && !chosen.contains(service.get("id"))) {
                    homeServices.add(item(service));
                }
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("id", CloudServer.str(category, "id"));
            unit.addProperty("categoryName", CloudServer.str(category, "categoryName"));
            unit.add("squareFourColumn", columns);
            units.add(unit);
        }
        JsonObject reply = CloudServer.ok(null);
        reply.add("homeServices", homeServices);
        reply.add("serviceList", units);
        return reply;
    }

    /** Replaces the user's own services in the park with the ids sent ("a,b"), each a service of the park. */
    private JsonObject saveCustomServices(CloudServer.Request request) {
        String parkId = CloudServer.str(request.json, "parkId");
        JsonArray chosen = new JsonArray();
        for (String id : CloudServer.str(request.json, "serviceIds").split(",")) {
            if (catalogService(parkId, id) == null) {
                return CloudServer.error(500, "服务不存在");
            }
            chosen.add(id);
        }
        JsonObject record = customRecord(request, parkId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("userName", CloudServer.str(request.user, "userName"));
            record.addProperty("parkId", parkId);
            server.state.getAsJsonArray("customServices").add(record);
        }
        record.add("serviceIds", chosen);
        return CloudServer.ok(null);
    }

    /** The permission groups of the token's park that the user belongs to. */
    private JsonObject permissionGroups(CloudServer.Request request) {
        JsonArray groups = new JsonArray();
        String userName = CloudServer.str(request.user, "userName");
        for (JsonElement e : server.state.getAsJsonArray("permissionGroups")) {
            JsonObject group = e.getAsJsonObject();
            if (CloudServer.str(group, "parkId").equals(request.parkId) && group.getAsJsonArray("members").contains(new JsonPrimitive(userName))) {
                JsonObject permission = group.deepCopy();
                permission.remove("members");
                groups.add(permission);
            }
        }
        return CloudServer.ok(groups);
    }

    private JsonObject item(JsonObject service) {
        JsonObject item = new JsonObject();
        item.addProperty("id", CloudServer.str(service, "id"));
        item.addProperty("name", CloudServer.str(service, "name"));
        item.addProperty("logoPicture", CloudServer.str(service, "logo"));
        item.addProperty("url", server.baseUrl() + CloudServer.str(service, "url"));
        return item;
    }

    private List<JsonObject> categories(String parkId) {
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("customServiceCatalog")) {
            if (CloudServer.str(e.getAsJsonObject(), "parkId").equals(parkId)) {
                categories.add(e.getAsJsonObject());
            }
        }
        return categories;
    }

    private JsonObject catalogService(String parkId, String id) {
        for (JsonObject category : categories(parkId)) {
            for (JsonElement e : category.getAsJsonArray("services")) {
                if (id.equals(CloudServer.str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject customRecord(CloudServer.Request request, String parkId) {
        for (JsonElement e : server.state.getAsJsonArray("customServices")) {
            JsonObject record = e.getAsJsonObject();
            if (CloudServer.str(request.user, "userName").equals(CloudServer.str(record, "userName"))
                    && CloudServer.str(record, "parkId").equals(parkId)) {
                return record;
            }
        }
        return null;
    }

    private JsonArray customIds(CloudServer.Request request, String parkId) {
        JsonObject record = customRecord(request, parkId);
        return record != null ? record.getAsJsonArray("serviceIds") : new JsonArray();
    }
}
