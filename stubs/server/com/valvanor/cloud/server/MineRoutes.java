// Stand-in for the Cloud backend: the signed-in user's own record and personal space (profile update, cover), push settings, phone and WeChat binding, account deletion.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers its endpoints on the server; changes are kept in the user's record, which getInfo returns.
 * Push settings start from "pushSettings" in the state (one list of switches per type) and are kept
 * per user and type (a switch's noticeTypes: the message types it lets the app be pushed); a WeChat account ("wxAccounts") is bound to the user named in its userName.
 */
public class MineRoutes {

    private final CloudServer server;
    /** user name + "/" + type -> that user's push setting of that type, made from the type's defaults on first read */
    public final Map<String, JsonObject> pushSettings = new ConcurrentHashMap<>();

    MineRoutes(CloudServer server) {
        this.server = server;
        server.route("PUT", "/api/system/user", false, this::updateUser);
        server.route("POST", "/social/mobile/personalCenter/setBackgroundImage.json", false, this::setBackgroundImage);
        server.route("GET", "/push/getPushSetting.json", false, this::pushSetting);
        server.route("POST", "/push/setPushInfo.form", false, this::setPushSetting);
        server.route("DELETE", "/api/system/user/verifyCode/delete", false, this::deleteUser);
        server.route("POST", "/baseinfo/userinfo/bindAccount", false, this::bindAccount);
        server.route("POST", "/baseinfo/userinfo/unbindAccount", false, this::unbindAccount);
        server.route("GET", "/addPhoneNumber.json", false, this::addPhoneNumber);
    }

    /** The user changes their own profile; only the fields sent are changed. */
    private JsonObject updateUser(CloudServer.Request request) {
        JsonObject user = request.user;
        if (!CloudServer.str(user, "userId").equals(CloudServer.str(request.json, "userId"))) {
            return CloudServer.error(500, "无权修改该用户");
        }
        for (String key : new String[] {"realName", "nickName", "sex", "avatar"}) {
            if (request.json.has(key)) {
                user.add(key, request.json.get(key));
            }
        }
        return CloudServer.ok(null);
    }

    /** The cover of the user's personal space ("" restores the default); an id, if sent, must be the user's own. */
    private JsonObject setBackgroundImage(CloudServer.Request request) {
        String id = request.form.get("id");
        if (id != null && !id.equals(CloudServer.str(request.user, "userId"))) {
            return CloudServer.error(500, "无权修改该用户");
        }
        String imgPath = request.form.getOrDefault("imgPath", "");
        request.user.addProperty("backgroundImage", imgPath);
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("filePreviewUrl", imgPath);
        return reply;
    }

    /** The user's push setting of a type: its switches with their states (a type with no defaults has none). */
    private JsonObject pushSetting(CloudServer.Request request) {
        JsonObject reply = CloudServer.ok(null);
        reply.add("pushsetting", setting(request.user, request.query.getOrDefault("type", "")).deepCopy());
        return reply;
    }

    /** The user's push setting of a type, made from the type's defaults on first use. */
    JsonObject setting(JsonObject user, String type) {
        return pushSettings.computeIfAbsent(CloudServer.str(user, "userName") + "/" + type, k -> {
            JsonObject made = new JsonObject();
            made.addProperty("id", CloudServer.str(user, "userId") + "-" + type);
            made.addProperty("userId", CloudServer.str(user, "userId"));
            made.addProperty("status", 1);
            JsonArray details = new JsonArray();
            for (JsonElement e : server.state.getAsJsonArray("pushSettings")) {
                if (type.equals(CloudServer.str(e.getAsJsonObject(), "type"))) {
                    for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject detail = item.getAsJsonObject().deepCopy();
                        detail.addProperty("pushSettingId", CloudServer.str(made, "id"));
                        details.add(detail);
                    }
                }
            }
            made.add("pushSettingDetailList", details);
            return made;
        });
    }

    /** The whole setting comes back as JSON; each of its switches takes the state sent. */
    private JsonObject setPushSetting(CloudServer.Request request) {
        JsonObject sent = JsonParser.parseString(request.form.getOrDefault("pushSettingStr", "{}")).getAsJsonObject();
        String userName = CloudServer.str(request.user, "userName");
        JsonObject setting = null;
        for (Map.Entry<String, JsonObject> e : pushSettings.entrySet()) {
            if (e.getKey().startsWith(userName + "/") && CloudServer.str(e.getValue(), "id").equals(CloudServer.str(sent, "id"))) {
                setting = e.getValue();
            }
        }
        if (setting == null) {
            return CloudServer.error(500, "推送设置不存在");
        }
        for (JsonElement d : setting.getAsJsonArray("pushSettingDetailList")) {
            JsonObject detail = d.getAsJsonObject();
            for (JsonElement s : sent.getAsJsonArray("pushSettingDetailList")) {
                if (CloudServer.str(detail, "id").equals(CloudServer.str(s.getAsJsonObject(), "id"))) {
                    detail.add("noticeStatus", s.getAsJsonObject().get("noticeStatus"));
                }
            }
        }
        return CloudServer.ok(null);
    }

    /** The user deletes their own account with the code sent to their phone; their tokens die with it. */
    private JsonObject deleteUser(CloudServer.Request request) {
        JsonObject user = request.user;
        if (!CloudServer.str(user, "userId").equals(CloudServer.str(request.json, "userId"))) {
            return CloudServer.error(500, "无权注销该用户");
        }
        if (!server.account.checkCode(CloudServer.str(user, "phonenumber"), CloudServer.str(request.json, "verifyCode"))) {
            return CloudServer.error(500, "验证码错误");
        }
        server.state.getAsJsonArray("users").remove(user);
        String userName = CloudServer.str(user, "userName");
        server.tokens.values().removeIf(userName::equals);
        for (JsonElement e : server.state.getAsJsonArray("wxAccounts")) {
            if (userName.equals(CloudServer.str(e.getAsJsonObject(), "userName"))) {
                e.getAsJsonObject().remove("userName");
            }
        }
        return CloudServer.ok(null);
    }

    /** userType "mb": a new phone (name) with the code sent to it; "wx_cc": the WeChat account of a unionid (name). */
    private JsonObject bindAccount(CloudServer.Request request) {
        String type = request.form.getOrDefault("userType", "");
        String name = request.form.get("name");
        String userName = CloudServer.str(request.user, "userName");
        if ("mb".equals(type)) {
            if (server.findUser(name) != null) {
                return refused("该手机号已注册");
            }
            if (!server.account.checkCode(name, request.form.get("verifyCode"))) {
                return refused("验证码错误");
            }
            request.user.addProperty("phonenumber", name);
            return CloudServer.ok(null);
        }
        if ("wx_cc".equals(type)) {
            JsonObject wx = wxAccount("unionid", name);
            if (wx == null) {
                return refused("微信账号不存在");
            }
            if (wx.has("userName") && !userName.equals(CloudServer.str(wx, "userName"))) {
                return refused("该微信已绑定其他账号");
            }
            if (wxAccount("userName", userName) != null) {
                return refused("已绑定微信");
            }
            wx.addProperty("userName", userName);
            return CloudServer.ok(null);
        }
        return refused("不支持的账号类型");
    }

    private JsonObject unbindAccount(CloudServer.Request request) {
        if (!"wx_cc".equals(request.form.get("userType"))) {
            return refused("不支持的账号类型");
        }
        JsonObject wx = wxAccount("userName", CloudServer.str(request.user, "userName"));
        if (wx == null) {
            return refused("未绑定微信");
        }
        wx.remove("userName");
        return CloudServer.ok(null);
    }

    /** A user with no phone adds one (mobile) with the code sent to it. */
    private JsonObject addPhoneNumber(CloudServer.Request request) {
        String phone = request.query.get("mobile");
        JsonObject reply = null;
        if (server.findUser(phone) != null) {
            reply = refused("该手机号已注册");
        } else if (!server.account.checkCode(phone, request.query.get("verifyCode"))) {
            reply = refused("验证码错误");
        }
        if (reply != null) {
            reply.addProperty("tip", false);
            return reply;
        }
        request.user.addProperty("phonenumber", phone);
        return CloudServer.ok(null);
    }

    /** These replies are read as {result, message/errorMsg}: a refusal is result false, not an error code. */
    private static JsonObject refused(String msg) {
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("result", false);
        reply.addProperty("msg", msg);
        reply.addProperty("message", msg);
        reply.addProperty("errorMsg", msg);
        return reply;
    }

    /** The WeChat account whose key holds the value, or null. */
    JsonObject wxAccount(String key, String value) {
        for (JsonElement e : server.state.getAsJsonArray("wxAccounts")) {
            if (value != null && value.equals(CloudServer.str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
