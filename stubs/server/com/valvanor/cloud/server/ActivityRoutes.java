// Stand-in for the Cloud backend: park activity labels, joining and leaving activities, the user's points and their records, the user's orders.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers its endpoints on the server. Activity labels are "activityLabels" (per park, status "1"
 * in use); who joined which activity is "activityJoins", which MainRoutes' activity list reads. Ways to earn points are "creditProjects" (per park), each
 * point record is in "creditRecords" (userId, parkId, projectId, credit, createTime), and a park's
 * rule page is "creditRuleIndex" (park id -> path). Orders are "orders": created by a user
 * (createBy = userId) and handled by the users in their handlerList (status1 "1" once handled).
 */
public class ActivityRoutes {

    private final CloudServer server;

    ActivityRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/api/system/activity/getActivityLabelList", false, this::labels);
        server.route("POST", "/social/mobile/activity/joinActivity.json", false, request -> join(request, true));
        server.route("POST", "/social/mobile/activity/exitActivity.json", false, request -> join(request, false));
        server.route("GET", "/cr/api/credit/", false, this::creditSum);
        server.route("GET", "/cr/api/project/", false, this::creditProjects);
        server.route("GET", "/cr/api/credit/list", false, this::creditList);
        server.route("GET", "/basefunc/userinfo/orders", false, this::orders);
    }

    /** The token's park's activity labels with the status asked for, as {id, name}. */
    private JsonObject labels(CloudServer.Request request) {
        String status = request.query.get("status");
        JsonArray labels = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("activityLabels")) {
            JsonObject label = e.getAsJsonObject();
            if (CloudServer.str(label, "parkId").equals(request.parkId)
                    && (status == null || status.equals(CloudServer.str(label, "status")))) {
                JsonObject item = new JsonObject();
                item.add("id", label.get("id"));
                item.add("name", label.get("name"));
                labels.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("activityLabelList", labels);
        return CloudServer.ok(data);
    }

    /**
     * The user joins or leaves an activity (form activityId), kept in "activityJoins" (user name ->
     * activity ids), which the activity list reads isJoin from. Only an activity with sign-up can
     * be joined, once; only a joined one can be left.
     */
    private JsonObject join(CloudServer.Request request, boolean join) {
        JsonObject activity = null;
        for (JsonElement e : server.state.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(request.form.get("activityId"))) {
                activity = e.getAsJsonObject();
            }
        }
        JsonObject joins = server.state.getAsJsonObject("activityJoins");
        String userName = CloudServer.str(request.user, "userName");
        if (!joins.has(userName)) {
            joins.add(userName, new JsonArray());
        }
        JsonArray mine = joins.getAsJsonArray(userName);
        String refused = activity == null ? "活动不存在"
                : join && activity.get("isRegistration").getAsInt() != 1 ? "该活动不需报名"
                : join && mine.contains(activity.get("id")) ? "您已报名该活动"
                : !join && !mine.contains(activity.get("id")) ? "您未报名该活动" : null;
        if (refused != null) {
            // answered, not failed: the client shows errorMsg when result is false
            JsonObject reply = CloudServer.ok(null);
            reply.addProperty("result", false);
            reply.addProperty("errorMsg", refused);
            return reply;
        }
        if (join) {
            mine.add(activity.get("id"));
        } else {
            mine.remove(activity.get("id"));
        }
        return CloudServer.ok(null);
    }

    /** The user's points in the token's park: the sum of their records, and the park's rule page. */
    private JsonObject creditSum(CloudServer.Request request) {
        BigDecimal credit = BigDecimal.ZERO;
        for (JsonObject record : creditRecords(request)) {
            credit = credit.add(record.get("credit").getAsBigDecimal());
        }
        JsonObject data = new JsonObject();
        data.addProperty("parkId", request.parkId);
        data.addProperty("userId", CloudServer.str(request.user, "userId"));
        data.addProperty("userName", CloudServer.str(request.user, "userName"));
        data.addProperty("credit", credit);
        JsonObject rules = server.state.getAsJsonObject("creditRuleIndex");
        data.addProperty("ruleIndex", request.parkId == null ? null : CloudServer.str(rules, request.parkId));
        return CloudServer.ok(data);
    }

    /** The token's park's ways to earn points, in their order, one page. */
    private JsonObject creditProjects(CloudServer.Request request) {
        List<JsonObject> projects = creditProjects(request.parkId);
        projects.sort(Comparator.comparingInt(p -> p.get("orderNo").getAsInt()));
        return CloudServer.ok(page(projects, request, "pageSize"));
    }

    /** The user's point records, newest first, narrowed by project and by a date range (days inclusive); the park's projects beside them. */
    private JsonObject creditList(CloudServer.Request request) {
        String projectId = request.query.get("projectId");
        String start = request.query.get("startTime");
        String end = request.query.get("endTime");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : creditRecords(request)) {
            String day = CloudServer.str(record, "createTime").substring(0, 10);
            if ((projectId == null || projectId.equals(CloudServer.str(record, "projectId")))
                    && (start == null || day.compareTo(start) >= 0)
                    && (end == null || day.compareTo(end) <= 0)) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparing((JsonObject r) -> CloudServer.str(r, "createTime")).reversed());
        JsonObject reply = CloudServer.ok(page(records, request, "pageSize"));
        JsonArray projectList = new JsonArray();
        for (JsonObject project : creditProjects(request.parkId)) {
            JsonObject item = new JsonObject();
            item.add("id", project.get("id"));
            item.add("title", project.get("title"));
            projectList.add(item);
        }
        reply.add("projectList", projectList);
        return reply;
    }

    /**
     * The user's orders in the token's park, newest first: those they created (CREATION), or those
     * they handle (HANDLE), have yet to handle (HANDLING) or have handled (HANDLED); narrowed by
     * order status and by a key in the name or number.
     */
    private JsonObject orders(CloudServer.Request request) {
        String queryType = request.query.getOrDefault("queryType", "");
        String orderStatus = request.query.get("orderStatus");
        String key = request.query.get("searchKeys");
        String userId = CloudServer.str(request.user, "userId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            String handled = handlerStatus(order, userId);
            boolean mine;
            switch (queryType) {
                case "CREATION":
                    mine = userId.equals(CloudServer.str(order, "createBy"));
                    break;
                case "HANDLE":
                    mine = handled != null;
                    break;
                case "HANDLING":
                    mine = "0".equals(handled);
                    break;
                case "HANDLED":
                    mine = "1".equals(handled);
                    break;
                default:
                    return CloudServer.error(500, "未知的查询类型: " + queryType);
            }
            if (mine && CloudServer.str(order, "orderParkId").equals(request.parkId)
                    && (orderStatus == null || orderStatus.equals(CloudServer.str(order, "orderStatus")))
                    && (key == null || CloudServer.str(order, "orderName").contains(key)
                        || CloudServer.str(order, "sourceOrderNum").contains(key))) {
                rows.add(order);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> CloudServer.str(r, "createTime")).reversed());
        JsonObject data = new JsonObject();
        data.add("page", page(rows, request, "pagesize"));
        JsonObject reply = CloudServer.ok(data);
        reply.addProperty("filePreviewUrl", server.baseUrl() + "files/");
        return reply;
    }

    /** The user's handler entry's status1 in an order ("0" to handle, "1" handled), or null if they don't handle it. */
    private static String handlerStatus(JsonObject order, String userId) {
        for (JsonElement e : order.getAsJsonArray("handlerList")) {
            if (userId.equals(CloudServer.str(e.getAsJsonObject(), "handlerId"))) {
                return CloudServer.str(e.getAsJsonObject(), "status1");
            }
        }
        return null;
    }

    private List<JsonObject> creditProjects(String parkId) {
        List<JsonObject> projects = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("creditProjects")) {
            if (e.getAsJsonObject().get("parkId").getAsString().equals(parkId)) {
                projects.add(e.getAsJsonObject());
            }
        }
        return projects;
    }

    /** The signed-in user's point records in the token's park. */
    private List<JsonObject> creditRecords(CloudServer.Request request) {
        String userId = CloudServer.str(request.user, "userId");
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("creditRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (userId.equals(CloudServer.str(record, "userId")) && CloudServer.str(record, "parkId").equals(request.parkId)) {
                records.add(record);
            }
        }
        return records;
    }

    /** One page of rows (pageNo from 1, the size under sizeName, 10 if absent): {total, pageNo, pageSize, pageCount, rows}. */
    private static JsonObject page(List<JsonObject> all, CloudServer.Request request, String sizeName) {
        int pageNo = Integer.parseInt(request.query.getOrDefault("pageNo", "1"));
        int pageSize = Integer.parseInt(request.query.getOrDefault(sizeName, "10"));
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
            rows.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("pageCount", (all.size() + pageSize - 1) / pageSize);
        page.add("rows", rows);
        return page;
    }
}
