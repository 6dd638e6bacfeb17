// Stand-in for the Cloud backend: what web pages and the JS bridge call.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Registers its endpoints on the server; keeps the images uploaded to it. */
public class WebRoutes {

    /** Where uploads go: the file server's view URL (getFileServerUrl) + the app's scale-image servlet path. */
    static final String UPLOAD_PATH = "/files/:8080/fileserver/scaleImageServlet";

    private final CloudServer server;
    /** Each upload: fileName, size (bytes of its content) and storagePath. */
    public final JsonArray uploads = new JsonArray();

    WebRoutes(CloudServer server) {
        this.server = server;
        server.route("POST", "/social/mobile/activity/getHistoryActivity", false, this::historyActivity);
        server.route("POST", UPLOAD_PATH, false, this::upload);
        server.route("POST", "/api/file/minio/upload", false, this::minioUpload);
        server.route("GET", "/basefunc/basfContacts/myContactsList", false, this::myContacts);
        server.route("GET", "/authority/group/contactsOfUserOrg", false, this::companyContacts);
    }

    /** The history (title and content) of one activity of the user's park. */
    private JsonObject historyActivity(CloudServer.Request request) {
        String id = request.form.get("id");
        for (JsonElement e : server.state.getAsJsonArray("historyActivities")) {
            JsonObject activity = e.getAsJsonObject();
            if (activity.get("id").getAsString().equals(id)
                    && activity.get("parkId").getAsString().equals(request.parkId)) {
                return CloudServer.ok(activity);
            }
        }
        return CloudServer.error(500, "活动不存在");
    }

    /** Keeps the file of a multipart upload and answers with where it is stored. */
    private JsonObject upload(CloudServer.Request request) {
        String fileName = fileName(request);
        if (fileName == null) {
            return CloudServer.error(500, "没有文件");
        }
        String storagePath = "upload/" + (uploads.size() + 1) + "/" + fileName;
        JsonObject file = new JsonObject();
        file.addProperty("fileName", fileName);
        file.addProperty("size", fileContent(request).length);
        file.addProperty("storagePath", storagePath);
        file.addProperty("scaleImageStoragePath", storagePath.replace(fileName, "scale_" + fileName));
        file.addProperty("postfix", fileName.substring(fileName.lastIndexOf('.') + 1));
        uploads.add(file);
        JsonArray data = new JsonArray();
        data.add(file);
        return CloudServer.ok(data);
    }

    /** The file server's upload: keeps the bytes and serves them back at the url it answers with. */
    private JsonObject minioUpload(CloudServer.Request request) {
        String fileName = fileName(request);
        if (fileName == null) {
            return CloudServer.error(500, "没有文件");
        }
        String path = "files/" + request.query.get("bucketName") + "/" + (server.files.size() + 1) + "/" + fileName;
        server.files.put("/" + path, fileContent(request));
        JsonObject data = new JsonObject();
        data.addProperty("url", server.baseUrl() + path);
        data.addProperty("shortUrl", path);
        data.addProperty("name", fileName);
        return CloudServer.ok(data);
    }

    /** The file name of the first file part of a multipart body, or null when there is none. */
    private static String fileName(CloudServer.Request request) {
        int nameAt = request.body.indexOf("filename=\"");
        return nameAt < 0 ? null : request.body.substring(nameAt + 10, request.body.indexOf('"', nameAt + 10));
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] fileContent(CloudServer.Request request) {
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        String boundary = body.substring(0, body.indexOf("\r\n"));
        int start = body.indexOf("\r\n\r\n", body.indexOf("filename=\"")) + 4;
        return Arrays.copyOfRange(request.bytes, start, body.indexOf("\r\n" + boundary, start));
    }

    /** The user's own contacts, first page of pageSize rows. */
    private JsonObject myContacts(CloudServer.Request request) {
        int pageSize = Integer.parseInt(request.query.getOrDefault("pageSize", "20"));
        String keys = request.query.get("searchKeys");
        JsonArray rows = new JsonArray();
        int total = 0;
        for (JsonElement e : server.state.getAsJsonArray("myContacts")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("owner").getAsString().equals(CloudServer.str(request.user, "userName"))
                    && (keys == null || row.get("name").getAsString().contains(keys))) {
                total++;
                if (rows.size() < pageSize) {
                    rows.add(row);
                }
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", 1);
        page.addProperty("pageSize", pageSize);
        page.addProperty("total", total);
        page.add("rows", rows);
        JsonObject data = new JsonObject();
        data.add("page", page);
        return CloudServer.ok(data);
    }

    /** The companies of the user's organisation with their people. */
    private JsonObject companyContacts(CloudServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("companyContacts")) {
            if (e.getAsJsonObject().get("orgId").getAsString().equals(CloudServer.str(request.user, "orgId"))) {
                list.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return CloudServer.ok(data);
    }
}
