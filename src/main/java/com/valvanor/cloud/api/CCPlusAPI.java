/*
 * Wraps the app's HTTP backend for an Android client. Each endpoint method builds a JSON body,
 * form or query string, joins it to the base address in smartiApiBase and passes it to one of the
 * generic verbs (getEncoded, getRaw, postForm, postBody, putBody, deleteBody). All of those funnel
 * into enqueue, which runs doRequest on the thread pool captured by the eagerly built singleton,
 * so callers get results only through their Callback. doRequest attaches fixed identity, token and
 * language headers, runs the call synchronously on that worker thread and turns the JSON
 * envelope's code into either a parsed model or an HttpError. Several methods read stored park or
 * user state from PrefUtil and skip the request when it is missing.
 */
package com.valvanor.cloud.api;

import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.CallbackRunnable;
import com.valvanor.cloud.api.http.ConversionException;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.api.http.ResponseWrapper;
import com.valvanor.cloud.model.AdvertsiModel;
import com.valvanor.cloud.model.BannerContainServiceNewModel;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.CompanyList;
import com.valvanor.cloud.model.CompanyListModel;
import com.valvanor.cloud.model.FilePathModel;
import com.valvanor.cloud.model.HistroyActivityModel;
import com.valvanor.cloud.model.ImageCodeModel;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.PushNewModel;
import com.valvanor.cloud.model.RecommedFoodSportModel;
import com.valvanor.cloud.model.ScoreDetailModel;
import com.valvanor.cloud.model.ScoreGetWayModel;
import com.valvanor.cloud.model.ScoreSumModel;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.model.UseServiceModel;
import com.valvanor.cloud.model.UserPrivs;
import com.valvanor.cloud.model.WeatherModel;
import com.valvanor.cloud.model.contacts.CompanyContactsModel;
import com.valvanor.cloud.model.contacts.MySelfContactsModel;
import com.valvanor.cloud.utils.CommonUtils;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.QueryUtil;
import com.valvanor.cloud.utils.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * API接口
 */
public class CCPlusAPI {

    public static String appName = "cloudapp";

    /**
     * Used by bindPhoneNumber, which sends it as a GET with mobile and verifyCode in the query
     * string.
     */
    public static final String addPhoneNumberPath = "/addPhoneNumber.json";
    //用户正常业务API地址
    public static final String DEFAULT_DOMAIN = "https://cloud.example/";
    /**
     * Shared by bindAccount and bindAccountByVerifyCode; the two calls differ only in the form
     * fields they post.
     */
    public static final String bindAccountPath = "baseinfo/userinfo/bindAccount";
    public static final String unbindAccountPath = "/baseinfo/userinfo/unbindAccount";
    //文件服务器地址
    public static final String fileServerBase = PrefUtil.getString("base_file_server", "");
    /**
     * Base prefix for most requests below, read at class load with DEFAULT_DOMAIN as the fallback
     * when no preference is stored; it is a public mutable static, and each endpoint reads its
     * current value at the moment it builds the URL.
     */
    public static String smartiApiBase = PrefUtil.getString("base_smarti_api", DEFAULT_DOMAIN);
    /**
     * Content type for every JSON body built with GsonUtil.toJson in the endpoint methods.
     */
    public static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    public static String userAgreementPath = "front/app/AppUserDeal.html";
    public static String privacyPolicyPath = "front/app/AppPrivacy.html";
    public static String activityDetailPath = "assemble_H5/index.html#/activity/detail?id=";
    public static String FEEDBACK = "property_feedbackAPP/#/pages/feedback/index";

    /**
     * Worker pool that runs each enqueued request, so network work never happens on the caller's
     * thread.
     */
    private Executor executor;
    private OkHttpClient mHttpClient;

