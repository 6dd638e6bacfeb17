// Stand-in for the Cloud backend: sign-in, the SMS gateway and captcha, user info, register and password reset, and WeChat's OAuth endpoints.
package com.valvanor.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Registers its endpoints on the server; keeps the codes it "sends" for a test or run to read. */
public class AccountRoutes {

    private static final String CAPTCHA_CHARS = "23456789abcdefghjkmnpqrstuvwxyz";

    private final CloudServer server;
    private final Random random = new Random();
    /** Whether api/code hands out images and login checks the answer. */
    public boolean captchaEnabled = true;
    /** captcha uuid -> the text drawn in its image */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** phone -> the last SMS code "sent" to it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** WeChat auth code -> unionid of the WeChat account that granted it */
    private final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    /** WeChat access token -> unionid */
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();

    AccountRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", "/api/code", true, this::captcha);
        server.route("POST", "/api/auth/login", true, this::login);
        server.route("POST", "/api/auth/verifyCode/login", true, this::loginByCode);
        server.route("POST", "/api/system/verify/noLogin/sendVerifyCodeEx", true, this::sendCode);
        server.route("POST", "/api/system/verify/sendVerifyCodeEx", false, this::sendCode);
        server.route("GET", "/api/file/minio/getFileServerUrl", false, this::fileServer);
        server.route("GET", "/api/system/user/getInfo", false, this::userInfo);
        server.route("GET", "/api/system/park/list", true, this::parkList);
        server.route("POST", "/api/auth/register", true, this::register);
        server.route("POST", "/api/system/user/verifyCode/findPwd", true, this::findPassword);
        server.route("PUT", "/api/system/user/verifyCode/resetPwd", false, this::resetPassword);
        server.route("GET", "/sns/oauth2/access_token", true, this::wxAccessToken);
        server.route("GET", "/sns/userinfo", true, this::wxUserInfo);
    }

    /** What the WeChat app does when its user agrees to sign in: an auth code for that WeChat account. */
    public String wxAuthCode(String unionid) {
        String code = UUID.randomUUID().toString().replace("-", "");
        wxCodes.put(code, unionid);
        return code;
    }

    private JsonObject captcha(CloudServer.Request request) throws IOException {
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("captchaEnabled", captchaEnabled);
        if (!captchaEnabled) {
            return reply;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(random.nextInt(128), random.nextInt(128), 128 + random.nextInt(128)));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(text.toString(), 14, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String uuid = UUID.randomUUID().toString().replace("-", "");
        captchas.put(uuid, text.toString());
        reply.addProperty("uuid", uuid);
        reply.addProperty("img", Base64.getEncoder().encodeToString(png.toByteArray()));
        return reply;
    }

    /** JSON: username, password and captcha; a form: WeChat unionid in "name". */
    private JsonObject login(CloudServer.Request request) {
        JsonObject user;
        if (request.json == null) {
            JsonObject wx = server.find("wxAccounts", "unionid", request.form.get("name"));
            user = wx == null ? null : server.findUser(CloudServer.str(wx, "userName"));
            if (user == null) {
                return CloudServer.error(500, "该微信未绑定账号");
            }
        } else {
            if (captchaEnabled) {
                String expected = captchas.remove(String.valueOf(CloudServer.str(request.json, "uuid")));
                if (expected == null || !expected.equalsIgnoreCase(CloudServer.str(request.json, "code"))) {
                    return CloudServer.error(500, "验证码错误");
                }
            }
            user = server.findUser(CloudServer.str(request.json, "username"));
            if (user == null || !CloudServer.str(user, "password").equals(CloudServer.str(request.json, "password"))) {
                return CloudServer.error(500, "用户不存在/密码错误");
            }
        }
        return token(user);
    }

    private JsonObject loginByCode(CloudServer.Request request) {
        String phone = CloudServer.str(request.json, "username");
        JsonObject user = server.findUser(phone);
        if (user == null) {
            return CloudServer.error(500, "该手机号未注册");
        }
        if (!checkCode(phone, CloudServer.str(request.json, "verifyCode"))) {
            return CloudServer.error(500, "验证码错误");
        }
        return token(user);
    }

    private JsonObject token(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", server.issueToken(CloudServer.str(user, "userName")));
        return CloudServer.ok(data);
    }

    /**
     * sendType 1 registers a new phone; signed in, 2 and 4 bind or change to a new phone; the others
     * (and 2 on the no-login path, finding a password) need an account with that phone.
     */
    private JsonObject sendCode(CloudServer.Request request) {
        String phone = CloudServer.str(request.json, "name");
        int type = request.json.get("sendType").getAsInt();
        boolean newPhone = type == 1 || (type == 2 || type == 4) && !request.path.contains("/noLogin/");
        if (newPhone && server.findUser(phone) != null) {
            return CloudServer.error(500, "该手机号已注册");
        }
        if (!newPhone && server.findUser(phone) == null) {
            return CloudServer.error(500, "该手机号未注册");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return CloudServer.ok(null);
    }

    /** A code is good once. */
    boolean checkCode(String phone, String code) {
        return phone != null && code != null && smsCodes.remove(phone, code);
    }

    private JsonObject fileServer(CloudServer.Request request) {
        String base = server.baseUrl();
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("fileServerUploadUrl", base + "api/file/upload");
        reply.addProperty("fileServerViewUrl", base + "files/");
        reply.addProperty("gatewayServiceUrl", base);
        return reply;
    }

    private JsonObject userInfo(CloudServer.Request request) {
        JsonObject user = request.user.deepCopy();
        user.remove("password");
        JsonObject reply = CloudServer.ok(null);
        reply.add("user", user);
        // the WeChat account bound to the user, the one kind of third-party account there is
        JsonArray thirdAccounts = new JsonArray();
        JsonObject wx = server.mine.wxAccount("userName", CloudServer.str(request.user, "userName"));
        if (wx != null) {
            JsonObject account = new JsonObject();
            account.addProperty("userId", CloudServer.str(request.user, "userId"));
            account.addProperty("type", "wx_cc");
            account.add("thirdId", wx.get("unionid"));
            account.add("accountId", wx.get("openid"));
            thirdAccounts.add(account);
        }
        reply.add("thirdAccounts", thirdAccounts);
        JsonObject park = server.find("parks", "id", CloudServer.str(request.user, "parkId"));
        if (park != null) {
            reply.add("park", park);
        }
        // the user's default organisation, which the sign-in token is issued for, like the park above
        JsonObject org = server.find("organizations", "id", CloudServer.str(request.user, "orgId"));
        if (org != null) {
            JsonObject company = new JsonObject();
            company.add("id", org.get("id"));
            company.add("name", org.get("name"));
            reply.add("org", company);
        }
        return reply;
    }

    private JsonObject parkList(CloudServer.Request request) {
        JsonArray parks = server.state.getAsJsonArray("parks");
        JsonObject reply = CloudServer.ok(null);
        reply.addProperty("total", parks.size());
        reply.add("rows", parks);
        return reply;
    }

    private JsonObject register(CloudServer.Request request) {
        JsonObject body = request.json;
        String phone = CloudServer.str(body, "phonenumber");
        if (server.findUser(phone) != null) {
            return CloudServer.error(500, "该手机号已注册");
        }
        if (server.find("parks", "id", CloudServer.str(body, "parkId")) == null) {
            return CloudServer.error(500, "园区不存在");
        }
        if (!checkCode(phone, CloudServer.str(body, "verifyCode"))) {
            return CloudServer.error(500, "验证码错误");
        }
        JsonArray users = server.state.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(101 + users.size()));
        for (String key : new String[] {"userName", "nickName", "realName", "phonenumber", "password", "parkId"}) {
            user.add(key, body.get(key));
        }
        user.addProperty("userType", String.valueOf(body.get("userType").getAsInt()));
        users.add(user);
        return CloudServer.ok(null);
    }

    private JsonObject findPassword(CloudServer.Request request) {
        String phone = CloudServer.str(request.json, "phoneNumber");
        JsonObject user = server.findUser(phone);
        if (user == null) {
            return CloudServer.error(500, "该手机号未注册");
        }
        if (!checkCode(phone, CloudServer.str(request.json, "verifyCode"))) {
            return CloudServer.error(500, "验证码错误");
        }
        user.addProperty("password", CloudServer.str(request.json, "password"));
        return CloudServer.ok(null);
    }

    /** The signed-in user changes their own password. */
    private JsonObject resetPassword(CloudServer.Request request) {
        JsonObject user = request.user;
        if (!CloudServer.str(user, "userId").equals(CloudServer.str(request.json, "userId"))) {
            return CloudServer.error(500, "无权修改该用户");
        }
        if (!checkCode(CloudServer.str(user, "phonenumber"), CloudServer.str(request.json, "verifyCode"))) {
            return CloudServer.error(500, "验证码错误");
        }
        user.addProperty("password", CloudServer.str(request.json, "password"));
        return CloudServer.ok(null);
    }

    /** WeChat's replies carry no envelope; errors come as errcode/errmsg. */
    private JsonObject wxAccessToken(CloudServer.Request request) {
        // WeChat's own endpoint also requires the app's appid and secret and rejects the request
        // when they do not match; this stub reads neither and checks only the code and grant_type.
        String unionid = wxCodes.remove(String.valueOf(request.query.get("code")));
        JsonObject account = server.find("wxAccounts", "unionid", unionid);
        if (account == null || !"authorization_code".equals(request.query.get("grant_type"))) {
            return wxError(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        wxTokens.put(token, unionid);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("openid", CloudServer.str(account, "openid"));
        reply.addProperty("scope", "snsapi_userinfo");
        return reply;
    }

    private JsonObject wxUserInfo(CloudServer.Request request) {
        JsonObject account = server.find("wxAccounts", "unionid", wxTokens.get(String.valueOf(request.query.get("access_token"))));
        if (account == null || !CloudServer.str(account, "openid").equals(request.query.get("openid"))) {
            return wxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject reply = account.deepCopy();
        reply.remove("userName");
        return reply;
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", msg);
        return reply;
    }
}
