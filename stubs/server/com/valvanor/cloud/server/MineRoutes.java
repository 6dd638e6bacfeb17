// Stand-in for the Cloud backend: the signed-in user's own record and personal space (profile update, cover).
package com.valvanor.cloud.server;

import com.google.gson.JsonObject;

/** Registers its endpoints on the server; changes are kept in the user's record, which getInfo returns. */
public class MineRoutes {

    MineRoutes(CloudServer server) {
        server.route("PUT", "/api/system/user", false, this::updateUser);
        server.route("POST", "/social/mobile/personalCenter/setBackgroundImage.json", false, this::setBackgroundImage);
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
}