    /**
     * Per-instance path set in the constructor rather than a static initializer; read by
     * sendNoLoginCode and sendNoLoginCodeForPark.
     */
    private String sendNoLoginCodePath;//免登录获取验证码
    private static String sendVerifyCodePath = "/api/system/verify/sendVerifyCodeEx";//发送验证码
    private static String registerPath = "/api/auth/register";//注册用户
    private static String updateEmailPath = "/baseinfo/user/updateEmailSave";// 修改邮箱
    private static String loginPath = "/api/auth/login";//登录接口
    private static String orgListPath = "/api/system/organization/myOrgList"; //获取公司列表
    private static String userInfoPath = "/api/system/user/getInfo";//用户信息接口
    private static String userPath = "/api/system/user";//更新用户信息接口
    private static String privsPath = "/baseinfo/userinfo/privs";
    public static String partInfoPath = "/api/system/part/getAllInfoByCondition";//获取首页配置 和 banner信息 新接口
    public static String pushSettingPath = "/push/getPushSetting.json";
    private static String historyActivityPath = "/social/mobile/activity/getHistoryActivity"; //获取历史活动信息

    /**
     * Created eagerly when the class is first loaded, so the application delegate must already
     * hold its thread pool and HTTP client at that moment.
     */
    private static CCPlusAPI instance = new CCPlusAPI();

    private CCPlusAPI() {

        // Both references are copied once; if the delegate later replaces its pool or client, this
        // instance keeps using the old ones.
        executor = CCApplicationDelegate.getInstance().mThreadPool;
        mHttpClient = CCApplicationDelegate.getInstance().mHttpClient;

        sendNoLoginCodePath = "/api/system/verify/noLogin/sendVerifyCodeEx";//免登录获取验证码
    }

