// Stand-in for the Cloud backend: the main screens' index config and page data, banners, notices, weather, news, park activities, recommendations, recent and favourite services, the launch advert, the action log and the newest app version with its download.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** Registers its endpoints on the server; keeps the actions the app logs. */
public class MainRoutes {

    /** How many services a user's recent list keeps. */
    private static final int RECENT_MAX = 20;
    /** Activities on one page of the activity list. */
    private static final int ACTIVITY_PAGE_SIZE = 10;

    private final CloudServer server;
    /** Each action the app logged: userName, sourceId, actionCode. */
    public final JsonArray actionLogs = new JsonArray();

    MainRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/api/system/part/getAllInfoByCondition", false, this::partInfo);
        server.route("GET", "/api/system/banner/findPage", false, this::banners);
        server.route("GET", "/api/system/notice/findPage", false, this::notices);
        server.route("GET", "/ccpublic/ccplus/infoquery/weather", false, this::weather);
        server.route("GET", "/ccpr/result/mgetByUser", false, this::recentResources);
        server.route("GET", "/ccpr/result/mgetByType", false, this::resourcesByType);
        server.route("GET", "/ccpr/cardTheme/get", false, this::cardTheme);
        server.route("POST", "/ccpublic/ccplus/index/news", false, this::news);
        server.route("GET", "/api/system/activity/getActivityList", false, this::activityList);
        server.route("POST", "/thirtybuy/web/index/index", false, this::recommendations);
        server.route("POST", "/ccpublic/ccplus/index/getRecentlyService", false, this::recentServices);
        server.route("POST", "/api/system/service/getUserFavoriteService", false, this::favoriteServices);
        server.route("POST", "/baseinfo/user/addRecentlyService", false, this::addRecentService);
        server.route("POST", "/api/system/banner/launch", false, this::launchBanner);
        server.route("POST", "/log/actionLogs/add", false, this::addActionLog);
        server.route("POST", "/security/user/basfVersion/findNewest", false, this::newestVersion);
    }

    /** Without pageIndex the index config of a catalog; with it the parts of that page. */
    private JsonObject partInfo(CloudServer.Request request) {
        String page = request.query.get("pageIndex");
        return page == null ? indexConfig(request) : pageData(request, page);
    }

    /** The home page modules of the token's park, filtered by catalog and visibility. */
    private JsonObject indexConfig(CloudServer.Request request) {
        JsonArray parts = new JsonArray();
        String parkId = request.parkId;
        for (JsonElement e : server.state.getAsJsonArray("parts")) {
            JsonObject part = e.getAsJsonObject();
            if (part.get("catalogCode").getAsString().equals(request.query.get("catalogCode"))
                    && (parkId == null || parkId.equals(CloudServer.str(part, "parkId")))
                    && (!request.query.containsKey("status2") || request.query.get("status2").equals(CloudServer.str(part, "status2")))) {
                parts.add(part);
            }
        }
        JsonObject data = new JsonObject();
        data.add("partList", parts);
        return CloudServer.ok(data);
    }

    /** The parts of one page (by its code) of the token's park. */
    private JsonObject pageData(CloudServer.Request request, String page) {
        JsonArray parts = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("pageParts")) {
            JsonObject part = e.getAsJsonObject();
            if (page.equals(CloudServer.str(part, "page")) && request.parkId != null
                    && request.parkId.equals(CloudServer.str(part, "parkId"))) {
                parts.add(pagePart(part));
            }
        }
        JsonObject data = new JsonObject();
        data.add("partList", parts);
        return CloudServer.ok(data);
    }

    /** A part as the client reads it: partData as JSON text, the same as prototypeEntity, children and services expanded. */
    private JsonObject pagePart(JsonObject part) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "name", "displayType", "remark", "icon", "imagePath"}) {
            if (part.has(key)) {
                out.add(key, part.get(key));
            }
        }
        JsonObject content = part.has("partData") ? part.getAsJsonObject("partData") : new JsonObject();
        out.addProperty("partData", content.toString());
        out.add("prototypeEntity", content);
        JsonArray children = new JsonArray();
        if (part.has("children")) {
            for (JsonElement child : part.getAsJsonArray("children")) {
                children.add(pagePart(child.getAsJsonObject()));
            }
        }
        out.add("children", children);
        JsonArray services = new JsonArray();
        if (part.has("serviceIds")) {
            for (JsonElement id : part.getAsJsonArray("serviceIds")) {
                JsonObject service = server.find("services", "id", id.getAsString());
                if (service != null) {
                    services.add(service(service));
                }
            }
        }
        out.add("serviceList", services);
        return out;
    }

    /** A service as a grid item (id, name, path, icon, permission, badge; a native screen's className; isAdd for a grid's "all services" cell). */
    static JsonObject service(JsonObject service) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "name", "path", "icon", "permission", "badge", "className", "isAdd"}) {
            if (service.has(key)) {
                out.add(key, service.get(key));
            }
        }
        return out;
    }

    /** A service as a resource (id, name, link, pic, permission, badge). */
    private static JsonObject resource(JsonObject service) {
        JsonObject out = new JsonObject();
        out.add("id", service.get("id"));
        out.add("name", service.get("name"));
        out.add("link", service.get("path"));
        out.add("pic", service.get("icon"));
        if (service.has("permission")) {
            out.add("permission", service.get("permission"));
        }
        if (service.has("badge")) {
            out.add("badge", service.get("badge"));
        }
        return out;
    }

    /** The published banners of the token's park, one page of them. */
    private JsonObject banners(CloudServer.Request request) {
        String status = request.query.get("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject banner : ofPark("banners", request.parkId)) {
            if (status == null || status.equals(CloudServer.str(banner, "status"))) {
                rows.add(banner);
            }
        }
        return page(rows, request.query);
    }

    /** The notices of the token's park (of one type when noticeType is given), newest first, one page of them. */
    private JsonObject notices(CloudServer.Request request) {
        String type = request.query.get("noticeType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject notice : ofPark("notices", request.parkId)) {
            if (type == null || type.equals(CloudServer.str(notice, "noticeType"))) {
                rows.add(notice);
            }
        }
        rows.sort(Comparator.comparing((JsonObject n) -> CloudServer.str(n, "createTime")).reversed());
        return page(rows, request.query);
    }

    /** Today's weather in the city of the token's park. */
    private JsonObject weather(CloudServer.Request request) {
        JsonObject park = server.find("parks", "id", request.parkId);
        JsonObject weather = park == null ? null : server.find("weather", "city", CloudServer.str(park, "city"));
        if (weather == null) {
            return CloudServer.error(500, "暂无天气信息");
        }
        JsonObject data = weather.deepCopy();
        data.addProperty("title", CloudServer.str(park, "city") + " " + CloudServer.str(park, "name"));
        data.addProperty("date", new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(new Date()));
        return CloudServer.ok(data);
    }

    /** The services the user opened last (type lruResType), in the token's park, at most count of them. */
    private JsonObject recentResources(CloudServer.Request request) {
        if (!"lruResType".equals(request.query.get("type"))) {
            return CloudServer.error(500, "不支持的资源类型");
        }
        int count = number(request.query.get("count"), 4);
        JsonArray data = new JsonArray();
        for (JsonElement id : server.userList("recentServices", request)) {
            JsonObject service = server.find("services", "id", id.getAsString());
            if (service != null && CloudServer.str(service, "parkId").equals(request.parkId) && data.size() < count) {
                data.add(resource(service));
            }
        }
        return CloudServer.ok(data);
    }

    /** The services of one group in the token's park; with gps ("lon,lat") the nearest first. */
    private JsonObject resourcesByType(CloudServer.Request request) {
        String type = request.query.get("type");
        List<JsonObject> services = new ArrayList<>();
        for (JsonObject service : ofPark("services", request.parkId)) {
            if (type != null && type.equals(CloudServer.str(service, "group"))) {
                services.add(service);
            }
        }
        String gps = request.query.get("gps");
        if (gps != null && gps.contains(",")) {
            double lon = Double.parseDouble(gps.split(",")[0]);
            double lat = Double.parseDouble(gps.split(",")[1]);
            services.sort(Comparator.comparingDouble((JsonObject s) -> distance(s, lon, lat)));
        }
        JsonArray data = new JsonArray();
        for (JsonObject service : services) {
            data.add(resource(service));
        }
        return CloudServer.ok(data);
    }

    private static double distance(JsonObject service, double lon, double lat) {
        if (!service.has("lat") || !service.has("lon")) {
            return Double.MAX_VALUE;
        }
        double dLat = service.get("lat").getAsDouble() - lat;
        double dLon = service.get("lon").getAsDouble() - lon;
        return dLat * dLat + dLon * dLon;
    }

    /** One card theme (themeCode) of the token's park with its items. */
    private JsonObject cardTheme(CloudServer.Request request) {
        String code = request.query.get("themeCode");
        JsonObject data = new JsonObject();
        JsonArray props = new JsonArray();
        for (JsonObject theme : ofPark("cardThemes", request.parkId)) {
            if (theme.get("themeCode").getAsString().equals(code)) {
                JsonObject cardTheme = new JsonObject();
                cardTheme.add("themeCode", theme.get("themeCode"));
                cardTheme.add("themeTitle", theme.get("themeTitle"));
                cardTheme.add("parkId", theme.get("parkId"));
                data.add("cardTheme", cardTheme);
                props = theme.getAsJsonArray("props");
            }
        }
        data.add("cardThemeProps", props);
        return CloudServer.ok(data);
    }

    /** The news of the token's park, newest first. */
    private JsonObject news(CloudServer.Request request) {
        List<JsonObject> rows = ofPark("news", request.parkId);
        rows.sort(Comparator.comparing((JsonObject n) -> CloudServer.str(n, "createTime")).reversed());
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("total", rows.size());
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        reply.add("rows", array);
        return reply;
    }

    /**
     * One page of a park's activities (parkId, else the token's park), published ones (status, 1
     * unless given), with a label (labelName) and only the ones the user joined (activityType=YES)
     * when asked; total is the number of pages. isJoin and joinCount come from who joined
     * (activityJoins).
     */
    private JsonObject activityList(CloudServer.Request request) {
        String parkId = request.query.containsKey("parkId") ? request.query.get("parkId") : request.parkId;
        String status = request.query.containsKey("status") ? request.query.get("status") : "1";
        String label = request.query.get("labelName");
        boolean joined = "YES".equals(request.query.get("activityType"));
        int page = Math.max(1, number(request.query.get("page"), 1));
        JsonArray mine = server.userList("activityJoins", request);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject activity : ofPark("activities", parkId)) {
            if (status.equals(CloudServer.str(activity, "status"))
                    && (label == null || activity.getAsJsonArray("labelList").toString().contains("\"" + label + "\""))
                    && (!joined || mine.contains(activity.get("id")))) {
                matches.add(activity);
            }
        }
        JsonObject joins = server.state.getAsJsonObject("activityJoins");
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * ACTIVITY_PAGE_SIZE; i < Math.min(matches.size(), page * ACTIVITY_PAGE_SIZE); i++) {
            JsonObject record = matches.get(i).deepCopy();
            int joinCount = 0;
            for (Map.Entry<String, JsonElement> user : joins.entrySet()) {
                joinCount += user.getValue().getAsJsonArray().contains(record.get("id")) ? 1 : 0;
            }
            record.addProperty("joinCount", joinCount);
            record.addProperty("isJoin", mine.contains(record.get("id")));
            records.add(record);
        }
        JsonObject activityList = new JsonObject();
        activityList.add("records", records);
        activityList.addProperty("total", Math.max(1, (matches.size() + ACTIVITY_PAGE_SIZE - 1) / ACTIVITY_PAGE_SIZE));
        activityList.addProperty("current", page);
        activityList.addProperty("size", ACTIVITY_PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("activityList", activityList);
        return CloudServer.ok(data);
    }

    /** The recommended products of the token's park, pictures on the file server. */
    private JsonObject recommendations(CloudServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject product : ofPark("products", request.parkId)) {
            if (product.get("recommend").getAsBoolean()) {
                JsonObject item = product.deepCopy();
                item.addProperty("attachmentPrefix", server.baseUrl() + "files/");
                list.add(item);
            }
        }
        JsonObject reply = CloudServer.ok(null);
        reply.add("indexRecommendList", list);
        return reply;
    }

    /** The services the user opened, last first, in the token's park. */
    private JsonObject recentServices(CloudServer.Request request) {
        return serviceList(server.userList("recentServices", request), request);
    }

    /** The services the user saved, in the token's park. */
    private JsonObject favoriteServices(CloudServer.Request request) {
        return serviceList(server.userList("favoriteServices", request), request);
    }

    private JsonObject serviceList(JsonArray ids, CloudServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject service = server.find("services", "id", id.getAsString());
            if (service != null && CloudServer.str(service, "parkId").equals(request.parkId)) {
                list.add(service(service));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("fileServerView", server.baseUrl() + "files/");
        data.add("list", list);
        return CloudServer.ok(data);
    }

    /** Records a click: the service moves to the front of the user's recent list. */
    private JsonObject addRecentService(CloudServer.Request request) {
        String serviceId = request.form.get("serviceId");
        if (server.find("services", "id", serviceId) == null) {
            return CloudServer.error(500, "服务不存在");
        }
        JsonArray updated = new JsonArray();
        updated.add(serviceId);
        for (JsonElement id : server.userList("recentServices", request)) {
            if (!id.getAsString().equals(serviceId) && updated.size() < RECENT_MAX) {
                updated.add(id);
            }
        }
        server.state.getAsJsonObject("recentServices").add(CloudServer.str(request.user, "userName"), updated);
        return CloudServer.ok(null);
    }

    /** The launch adverts of a type for the park asked (parkId, else the token's park); pictures served by the server. */
    private JsonObject launchBanner(CloudServer.Request request) throws IOException {
        String type = request.form.get("typeCode");
        String parkId = request.form.containsKey("parkId") ? request.form.get("parkId") : request.parkId;
        JsonArray data = new JsonArray();
        for (JsonObject advert : ofPark("launchBanners", parkId)) {
            if (advert.get("typeCode").getAsString().equals(type)) {
                String path = "/files/" + CloudServer.str(advert, "picture");
                if (!server.files.containsKey(path)) {
                    server.files.put(path, picture());
                }
                JsonObject item = advert.deepCopy();
                item.remove("picture");
                item.addProperty("titlePicture", server.baseUrl() + path.substring(1));
                data.add(item);
            }
        }
        return CloudServer.ok(data);
    }

    /** A plain picture, as an advert's image. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 90, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject addActionLog(CloudServer.Request request) {
        if (request.form.get("actionCode") == null) {
            return CloudServer.error(500, "缺少actionCode");
        }
        JsonObject log = new JsonObject();
        log.addProperty("userName", CloudServer.str(request.user, "userName"));
        log.addProperty("sourceId", request.form.get("sourceId"));
        log.addProperty("actionCode", request.form.get("actionCode"));
        actionLogs.add(log);
        return CloudServer.ok(null);
    }

    /** The highest version of an app (appId) for a platform (type), with where to download it; the file is served raw. */
    private JsonObject newestVersion(CloudServer.Request request) {
        JsonObject newest = null;
        for (JsonElement e : server.state.getAsJsonArray("appVersions")) {
            JsonObject version = e.getAsJsonObject();
            if (version.get("appId").getAsString().equals(request.form.get("appId"))
                    && version.get("type").getAsString().equals(request.form.get("type"))
                    && (newest == null || version.get("version").getAsInt() > newest.get("version").getAsInt())) {
                newest = version;
            }
        }
        JsonObject data = new JsonObject();
        if (newest != null) {
            String path = "/download/" + CloudServer.str(newest, "file");
            if (!server.files.containsKey(path)) {
                server.files.put(path, ("Cloud " + CloudServer.str(newest, "code") + " for Android").getBytes(StandardCharsets.UTF_8));
            }
            JsonObject entity = newest.deepCopy();
            entity.remove("file");
            entity.addProperty("downloadUrl", server.baseUrl() + path.substring(1));
            data.add("entity", entity);
        }
        return CloudServer.ok(data);
    }

    /** One page (pageNum, pageSize) of rows, with the total count. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> query) {
        int pageNum = Math.max(1, number(query.get("pageNum"), 1));
        int pageSize = Math.max(1, number(query.get("pageSize"), 10));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) {
            page.add(rows.get(i));
        }
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("total", rows.size());
        reply.add("rows", page);
        return reply;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The records of a top-level list of the state that belong to a park. */
    private List<JsonObject> ofPark(String list, String parkId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray(list)) {
            if (parkId != null && parkId.equals(CloudServer.str(e.getAsJsonObject(), "parkId"))) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }
}
