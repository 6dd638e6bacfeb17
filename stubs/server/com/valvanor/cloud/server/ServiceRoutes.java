// Stand-in for the Cloud backend: services (search, favourites, recently used, search history and suggestions, the user's own services) and the user's permission groups.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers its endpoints on the server. Services, pages, favourites ("favoriteServices") and
 * click records ("recentServices", last first) are the main screens' state (MainRoutes); the
 * search history is the user's search_item_view actions in its action log. The user's own services
 * are "customServices" (user, park, service ids, in their order) out of the park's
 * "customServiceCatalog" (categories of services; the recommended ones are offered until chosen).
 * Permission groups are "permissionGroups" (park, permission, members).
 */
public class ServiceRoutes {

    /** Suggestions on one page. */
    private static final int SUGGEST_PAGE_SIZE = 10;

    private final CloudServer server;

    ServiceRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/api/system/part/searchService", false, this::searchService);
        server.route("POST", "/baseinfo/user/addFavoriteService", false, this::saveFavorites);
        server.route("POST", "/api/system/service/getUserRecentlyService", false, this::recentServices);
        server.route("GET", "/unifyProd/hsearchByUser", false, this::searchHistory);
        server.route("GET", "/unifyProd/suggestForUser", false, this::suggest);
        server.route("GET", "/getCustomService.json", false, this::customServices);
        server.route("GET", "/getServiceForCoutom.json", false, this::serviceForCustom);
        server.route("POST", "/saveCustomService2.json", false, this::saveCustomServices);
        server.route("GET", "/baseinfo/userinfo/resources", false, this::permissionGroups);
    }

    /**
     * The services on a page (pageIndex, else every page) of a catalog (catalogCode) in the token's
     * park whose name holds serviceName, each marked when it is one of the user's favourites.
     */
    private JsonObject searchService(CloudServer.Request request) {
        String name = request.query.getOrDefault("serviceName", "");
        String page = request.query.get("pageIndex");
        JsonArray favorites = server.userList("favoriteServices", request);
        JsonArray data = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("parts")) {
            JsonObject part = e.getAsJsonObject();
            if (CloudServer.str(part, "catalogCode").equals(request.query.get("catalogCode"))
                    && CloudServer.str(part, "parkId").equals(request.parkId)
                    && (page == null || page.equals(CloudServer.str(part, "code")))) {
                for (JsonObject service : pageServices(CloudServer.str(part, "code"), request.parkId).values()) {
                    if (CloudServer.str(service, "name").contains(name)) {
                        JsonObject item = MainRoutes.service(service);
                        item.addProperty("isFavorite", favorites.contains(service.get("id")));
                        data.add(item);
                    }
                }
            }
        }
        return CloudServer.ok(data);
    }

    /** Replaces the user's favourites with the ids sent ("a,b,"), each a service of the token's park. */
    private JsonObject saveFavorites(CloudServer.Request request) {
        JsonArray ids = new JsonArray();
        for (String id : request.form.getOrDefault("serviceId", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject service = server.find("services", "id", id);
            if (service == null || !CloudServer.str(service, "parkId").equals(request.parkId)) {
                return CloudServer.error(500, "服务不存在");
            }
            ids.add(id);
        }
        server.state.getAsJsonObject("favoriteServices").add(CloudServer.str(request.user, "userName"), ids);
        return CloudServer.ok(null);
    }

    /** The services the user opened, last first, in the token's park, at most homePageCount of them. */
    private JsonObject recentServices(CloudServer.Request request) {
        int count = Integer.parseInt(request.form.getOrDefault("homePageCount", "15"));
        JsonArray list = new JsonArray();
        for (JsonElement id : server.userList("recentServices", request)) {
            JsonObject service = server.find("services", "id", id.getAsString());
            if (service != null && CloudServer.str(service, "parkId").equals(request.parkId) && list.size() < count) {
                list.add(MainRoutes.service(service));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("fileServerView", server.baseUrl() + "files/");
        data.add("list", list);
        return CloudServer.ok(data);
    }

    /** The services the user opened from search results (their search_item_view actions), last first, each once. */
    private JsonObject searchHistory(CloudServer.Request request) {
        Map<String, JsonObject> history = new LinkedHashMap<>();
        JsonArray logs = server.main.actionLogs;
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject log = logs.get(i).getAsJsonObject();
            JsonObject service = server.find("services", "id", CloudServer.str(log, "sourceId"));
            if ("search_item_view".equals(CloudServer.str(log, "actionCode"))
                    && CloudServer.str(request.user, "userName").equals(CloudServer.str(log, "userName"))
                    && service != null && CloudServer.str(service, "parkId").equals(request.parkId)) {
                history.putIfAbsent(CloudServer.str(service, "id"), searchItem(service));
            }
        }
        JsonArray data = new JsonArray();
        history.values().forEach(data::add);
        return CloudServer.ok(data);
    }

    /** One page (pageNo) of the token's park's services whose name holds searchKey. */
    private JsonObject suggest(CloudServer.Request request) {
        String key = request.query.getOrDefault("searchKey", "");
        int pageNo = Math.max(1, Integer.parseInt(request.query.getOrDefault("pageNo", "1")));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("services")) {
            JsonObject service = e.getAsJsonObject();
            if (CloudServer.str(service, "parkId").equals(request.parkId) && !service.has("isAdd")
                    && CloudServer.str(service, "name").contains(key)) {
                matches.add(service);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * SUGGEST_PAGE_SIZE; i < Math.min(matches.size(), pageNo * SUGGEST_PAGE_SIZE); i++) {
            list.add(searchItem(matches.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("fileServerView", server.baseUrl() + "files/");
        data.add("list", list);
        return CloudServer.ok(data);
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

    /** The services on a page of a park, by id, each once, in page order (a page's "all services" cell is no service). */
    private Map<String, JsonObject> pageServices(String page, String parkId) {
        Map<String, JsonObject> services = new LinkedHashMap<>();
        for (JsonElement e : server.state.getAsJsonArray("pageParts")) {
            JsonObject part = e.getAsJsonObject();
            if (page.equals(CloudServer.str(part, "page")) && parkId.equals(CloudServer.str(part, "parkId"))) {
                collect(part, services);
            }
        }
        return services;
    }

    private void collect(JsonObject part, Map<String, JsonObject> services) {
        if (part.has("serviceIds")) {
            for (JsonElement id : part.getAsJsonArray("serviceIds")) {
                JsonObject service = server.find("services", "id", id.getAsString());
                if (service != null && !service.has("isAdd")) {
                    services.putIfAbsent(id.getAsString(), service);
                }
            }
        }
        if (part.has("children")) {
            for (JsonElement child : part.getAsJsonArray("children")) {
                collect(child.getAsJsonObject(), services);
            }
        }
    }

    /** A service as search suggestions and history read it. */
    private static JsonObject searchItem(JsonObject service) {
        JsonObject out = new JsonObject();
        out.add("id", service.get("id"));
        out.add("name", service.get("name"));
        out.add("path", service.get("path"));
        out.add("imagePathMb", service.get("icon"));
        if (service.has("permission")) {
            out.add("permission", service.get("permission"));
        }
        return out;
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