    public static CCPlusAPI getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }


    /**
     * Runs the whole URL through StringUtil.encodeUrl before queueing, whereas getRaw sends the
     * URL exactly as given.
     */
    public void getEncoded(Callback<?> callback, String url, Class<?> responseClass) {
        enqueue(callback, Method.GET, StringUtil.encodeUrl(url), null, null, responseClass);
    }

    public void getRaw(Callback<?> callback, String url, Class<?> responseClass) {
        enqueue(callback, Method.GET, url, null, null, responseClass);
    }

    /**
     * The form body is built here on the calling thread; only the network call moves to the
     * executor.
     */
    public void postForm(Callback<?> callback, String requestUrl, FormEncodingBuilder form, Class<?> responseClass) {
        RequestBody requestBody = form.build();
        enqueue(callback, Method.POST, requestUrl, null, requestBody, responseClass);
    }

    public void postBody(Callback<?> callback, String requestUrl, RequestBody body, Class<?> responseClass) {
        enqueue(callback, Method.POST, requestUrl, null, body, responseClass);
    }

    public void putBody(Callback<?> callback, String requestUrl, RequestBody body, Class<?> responseClass) {
        enqueue(callback, Method.PUT, requestUrl, null, body, responseClass);
    }

    public void deleteBody(Callback<?> callback, String requestUrl, RequestBody body, Class<?> responseClass) {
        enqueue(callback, Method.DELETE, requestUrl, null, body, responseClass);
    }

    /**
     * Every public verb reaches this method with a null header map, so only doRequest's fixed
     * headers are sent. The runnable calls doRequest on an executor thread, and any HttpError it
     * throws propagates out of obtainResponse into CallbackRunnable.
     */
    private void enqueue(Callback<?> callback, final Method method, final String url, final Map<String, String> header,
                         final RequestBody body, final Class<?> responseClass) {
        executor.execute(new CallbackRunnable(callback) {


            @Override
            public ResponseWrapper obtainResponse() {
                return doRequest(method, url, header, body, responseClass);
            }
        });
    }

    /**
     * Blocking: performs one request and returns a ResponseWrapper holding the raw response and
     * the parsed model, or throws HttpError. Because it executes the call synchronously, Android
     * forbids running it on the main thread.
     */
    public ResponseWrapper doRequest(Method method, String urlString, final Map<String, String> header,
                                     final RequestBody body, final Class<?> responseClass) {
        Request.Builder builder = new Request.Builder();
        // Caller headers are added first. The fixed ones below use addHeader, which appends rather
        // than replaces, so a caller header with the same name is sent alongside them.
        if (header != null) {
            for (String h : header.keySet()) {
                builder.addHeader(h, header.get(h));
            }
        }

        builder.addHeader("User-Agent", CommonUtils.getUserAgent());
        builder.addHeader("ccapp_id", Constants.appIdWithVersion);
        builder.addHeader("Authorization", Global.getAccessToken());
        // Compares the stored language with Locale.ENGLISH's code: a stored "en" sends en_US, and
        // any other value, including an unset one, sends zh_CN.
        builder.addHeader("Accept-Language", TextUtils.equals(Locale.ENGLISH.getLanguage(), PrefUtil.getLanguage()) ? "en_US" : "zh_CN");
        Request request;

        try {
            // Setting the URL inside the try means a malformed address is caught below and
            // reported as HttpError.unexpectedError.
            Request.Builder request_builder = builder.url(urlString);
            // Each enum constant maps to its builder call; a constant without a branch keeps the
            // builder's default method, GET.
            if (Method.GET == method) {
                request_builder = request_builder.get();
            } else if (Method.POST == method) {
                request_builder = request_builder.post(body == null ? null : body);
            } else if (Method.PUT == method) {
                request_builder = request_builder.put(body == null ? null : body);
            } else if (Method.DELETE == method) {
                request_builder = request_builder.delete(body == null ? null : body);
            }
            request = request_builder.build();
            // Executes synchronously on the current thread, which is the executor thread when
            // reached through enqueue.
            Response rawResponse = getHttpClient().newCall(request).execute();
            // Only 2xx responses are examined further; any other status drops through to the close
            // and httpError below.
            if (rawResponse.isSuccessful()) {
                // 响应体为空时直接返回
                if (rawResponse.body() == null) {
                    // A missing body counts as success with a null model and skips the envelope
                    // checks.
                    return new ResponseWrapper(rawResponse, null);
                }
                try {
                    // A body can be read only once, so the string is kept and parsed twice: first
                    // as the common BaseBean envelope to inspect code, msg and result, then as the
                    // caller's responseClass.
                    String json = rawResponse.body().string();
                    BaseBean result = GsonUtil.fromJson(json, BaseBean.class);
                    // Envelope rules are checked in order. Code 500 becomes a data error carrying
                    // the server message. Code 401 whose msg contains the fixed login-expired text
                    // becomes an authorization error. Code 200, or result true, means success. For
                    // example, {"code":401,"msg":"other"} matches none of these and ends as an
                    // httpError even though the HTTP status was 2xx.
                    if (result != null && result.code == 500) {
                        throw HttpError.dataException(urlString, new Exception(StringUtil.messageOrDefault(result, "")));
                    } else if (result != null && result.code == 401 && result.msg != null && result.msg.indexOf("登录状态已过期") > -1) {
                        throw HttpError.authorizationError(urlString, rawResponse, responseClass.getComponentType(), new Exception(json));
                    } else if (result != null && (result.code == 200 || result.result)) {
                        // The full JSON, not only the envelope, is parsed into responseClass and
                        // wrapped together with the raw response.
                        return new ResponseWrapper(rawResponse, GsonUtil.fromJson(json, responseClass));
                    }
                } catch (ConversionException e) {
                    throw HttpError.conversionError(urlString, rawResponse, responseClass.getComponentType(), e);
                }

            }
            // Reached for non-2xx statuses, a null envelope, or an envelope that no rule above
            // accepted. The response is closed before the error is raised so its connection is
            // released.
            rawResponse.close();
            throw HttpError.httpError(urlString, rawResponse, responseClass);
        } catch (HttpError e) {
            throw e;
        } catch (IOException e) {
            throw HttpError.networkError(urlString, e);
        } catch (Throwable t) {
            throw HttpError.unexpectedError(urlString, t);
        }
    }

    /**
     * 密码登录
     *
     * @param userName
     * @param password
     * @param callback
     */
    public void loginByPassword(String userName, String password, String captcha, String uuid, Callback<TokenInfo> callback) {
        // Posts one JSON object with username, password, captcha code and uuid, plus the fixed
        // marker from=ANDR; the reply is parsed as TokenInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("from", "ANDR");
        params.put("username", userName);
        params.put("password", password);
        params.put("code", captcha);
        params.put("uuid", uuid);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        postBody(callback, smartiApiBase + loginPath, requestBody, TokenInfo.class);
    }

    /**
     * OpenId登录
     *
     * @param userName
     * @param callback
     */
    public void loginByOpenId(String userName, Callback<TokenInfo> callback) {
        // Uses the same login path as password login, but as a form post carrying only from and
        // name.
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("from", "ANDR");
        form.add("name", userName);
        // The id is saved to preferences before the request is queued, so it is stored whether or
        // not the login later succeeds.
        PrefUtil.setString("OPENID", userName);
        postForm(callback, smartiApiBase + loginPath, form, TokenInfo.class);
    }

    /**
     * 注册接口
     *
     * @param parkId
     * @param userName
     * @param phoneNumber
     * @param password
     * @param verifyCode
     * @param callback
     */
    public void register(String parkId, String userName, String phoneNumber, String password, String verifyCode, Callback<BaseBean> callback) {
        // userName fills both nickName and realName, and phoneNumber fills both phonenumber and
        // userName, so the account's login name is the phone number; userType is fixed at 10.
        Map<String, Object> params = new HashMap<>();
        params.put("parkId", parkId);
        params.put("nickName", userName);
        params.put("phonenumber", phoneNumber);
        params.put("userName", phoneNumber);
        params.put("password", password);
        params.put("userType", 10);//注册类型
        params.put("verifyCode", verifyCode);
        params.put("realName", userName);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        postBody(callback, smartiApiBase + registerPath, requestBody, BaseBean.class);
    }

    /**
     * 验证码登录
     *
     * @param name     手机号码
     * @param code     验证码
     * @param callback
     */
    public void loginByVerifyCode(String name, String code, Callback<TokenInfo> callback) {
        // Sends phone number and SMS code as JSON to a login path separate from loginPath.
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("verifyCode", code);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(map));
        postBody(callback, smartiApiBase + "/api/auth/verifyCode/login", requestBody, TokenInfo.class);
    }

    /**
     * 获取文件服务器地址
     *
     * @param callback
     */
    public void getFileServerUrl(Callback<FilePathModel> callback) {
        getRaw(callback, smartiApiBase + "/api/file/minio/getFileServerUrl", FilePathModel.class);
    }

    /**
     * 获取首页与banner配置 新接口
     *
     * @param callback
     */
    public void getIndexConfig(Callback<IndexConfig> callback) {
        // The catalog code is PAGE_TREE_APP2 when PrefUtil.isNewVersion returns true and APP_THEME
        // otherwise. status2 and visible are fixed filters, and getEncoded encodes the finished
        // URL.
        QueryUtil queryUtil = new QueryUtil();
        if (PrefUtil.isNewVersion()) {
            queryUtil.put("catalogCode", "PAGE_TREE_APP2");
        } else {
            queryUtil.put("catalogCode", "APP_THEME");
        }
        queryUtil.put("status2", "1");
        queryUtil.put("visible", "0");
        getEncoded(callback, queryUtil.buildUrl(smartiApiBase + partInfoPath), IndexConfig.class);
    }

    /**
     * 注册验证码
     *
     * @param phoneNumber
     * @param callback
     */
    public void sendCodeByType1(String phoneNumber, Callback<BaseBean> callback) {
        // These three wrappers differ only in the sendType passed to sendCode: 1, 2 or 4.
        sendCode(phoneNumber, 1, callback);
    }

    /**
     * 更换绑定码
     *
     * @param phoneNumber
     * @param callback
     */
    public void sendCodeByType2(String phoneNumber, Callback<BaseBean> callback) {
        sendCode(phoneNumber, 2, callback);
    }

    /**
     * 更换绑定码
     *
     * @param phoneNumber
     * @param callback
     */
    public void sendCodeByType4(String phoneNumber, Callback<BaseBean> callback) {
        sendCode(phoneNumber, 4, callback);
    }

    /**
     * Builds the same JSON as sendCode but posts it to the no-login path held in
     * sendNoLoginCodePath.
     */
    public void sendNoLoginCode(String phoneNumber, int type, Callback<BaseBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", phoneNumber);
        params.put("sendType", type);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        postBody(callback, smartiApiBase + sendNoLoginCodePath, requestBody, BaseBean.class);
    }

    public void sendCode(String phoneNumber, int type, Callback<BaseBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", phoneNumber);
        params.put("sendType", type);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        postBody(callback, smartiApiBase + sendVerifyCodePath, requestBody, BaseBean.class);
    }

    /**
     * Same request as sendNoLoginCode, with an extra parkId field in the JSON object.
     */
    public void sendNoLoginCodeForPark(String phoneNumber, int type, String parkId, Callback<BaseBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", phoneNumber);
        params.put("sendType", type);
        params.put("parkId", parkId);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        postBody(callback, smartiApiBase + sendNoLoginCodePath, requestBody, BaseBean.class);
    }

    /**
     * 修改密码
     *
     * @param userId
     * @param newPassword
     * @param verifyCode
     * @param callback
     */
    public void resetPassword(String userId, String newPassword, String verifyCode, Callback<BaseBean> callback) {
        // Uses PUT, while findPassword below uses POST and deleteAccount uses DELETE; all three
        // carry a JSON body that includes verifyCode.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("verifyCode", verifyCode);
        params.put("password", newPassword);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        putBody(callback, smartiApiBase + "/api/system/user/verifyCode/resetPwd", requestBody, BaseBean.class);
    }

    /**
     * 忘记密码
     *
     * @param phoneNumber
     * @param password
     * @param verifyCode
     * @param callback
     */
    public void findPassword(String phoneNumber, String password, String verifyCode, Callback<BaseBean> callback) {
        // Identifies the account by phoneNumber instead of userId.
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        postBody(callback, smartiApiBase + "/api/system/user/verifyCode/findPwd", requestBody, BaseBean.class);
    }

    /**
     * 删除账号
     *
     * @param userId
     * @param verifyCode
     * @param callback
     */
    public void deleteAccount(String userId, String verifyCode, Callback<BaseBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("verifyCode", verifyCode);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        // deleteBody passes the JSON body to the builder's delete(body), so the DELETE request
        // carries userId and verifyCode in its body.
        deleteBody(callback, smartiApiBase + "/api/system/user/verifyCode/delete", requestBody, BaseBean.class);
    }

    //启动页
    public void getLaunchBanner(Callback<AdvertsiModel> callback) {
        // Adds parkId=platformPark only when no park has been chosen; with a park selected, the
        // form carries just the type code.
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("typeCode", "BANNER_LAUNCH_APP");
        if (!PrefUtil.isParkSelected()) {
            form.add("parkId", "platformPark");
        }
        postForm(callback, smartiApiBase + "/api/system/banner/launch", form, AdvertsiModel.class);
    }

    /**
     * sourceId is optional and left out when null; actionCode is always sent, and the reply is
     * parsed as a plain String.
     */
    public void addActionLog(String sourceId, String actionCode, Callback<String> callBack) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (sourceId != null) {
            builder.add("sourceId", sourceId);
        }
        builder.add("actionCode", actionCode);
        postForm(callBack, smartiApiBase + "log/actionLogs/add", builder, String.class);
    }

    /**
     * 获取公司列表
     *
     * @param callback
     */
    public void getCompanyList(Callback<CompanyListModel> callback) {
        // Without a current park the method returns before queueing anything, so the callback is
        // never called.
        ParkList.ParkEntity parkEntity = PrefUtil.getCurrentPark();
        if (parkEntity == null) {
            return;
        }
        // The park id is concatenated raw into the query, and getEncoded then encodes the whole
        // URL.
        String url = smartiApiBase + orgListPath + "?" + "parkId=" + parkEntity.id;
        getEncoded(callback, url, CompanyListModel.class);
    }

    /**
     * 获取验证码
     *
     * @param callback
     */
    public void getImageCode(Callback<ImageCodeModel> callback) {
        getEncoded(callback, smartiApiBase + "api/code", ImageCodeModel.class);
    }

    public void getSmartiInfo(Callback<SmartiInfo> callback) {
        getEncoded(callback, smartiApiBase + userInfoPath, SmartiInfo.class);
    }


    public void updateUserInfo(String avatar, String realName, String newNickName, String sex, Callback<BaseBean> callback) {
        // Needs stored user info for userId and userName; without it nothing is sent and the
        // callback is never called.
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        if (userInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Each profile field is sent only when non-null, so a null leaves that field out of the
        // PUT body. For example, updateUserInfo(null, null, "nick", null, cb) sends only nickName
        // plus userId and userName.
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        if (realName != null) {
            params.put("realName", realName);
        }
        if (newNickName != null) {
            params.put("nickName", newNickName);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        params.put("userId", userInfo.userId);
        params.put("userName", userInfo.userName);
        RequestBody requestBody = RequestBody.create(jsonMediaType, GsonUtil.toJson(params));
        putBody(callback, smartiApiBase + userPath, requestBody, BaseBean.class);
    }

    /**
     * 更新邮箱
     *
     * @param email
     * @param code
     * @param callback
     */
    public void updateEmail(String code, String email, Callback<String> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("verifyCode", code);
        form.add("email", email);
        // userId is added only when stored info and its user are present; otherwise the form
        // carries just verifyCode and email.
        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
        if (smartiInfo != null && smartiInfo.user != null) {
            form.add("userId", smartiInfo.user.userId);
        }
        postForm(callback, smartiApiBase + updateEmailPath, form, String.class);
    }


    /**
     * 绑定手机号或者身份证
     *
     * @param mobile
     * @param name
     * @param userType
     * @param password
     * @param callback
     */
    public void bindAccount(String mobile, String name, String userType, String password, Callback<BaseResult> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // A null or empty mobile or password is omitted, while userType and name are always added.
        if (!TextUtils.isEmpty(mobile)) {
            form.add("mobile", mobile);
        }
        if (!TextUtils.isEmpty(password)) {
            form.add("password", password);
        }
        form.add("userType", userType);
        form.add("name", name);
        postForm(callback, smartiApiBase + bindAccountPath, form, BaseResult.class);
    }

    /**
     * 解绑手机号或者身份证
     *
     * @param mobile
     * @param userType
     * @param callback
     */
    public void unbindAccount(String mobile, String userType, Callback<BaseResult> callback) {
        // mobile is left out when null or empty; userType is always sent.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(mobile)) {
            form.add("mobile", mobile);
        }
        form.add("userType", userType);
        postForm(callback, smartiApiBase + unbindAccountPath, form, BaseResult.class);
    }

    /**
     * 绑定手机号
     *
     * @param mobile
     * @param code
     * @param callback
     */
    public void bindPhoneNumber(String mobile, String code, Callback<String> callback) {
        // Unlike the other bind calls, this is a GET with its values in the query string, encoded
        // by getEncoded.
        QueryUtil queryUtil = new QueryUtil();
        if (!TextUtils.isEmpty(mobile)) {
            queryUtil.put("mobile", mobile);
        }
        queryUtil.put("verifyCode", code);
        getInstance().getEncoded(callback, queryUtil.buildUrl(smartiApiBase + addPhoneNumberPath), String.class);
    }

    /**
     * 绑定身份证
     *
     * @param name
     * @param code
     * @param callback
     */
    public void bindAccountByVerifyCode(String name, String code, Callback<String> callback) {
        // Posts to the same path as bindAccount, but with a verify code in place of a password and
        // userType fixed to mb.
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(name)) {
            form.add("name", name);
        }
        form.add("verifyCode", code);
        form.add("userType", "mb");
        postForm(callback, smartiApiBase + bindAccountPath, form, String.class);
    }

    public void getPushSetting(String deviceId, Callback<PushNewModel> callback) {
        QueryUtil queryUtil = new QueryUtil();
        // The deviceId is sent under the query key type and omitted when null.
        if (deviceId != null) {
            queryUtil.put("type", deviceId);
        }
        getEncoded(callback, queryUtil.buildUrl(smartiApiBase + pushSettingPath), PushNewModel.class);
    }

    public void setPushSetting(String strJson, Callback<String> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // strJson is forwarded unchanged as a single form field, so the caller must build the
        // JSON.
        form.add("pushSettingStr", strJson);
        postForm(callback, smartiApiBase + "push/setPushInfo.form", form, String.class);
    }

    /**
     * 添加最近使用的服务
     *
     * @param userId
     * @param serviceId
     * @param callback
     */
    public void addRecentlyService(String userId, String serviceId, Callback<String> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("userId", userId);
        form.add("serviceId", serviceId);
        postForm(callback, smartiApiBase + "/baseinfo/user/addRecentlyService", form, String.class);
    }

    /**
     * 获取最近使用的服务，path为空串时使用默认接口
     *
     * @param callback
     * @param path
     */
    public void getRecentlyService(Callback<UseServiceModel> callback, String path) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("", "");
        // Only an exact empty string selects the default path; any other value is appended to
        // smartiApiBase as given.
        String servicePath = "".equals(path) ? "/ccpublic/ccplus/index/getRecentlyService" : path;
        postForm(callback, smartiApiBase + servicePath, form, UseServiceModel.class);
    }

    /**
     * 获取收藏的服务，path为空串时使用默认接口
     *
     * @param callback
     * @param path
     */
    public void getFavoriteService(Callback<UseServiceModel> callback, String path) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("", "");
        // Follows the same path rule as getRecentlyService, with its own default path.
        String servicePath = "".equals(path) ? "/api/system/service/getUserFavoriteService" : path;
        postForm(callback, smartiApiBase + servicePath, form, UseServiceModel.class);
    }

    /**
     * 获取用户最近使用的服务
     *
     * @param callback
     */
    public void getUserRecentlyService(Callback<UseServiceModel> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Sends homePageCount fixed at 15 as the only form field.
        form.add("homePageCount", "15");
        postForm(callback, smartiApiBase + "/api/system/service/getUserRecentlyService", form, UseServiceModel.class);
    }

    /**
     * 获取历史活动信息
     *
     * @param orgList
     * @param callback
     */
    public void getHistoryActivity(String orgList, Callback<HistroyActivityModel> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // The orgList string is sent unchanged as the id field.
        form.add("id", orgList);
        postForm(callback, smartiApiBase + historyActivityPath, form, HistroyActivityModel.class);
    }

    /**
     * 获取积分总数
     *
     * @param callback
     */
    public void getScoreSum(Callback<ScoreSumModel> callback) {
        // Encodes the URL itself and then calls getRaw, which has the same effect as getEncoded.
        getRaw(callback, StringUtil.encodeUrl(smartiApiBase + "cr/api/credit/"), ScoreSumModel.class);
    }

    /**
     * 获取积分明细
     *
     * @param projectId
     * @param startTime
     * @param endTime
     * @param pageNo
     * @param callback
     */
    public void getScoreDetail(String projectId, String startTime, String endTime, int pageNo, Callback<ScoreDetailModel> callback) {
        QueryUtil queryUtil = new QueryUtil();
        // Null or empty filters are dropped from the query. pageNo goes through putValue as an
        // int, while pageSize is fixed at 15.
        if (projectId != null && !"".equals(projectId)) {
            queryUtil.put("projectId", projectId);
        }
        if (startTime != null && !"".equals(startTime)) {
            queryUtil.put("startTime", startTime);
        }
        if (endTime != null && !"".equals(endTime)) {
            queryUtil.put("endTime", endTime);
        }
        queryUtil.putValue("pageNo", pageNo);
        queryUtil.put("pageSize", "15");
        getRaw(callback, queryUtil.buildUrl(smartiApiBase + "cr/api/credit/list"), ScoreDetailModel.class);
    }

    /**
     * 获取积分获取方式
     *
     * @param callback
     */
    public void getScoreGetWays(Callback<ScoreGetWayModel> callback) {
        QueryUtil queryUtil = new QueryUtil();
        queryUtil.put("pageNo", "1");
        queryUtil.put("pageSize", "100");
        // Always asks for the first page with pageSize 100.
        getRaw(callback, queryUtil.buildUrl(smartiApiBase + "cr/api/project/"), ScoreGetWayModel.class);
    }

    /**
     * 获取我的联系人
     *
     * @param searchKeys
     * @param callback
     */
    public void getMyContacts(String searchKeys, Callback<MySelfContactsModel> callback) {
        QueryUtil queryUtil = new QueryUtil();
        if (!TextUtils.isEmpty(searchKeys)) {
            queryUtil.put("searchKeys", searchKeys);
        }
        // pageSize is fixed at 500, and searchKeys is added only when it is non-empty.
        queryUtil.put("pageSize", "500");
        String url = queryUtil.buildUrl(smartiApiBase + "basefunc/basfContacts/myContactsList");
        // If buildUrl returns null, the bare list path is used with no query at all.
        getRaw(callback, url == null ? smartiApiBase + "basefunc/basfContacts/myContactsList" : url, MySelfContactsModel.class);
    }

    /**
     * 获取公司联系人
     *
     * @param callback
     */
    public void getCompanyContacts(Callback<CompanyContactsModel> callback) {
        getRaw(callback, smartiApiBase + "/authority/group/contactsOfUserOrg", CompanyContactsModel.class);
    }

    /**
     * 获取用户最近使用的资源
     *
     * @param userId
     * @param count
     * @param callback
     */
    public void getRecentResources(String userId, int count, Callback<BannerContainServiceNewModel> callback) {
        QueryUtil queryUtil = new QueryUtil();
        // type is fixed at lruResType and count is converted to text; the URL goes out through
        // getRaw without encoding.
        queryUtil.put("type", "lruResType");
        queryUtil.put("count", String.valueOf(count));
        queryUtil.put("userId", userId);
        getRaw(callback, queryUtil.buildUrl(smartiApiBase + "ccpr/result/mgetByUser"), BannerContainServiceNewModel.class);
    }

    /**
     * 获取banner及服务，path为完整地址或相对地址
     *
     * @param gps
     * @param userId
     * @param path
     * @param callback
     */
    public void getBannerContainService(String gps, String userId, String path, Callback<BannerContainServiceNewModel> callback) {
        StringBuilder builder = new StringBuilder();
        // path must be non-null. A path starting with http is used as the full address; anything
        // else is joined to smartiApiBase. Either way it must already contain a query, since
        // userId is appended with &. For example, path x?a=1, userId 7 and gps 1,2 give
        // smartiApiBase + x?a=1&userId=7&gps=1,2, sent unencoded through getRaw.
        if (path.startsWith("http")) {
            builder.append(path + "&userId=" + userId);
        } else {
            builder.append(smartiApiBase + path + "&userId=" + userId);
        }
        if (gps != null) {
            builder.append("&gps=" + gps);
        }
        getRaw(callback, builder.toString(), BannerContainServiceNewModel.class);
    }

    /**
     * 获取天气
     *
     * @param callback
     */
    public void getWeather(Callback<WeatherModel> callback) {
        getRaw(callback, smartiApiBase + "ccpublic/ccplus/infoquery/weather", WeatherModel.class);
    }

    /**
     * 获取推荐的美食与运动
     *
     * @param url
     * @param callback
     */
    public void getRecommendFoodSport(String url, Callback<RecommedFoodSportModel> callback) {
        // The caller's url must already hold a query, since userId is appended with &. Without a
        // stored user, nothing is sent and the callback is never called.
        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
        if (smartiInfo == null || smartiInfo.user == null) {
            return;
        }
        getRaw(callback, url + "&userId=" + smartiInfo.user.userId, RecommedFoodSportModel.class);
    }

    /**
     * 置顶消息分类
     *
     * @param classifiedMessageId
     * @param callback
     */
    public void topMessageClass(String classifiedMessageId, Callback<String> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // An empty or null id is omitted, which leaves the posted form with no fields.
        if (!TextUtils.isEmpty(classifiedMessageId)) {
            form.add("classifiedMessageId", classifiedMessageId);
        }
        postForm(callback, smartiApiBase + "push/topMessageClass", form, String.class);
    }

    public void getUserPrivs(Callback<UserPrivs> callback) {}

    // The code names no path for the user's companies; the stand-in answers beside orgListPath.
    public void loadCompanyList(Callback<CompanyList> callback) {
        // Unlike getCompanyList, this needs no selected park and attaches no park id.
        getEncoded(callback, smartiApiBase + "/api/system/organization/companyList", CompanyList.class);
    }


    /**
     * Each constant is matched to a builder call in doRequest; a new constant needs a branch
     * there, or its requests go out as GET.
     */
    public enum Method {
        GET, POST, DELETE, PUT
    }
}
