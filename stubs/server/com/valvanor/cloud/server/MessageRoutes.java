// Stand-in for the Cloud backend: the message centre (categories, lists by type, read marks, pins, unread count) and push to a user's client id.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers its endpoints on the server. Messages are `messages` in data.json (userName, noticeType,
 * isRead 0/1), categories `messageClasses` (noticeType, typeName, imgUrl, place: "top" for the grid or
 * "list") and each user's pinned categories `messagePins` (user name -> category ids, latest pin first).
 */
public class MessageRoutes {

    private final CloudServer server;
    /** user name -> the client id the app last registered for push */
    public final Map<String, String> clientIds = new ConcurrentHashMap<>();
    private int pushed;

    MessageRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/push/getAllMessageList", false, this::allMessages);
        server.route("POST", "/push/topMessageClass", false, this::pin);
        server.route("GET", "/push/setMessageIsReadByType.json", false, this::markTypeRead);
        server.route("GET", "/push/setMessageIsReadById.json", false, this::markMessageRead);
        server.route("GET", "/push/getMessageListByType.json", false, this::messagesByType);
        server.route("POST", "/push/setClientId.json", false, this::setClientId);
        server.route("GET", "/push/getUnreadMessageCount.json", false, this::unreadCount);
    }

    /**
     * Stores a new message for a user and pushes it, as a PushMsg1 JSON, to the client id the user
     * registered. Fields taken: noticeType, noticeTitle, simpleDesc, noticeContent, handleUrlMobile.
     * Returns the stored message's id, or null when the user has no client id, has switched the type's
     * push off or the device took nothing.
     */
    public String push(String userName, JsonObject notice) {
        JsonObject message = notice.deepCopy();
        message.addProperty("id", "push" + (++pushed));
        message.addProperty("userName", userName);
        message.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.addProperty("isRead", 0);
        server.state.getAsJsonArray("messages").add(message);
        String clientId = clientIds.get(userName);
        if (clientId == null || switchedOff(userName, CloudServer.str(message, "noticeType"))) {
            return null;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("type", CloudServer.str(message, "noticeType"));
        payload.addProperty("msgId", CloudServer.str(message, "id"));
        payload.addProperty("title", CloudServer.str(message, "noticeTitle"));
        payload.addProperty("simpleDesc", CloudServer.str(message, "simpleDesc"));
        payload.addProperty("content", CloudServer.str(message, "noticeContent"));
        payload.addProperty("url", CloudServer.str(message, "handleUrlMobile"));
        boolean taken = PushManager.getInstance().deliver(clientId, "task" + pushed, CloudServer.str(message, "id"),
                payload.toString().getBytes(StandardCharsets.UTF_8));
        return taken ? CloudServer.str(message, "id") : null;
    }

    /** Whether the user has switched off an app push switch (type "1") that covers the message type. */
    private boolean switchedOff(String userName, String noticeType) {
        for (JsonElement e : server.mine.setting(server.findUser(userName), "1").getAsJsonArray("pushSettingDetailList")) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("noticeTypes") && item.getAsJsonArray("noticeTypes").contains(new JsonPrimitive(noticeType))
                    && !item.get("noticeStatus").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in user's messages, of one type or (type null) all, newest first. */
    private List<JsonObject> messagesOf(CloudServer.Request request, String type) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (CloudServer.str(message, "userName").equals(CloudServer.str(request.user, "userName"))
                    && (type == null || type.equals(CloudServer.str(message, "noticeType")))) {
                mine.add(message);
            }
        }
        mine.sort((a, b) -> CloudServer.str(b, "createTime").compareTo(CloudServer.str(a, "createTime")));
        return mine;
    }

    /** Each category with the user's unread count and latest message: the grid's in top, the rest in list. */
    private JsonObject allMessages(CloudServer.Request request) {
        JsonArray pins = pinsOf(request);
        JsonArray top = new JsonArray();
        JsonObject[] pinned = new JsonObject[pins.size()];
        JsonArray others = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("messageClasses")) {
            JsonObject category = e.getAsJsonObject();
            List<JsonObject> messages = messagesOf(request, CloudServer.str(category, "noticeType"));
            JsonObject row = new JsonObject();
            for (String key : new String[] {"id", "typeName", "noticeType", "imgUrl"}) {
                row.add(key, category.get(key));
            }
            row.addProperty("unreadCount", unread(messages));
            if (!messages.isEmpty()) {
                JsonObject latest = new JsonObject();
                for (String key : new String[] {"noticeTitle", "id", "createTime"}) {
                    latest.add(key, messages.get(0).get(key));
                }
                row.add("message", latest);
                row.add("createTime", latest.get("createTime"));
            }
            int pin = indexOf(pins, category.get("id"));
            if ("top".equals(CloudServer.str(category, "place"))) {
                top.add(row);
            } else {
                row.addProperty("isShowView", pin >= 0);
                if (pin >= 0) {
                    pinned[pin] = row;
                } else {
                    others.add(row);
                }
            }
        }
        // pinned rows first, the latest pin first
        JsonArray list = new JsonArray();
        for (JsonObject row : pinned) {
            if (row != null) {
                list.add(row);
            }
        }
        list.addAll(others);
        JsonObject data = new JsonObject();
        data.add("top", top);
        data.add("list", list);
        return CloudServer.ok(data);
    }

    /** The ids of the categories the user pinned, the latest pin first. */
    private JsonArray pinsOf(CloudServer.Request request) {
        JsonObject pins = server.state.getAsJsonObject("messagePins");
        String userName = CloudServer.str(request.user, "userName");
        if (!pins.has(userName)) {
            pins.add(userName, new JsonArray());
        }
        return pins.getAsJsonArray(userName);
    }

    private static int indexOf(JsonArray array, JsonElement value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int unread(List<JsonObject> messages) {
        int unread = 0;
        for (JsonObject message : messages) {
            unread += message.get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        return unread;
    }

    /** Pins a list category for the user, ahead of the rows pinned before, or unpins it if it is pinned. */
    private JsonObject pin(CloudServer.Request request) {
        for (JsonElement e : server.state.getAsJsonArray("messageClasses")) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("id").getAsString().equals(request.form.get("classifiedMessageId"))
                    && "list".equals(CloudServer.str(category, "place"))) {
                JsonArray pins = pinsOf(request);
                if (!pins.remove(category.get("id"))) {
                    JsonArray reordered = new JsonArray();
                    reordered.add(category.get("id"));
                    reordered.addAll(pins);
                    server.state.getAsJsonObject("messagePins").add(CloudServer.str(request.user, "userName"), reordered);
                }
                return CloudServer.ok(null);
            }
        }
        return CloudServer.error(500, "消息分类不存在");
    }

    /** Marks the user's messages of a type read, or all of them when no type is given. */
    private JsonObject markTypeRead(CloudServer.Request request) {
        for (JsonObject message : messagesOf(request, request.query.get("type"))) {
            message.addProperty("isRead", 1);
        }
        return CloudServer.ok(null);
    }

    /** Marks one of the user's messages read. */
    private JsonObject markMessageRead(CloudServer.Request request) {
        for (JsonObject message : messagesOf(request, null)) {
            if (message.get("id").getAsString().equals(request.query.get("id"))) {
                message.addProperty("isRead", 1);
                return CloudServer.ok(null);
            }
        }
        return CloudServer.error(500, "消息不存在");
    }

    /** One page (page, row) of the user's messages of noticeType, newest first; isRead as a boolean. */
    private JsonObject messagesByType(CloudServer.Request request) {
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        int row = Integer.parseInt(request.query.getOrDefault("row", "10"));
        List<JsonObject> messages = messagesOf(request, request.query.get("noticeType"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * row; i < Math.min(messages.size(), page * row); i++) {
            JsonObject item = messages.get(i).deepCopy();
            item.remove("userName");
            item.addProperty("isRead", item.get("isRead").getAsInt() == 1);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", page);
        data.addProperty("pageSize", row);
        data.addProperty("totalCount", messages.size());
        data.addProperty("totalPages", (messages.size() + row - 1) / row);
        data.add("list", list);
        return CloudServer.ok(data);
    }

    /** Keeps the client id the app registered for the signed-in user. */
    private JsonObject setClientId(CloudServer.Request request) {
        String clientId = request.form.get("clientId");
        if (clientId == null || clientId.isEmpty()) {
            return CloudServer.error(500, "clientId不能为空");
        }
        clientIds.put(CloudServer.str(request.user, "userName"), clientId);
        return CloudServer.ok(null);
    }

    /** How many of the user's messages are unread. */
    private JsonObject unreadCount(CloudServer.Request request) {
        return CloudServer.ok(new JsonPrimitive(unread(messagesOf(request, null))));
    }
}
