/*
 * Static helpers that build and send the app's HTTP requests to its backend. Each method puts its
 * parameters into a query string (QueryUtil), a form (FormEncodingBuilder), a JSON body or a
 * multipart body, then joins a path onto an API or file-server base URL. It passes the caller's
 * Callback and a result class to one of the CCPlusAPI singleton's getRaw, getEncoded, postForm or
 * postBody calls, which parse the response and deliver it. The shared state is the static URL
 * fields below plus values read from PrefUtil, such as the current park, the stored user and
 * overridable endpoints. The build* methods only return a query or form, and the caller sends it.
 */
package com.valvanor.cloud.api;

import android.content.Context;
import android.text.TextUtils;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.model.AppUpdate;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.MessageBean;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.MineMsgResultZL;
import com.valvanor.cloud.model.OftenParkModel;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.PermissionGroup;
import com.valvanor.cloud.model.SearchHistoryServiceModel;
import com.valvanor.cloud.model.SearchListServiceModel;
import com.valvanor.cloud.model.SearchPark;
import com.valvanor.cloud.model.SearchServiceModel;
import com.valvanor.cloud.model.ServiceBanner;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.ServiceDatav3;
import com.valvanor.cloud.model.ServiceList;
import com.valvanor.cloud.model.ServiceTitle;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.ThirtybuyModel;
import com.valvanor.cloud.model.TokenInfo;
import com.valvanor.cloud.model.UploadCoverResp;
import com.valvanor.cloud.model.UploadFile;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.QueryUtil;
import com.valvanor.cloud.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every field and method is static, so callers use the class directly and
 * never construct it.
 */
public class DataApi {
    /**
     * Paths are joined to the base by plain string concatenation, so a path's leading slash, or
     * its absence, appears in the final URL exactly as written here; keep each path's form when
     * editing it.
     */
    public static final String serviceForCustomPath = "/getServiceForCoutom.json";
    public static final String customServicePath = "/getCustomService.json";
    public static final String saveCustomServicePath = "/saveCustomService2.json";
    static final String setBackgroundImagePath = "/social/mobile/personalCenter/setBackgroundImage.json";
    static final String suggestServicePath = "/unifyProd/suggestForUser";
    static final String historySearchPath = "unifyProd/hsearchByUser";
    static final String joinActivityPath = "/social/mobile/activity/joinActivity.json";
    static final String exitActivityPath = "/social/mobile/activity/exitActivity.json";
    public static final String userOrdersPath = "basefunc/userinfo/orders";
    static final String findCityListPath = "baseinfo/park/findCityList";
    static final String bindParksPath = "/baseinfo/userinfo/bindParks";
    static final String refreshTokenPath = "/api/auth/token/refresh";
    static final String updateDefaultParkPath = "/api/system/user/updateDefault";
    /**
     * Read from preferences once, when the class is first loaded, with a fixed default host if the
     * key is absent; later changes to the stored value are not seen here.
     */
    public static final String fileServerBase = PrefUtil.getString("base_file_server", "http://file-server.example");
    /**
     * A copy of CCPlusAPI.smartiApiBase taken at class load, used only by uploadLivenessImage;
     * every other method reads smartiApiBase at call time, so reassigning it later affects them
     * but not this copy.
     */
    public static String apiBaseUrl = CCPlusAPI.smartiApiBase;
    /**
     * Reads the same preference key as fileServerBase and falls back to it, so both fields end up
     * holding the same value.
     */
    public static String fileServer = PrefUtil.getString("base_file_server", fileServerBase);
    /**
     * The bucket name is fixed into the query string at class load from CCPlusAPI.appName.
     */
    private static String uploadPath = "/api/file/minio/upload?bucketName=" + CCPlusAPI.appName;
    private static String scaleImagePath = ":8080/fileserver/scaleImageServlet?isScaleImge=true";
    /**
     * 通知页面
     */
    public static String noticePagePath = "front/mobile/notice.html";
    /**
     * 首页数字化园区
     */
    public static String toDdPagesPath = "/m/toDDpages.to";
    /**
     * 首页数据地图
     */
    public static String toDtDataPath = "/toDTdata.to";

    public static String setClientIdPath = "/push/setClientId.json";

    /**
     * 个人中心所有空间以城市为划分 获取
     */
    public static String myParkListByCityPath = "/api/system/park/myParkListByCity";

    /**
     * 活动内容Json
     */
    public static String activityListJsonPath = "social/mobile/activity/getActivityList.json";

    /**
     * 探索查询活动标签
     */
    public static String activityLabelListPath = "/api/system/activity/getActivityLabelList";

    /**
     * 探索查询活动列表
     */
    public static String activityListPath = "/api/system/activity/getActivityList";

    /**
     * 授权范围列表
     */
    public static String resourcesPath = "baseinfo/userinfo/resources";

    /**
     * 新式消息 主页获取最新一条消息
     */
    public static String rootMessageListPath = "/push/getRootMessageList.json";

    /**
     * 通知页面，未读消息数
     */
    private static String unreadMessageCountPath = "push/getUnreadMessageCount.json";

    /**
     * 通知页面，全部标记为已读
     * 根据ID(id)或者 类型(type) 来更新
     *
     * @param callback
     */
    public static void markMessagesRead(String type, String id, Callback<BaseResult> callback) {
        // TextUtils.isEmpty treats null and "" alike. A non-empty type always takes precedence,
        // and id is consulted only when type is empty.
        QueryUtil query = new QueryUtil();
        String url;
        if (!TextUtils.isEmpty(type)) {
            query.put("type", type);
            url = query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "push/setMessageIsReadByType.json");
        } else if (!TextUtils.isEmpty(id)) {
            query.put("id", id);
            url = query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "push/setMessageIsReadById.json");
        } else {
            // With neither a type nor an id, the by-type endpoint is requested with no parameter
            // at all; the URL goes through StringUtil.formatUrl instead of QueryUtil.
            url = StringUtil.formatUrl(CCPlusAPI.getInstance().smartiApiBase + "push/setMessageIsReadByType.json");
        }
        CCPlusAPI.getInstance().getRaw(callback, url, BaseResult.class);
    }


    public static void registerClientId(String clientId, Callback<String> callback) {
        // Sends the push client id together with a fixed platform value and the versioned app id;
        // the response body is delivered to the callback as a raw String.
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("clientId", clientId);
        form.add("mobile", "android");
        form.add("ccapp_id", Constants.appIdWithVersion);
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + setClientIdPath, form, String.class);
    }

    public static void getNearbyParks(double longitude, double latitude, Callback<ParkList> callback) {
        // Coordinates are added with putValue as numbers rather than pre-formatted strings, and
        // both go to the city-list endpoint.
        QueryUtil query = new QueryUtil();
        query.putValue("longitude", longitude);
        query.putValue("latitude", latitude);
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + findCityListPath), ParkList.class);
    }

    public static void searchParks(String key, Callback<SearchPark> callback) {
        QueryUtil query = new QueryUtil();
        // Searches parks whose scope is the comma-separated "1,3", where getAllParks and
        // getParkList send "1"; the search text goes in searchKeys.
        query.put("scope", "1,3");
        query.put("status2", "1");
        query.put("searchKeys", key);

        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "baseinfo/park/list"), SearchPark.class);
    }

    /**
     * 根据经纬度关键词搜索地址信息.
     *
     * @param lon
     * @param lat
     * @param callback
     */
    public static void fillLocationQuery(double lon, double lat, Callback<ParkList> callback) {
        // Builds the same query against the same endpoint as getNearbyParks, so both methods
        // receive the same ParkList for the same coordinates.
        QueryUtil query = new QueryUtil();
        query.putValue("longitude", lon);
        query.putValue("latitude", lat);
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + findCityListPath), ParkList.class);
    }


    public static void uploadLivenessImage(File file, Callback<UploadFile> callback) {
        // One multipart form part named "file", carrying the file's name and its bytes as JPEG.
        // OkHttp reads the file when the request body is written, so the file must still exist at
        // that point.
        MediaType mediaType = MediaType.parse("image/jpeg; charset=utf-8");
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file))
                .build();
        // Posts to apiBaseUrl, the copy taken at class load, plus the bucket upload path, and
        // parses the reply as UploadFile.
        CCPlusAPI.getInstance().postBody(callback, apiBaseUrl + uploadPath, body, UploadFile.class);
    }


    public static void uploadImage(File file, Callback<String> callback) {
        // Same multipart shape as uploadLivenessImage but with a generic image type; it goes to
        // the file server's scaling servlet, and the reply is handed back as a plain String.
        MediaType mediaType = MediaType.parse("image/*; charset=utf-8");
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file))
                .build();
        CCPlusAPI.getInstance().postBody(callback, fileServer + scaleImagePath, body, String.class);
    }


    public static void checkAppUpdate(Callback<AppUpdate> callback, Context ctx) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // The app identifier comes from CCApplicationDelegate for the given Context; together with
        // a fixed platform type it selects which newest version the server reports.
        form.add("appId", CCApplicationDelegate.getApplicationIdName(ctx));
        form.add("type", "Android");
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + "/security/user/basfVersion/findNewest", form, AppUpdate.class);
    }

    /**
     * Only builds and returns the query, and sends nothing. The caller chooses the URL and calls
     * buildUrl.
     */
    public static QueryUtil buildActivityQuery(String parkId, String labelName, String signUp, int pageNo) {
        QueryUtil query = new QueryUtil();
        query.put("parkId", parkId);
        // pageNo is turned into text by concatenation, so for example page 3 becomes "3".
        query.put("page", pageNo + "");

        if (!TextUtils.isEmpty(labelName))
            query.put("labelName", labelName);
        // Only whether signUp is empty matters: its value is never sent, and any non-empty string
        // adds activityType=YES.
        if (!TextUtils.isEmpty(signUp))
            query.put("activityType", "YES");
        return query;
    }

    public static void searchServices(String searchKey, String pageIndex, Callback<SearchServiceModel> callback) {
        QueryUtil query = new QueryUtil();
        query.put("serviceName", searchKey);
        // The catalog code is fixed here, regardless of PrefUtil.isNewVersion().
        query.put("catalogCode", "APP_THEME");
        // The page index sent is Constants.typeOne.
        query.put("pageIndex", Constants.typeOne);
        query.put("status2", "1");
        CCPlusAPI.getInstance().getEncoded(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "/api/system/part/searchService"), SearchServiceModel.class);

    }

    public static void suggestServices(String searchKey, Callback<SearchListServiceModel> callback) {
        QueryUtil query = new QueryUtil();
        query.put("searchKey", searchKey);
        // Always asks for the first page of suggestions.
        query.put("pageNo", "1");
        CCPlusAPI.getInstance().getEncoded(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + suggestServicePath), SearchListServiceModel.class);

    }

    public static void getSearchHistory(Callback<SearchHistoryServiceModel> callback) {
        // Takes no parameters, so whatever search history the server returns depends only on the
        // request itself.
        String url = CCPlusAPI.getInstance().smartiApiBase + historySearchPath;
        CCPlusAPI.getInstance().getRaw(callback, url, SearchHistoryServiceModel.class);
    }

    public static void addFavoriteService(String serviceId, Callback<String> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("serviceId", serviceId);
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + "/baseinfo/user/addFavoriteService", form, String.class);
    }

    public static void joinActivity(String activityId, Callback<BaseResult> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("activityId", activityId);
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + joinActivityPath, form, BaseResult.class);
    }

    public static void exitActivity(String activityId, Callback<BaseResult> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("activityId", activityId);
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + exitActivityPath, form, BaseResult.class);
    }

    /**
     * Returns a form for the caller to post. Unlike buildActivityQuery it checks only for null, so
     * an empty title or signUp is still sent as an empty field.
     */
    public static FormEncodingBuilder buildActivityListForm(String parkId, String signUp, String title, int pageNo, int pageSize) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("parkId", parkId);

        if (title != null) {
            form.add("title", title);
        }
        if (signUp != null) {
            form.add("status", signUp);
        }
        form.add("page", pageNo + "");
        // A pageSize of 0 means the default of ten: 0 is sent as "10" and 20 as "20"; any other
        // value, negative ones included, is sent as it is.
        form.add("pagesize", pageSize == 0 ? "10" : pageSize + "");
        return form;
    }

    public static QueryUtil buildOrderQuery(String typeId, String orders, String searchKey, int pageNo, int pageSize) {
        QueryUtil query = new QueryUtil();
        // searchKey and orders are left out only when null; an empty string is still put into the
        // query.
        if (searchKey != null)
            query.put("searchKeys", searchKey);
        if (orders != null)
            query.put("orderStatus", orders);
        query.put("queryType", typeId);
        query.put("pageNo", pageNo + "");
        // Same page-size default as buildActivityListForm, so 0 becomes "10".
        query.put("pagesize", pageSize == 0 ? "10" : pageSize + "");
        return query;
    }

    public static void getAllParks(Callback<ParkList> callback) {
        // Same scope and status filters as getParkList, sent to the all-parks-by-city endpoint.
        QueryUtil query = new QueryUtil();
        query.put("scope", "1");
        query.put("status2", "1");
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "/api/system/park/allParkListByCity"), ParkList.class);
    }

    public static void getParkList(Callback<ParkList> callback) {
        QueryUtil query = new QueryUtil();
        query.put("scope", "1");
        query.put("status2", "1");
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "/api/system/park/list"), ParkList.class);
    }

    public static void bindParks(String parkIds, Callback<BaseResult> callback) {

        FormEncodingBuilder form = new FormEncodingBuilder();
        // When parkIds is null, an empty form is still posted.
        if (parkIds != null)
            form.add("ids", parkIds);

        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + bindParksPath, form, BaseResult.class);
    }

    public static void refreshToken(String parkId, Callback<TokenInfo> callback) {
        // Sends a JSON object built from a map through GsonUtil with CCPlusAPI's JSON media type,
        // and the reply is parsed as TokenInfo.
        Map<String, Object> map = new HashMap<>();
        map.put("parkId", parkId);
        RequestBody body = RequestBody.create(CCPlusAPI.jsonMediaType, GsonUtil.toJson(map));

        CCPlusAPI.getInstance().postBody(callback, CCPlusAPI.getInstance().smartiApiBase + refreshTokenPath, body, TokenInfo.class);
    }


    public static void refreshTokenForOrg(String parkId, String orgId, Callback<TokenInfo> callback) {
        // Same endpoint and body as refreshToken with orgId added, so one token request can carry
        // both park and organisation.
        Map<String, Object> map = new HashMap<>();
        map.put("parkId", parkId);
        map.put("orgId", orgId);
        RequestBody body = RequestBody.create(CCPlusAPI.jsonMediaType, GsonUtil.toJson(map));

        CCPlusAPI.getInstance().postBody(callback, CCPlusAPI.getInstance().smartiApiBase + refreshTokenPath, body, TokenInfo.class);
    }

    /**
     * 设置默认 parkId
     *
     * @param parkId
     * @param callback
     */
    public static void setDefaultPark(String parkId, String orgId, Callback<BaseBean> callback) {
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        // With no stored user info the method returns at once, the request is never sent and the
        // callback is never called, so callers must not wait on it in that case.
        if (userInfo == null)
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("parkId", parkId);
        map.put("userId", userInfo.userId);
        // userType is always sent as the literal 10.
        map.put("userType", 10);
        // orgId is left out of the JSON when null, so the same endpoint serves calls with or
        // without an organisation.
        if (orgId != null)
            map.put("orgId", orgId);
        RequestBody body = RequestBody.create(CCPlusAPI.jsonMediaType, GsonUtil.toJson(map));

        CCPlusAPI.getInstance().postBody(callback, CCPlusAPI.getInstance().smartiApiBase + updateDefaultParkPath, body, BaseBean.class);
    }

    public static void getOftenParks(Callback<OftenParkModel> callback) {
        CCPlusAPI.getInstance().getEncoded(callback, CCPlusAPI.getInstance().smartiApiBase + "/api/system/park/myParkList", OftenParkModel.class);
    }

    public static void getMessagesByType(String type, String remark, int pageNo, int pageSize, Callback<MineMsgResultZL> callback) {
        // Pagination goes in page and row as strings, and the notice type selects which messages
        // are listed.
        QueryUtil query = new QueryUtil();
        query.put("page", String.valueOf(pageNo));
        query.put("row", String.valueOf(pageSize));
        query.put("noticeType", type);
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "push/getMessageListByType.json"), MineMsgResultZL.class);
    }

    /**
     * 按照模板获取service_data 再生成Service.
     *
     * @param type
     * @param callback
     */
    public static void getServiceData(String type, Callback<ServiceDataNew> callback) {
        QueryUtil query = new QueryUtil();

        // The catalog code depends on the stored version flag, so the same type can return
        // different service data before and after that flag changes.
        if (PrefUtil.isNewVersion()) {
            query.put("catalogCode", "PAGE_TREE_APP2");
        } else {
            query.put("catalogCode", "APP_THEME");
        }

        // The caller's type is sent as pageIndex; status2=1 and visible=0 are always added.
        query.put("pageIndex", type);
        query.put("status2", "1");
        query.put("visible", "0");
        CCPlusAPI.getInstance().getEncoded(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + CCPlusAPI.partInfoPath), ServiceDataNew.class);
    }

    /**
     * 获取Banner
     *
     * @param callback
     */
    public static void getBanners(Callback<ServiceBanner> callback) {
        QueryUtil query = new QueryUtil();
        // Always the first page of at most ten banners with status 1.
        query.putValue("pageNum", 1);
        query.putValue("pageSize", 10);
        query.putValue("status", 1);
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + "/api/system/banner/findPage"), ServiceBanner.class);
    }

    /**
     * 企业活动获取
     *
     * @param baseUrl
     * @param callback
     */
    public static void getActivityDataByUrl(String baseUrl, Callback<ActivityTotalData> callback) {
        // The first step adds "/api/" only when "api" appears nowhere in the string. For example,
        // "activity/list" becomes "/api/activity/list", while "capital/x" is left alone because it
        // contains "api".
        if (baseUrl != null) {
            if (baseUrl.indexOf("api") < 0) {
                baseUrl = "/api/" + baseUrl;
            }
        }
        if (baseUrl != null) {
            if (!baseUrl.startsWith("http")) {
                baseUrl = CCPlusAPI.getInstance().smartiApiBase + baseUrl;
            }
        }
        // A null baseUrl skips both rewrites and is passed to getRaw as null.
        CCPlusAPI.getInstance().getRaw(callback, baseUrl, ActivityTotalData.class);
    }

    /**
     * 活动标签
     *
     * @param parkId
     * @param labelName
     * @param signUp
     * @param pageNo
     * @param callback
     */
    public static void getActivityLabels(String parkId, String labelName, String signUp, int pageNo, Callback<ActivityTotalData> callback) {
        QueryUtil query = new QueryUtil();
        // The request carries only status=1, sent to the activity-label endpoint.
        query.putValue("status", 1);
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + activityLabelListPath), ActivityTotalData.class);
    }

    /**
     * 活动
     *
     * @param parkId
     * @param labelName
     * @param activityType
     * @param pageNo
     * @param callback
     */
    public static void getActivities(String parkId, String labelName, String activityType, int pageNo, Callback<ActivityTotalData> callback) {
        QueryUtil query = new QueryUtil();
        // labelName is always put, whereas buildActivityQuery adds it only when non-empty.
        query.put("parkId", parkId);
        query.put("labelName", labelName);
        // As in buildActivityQuery: any non-empty activityType asks for the user's joined activities.
        if (!TextUtils.isEmpty(activityType))
            query.put("activityType", "YES");
        // page and status are added with putValue as numbers.
        query.putValue("page", pageNo);
        query.putValue("status", 1);
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + activityListPath), ActivityTotalData.class);
    }

    /**
     * 获取分享空间授权范围列表
     */
    public static void getPermissionGroups(Callback<PermissionGroup> callback) {
        QueryUtil query = new QueryUtil();
        // The only filter sent is type1=1.
        query.putValue("type1", 1);
        CCPlusAPI.getInstance().getEncoded(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + resourcesPath), PermissionGroup.class);
    }

    /**
     * 获取数字化示范园区更多
     *
     * @param callback
     */
    public static void getHotNews(Callback<ServiceTitle> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // The form always holds one entry whose name and value are both empty.
        form.add("", "");
        String endUrl;
        // The path can be overridden by the stored "get_hot_news" preference. An absent or empty
        // value falls back to the built-in news path, and the override is appended to the base as
        // it stands.
        if ("".equals(PrefUtil.getString("get_hot_news", ""))) {
            endUrl = "ccpublic/ccplus/index/news";
        } else {
            endUrl = PrefUtil.getString("get_hot_news", "");
        }
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + endUrl, form, ServiceTitle.class);
    }

    /**
     * 获取Banners BaseUrl
     *
     * @param baseUrl
     * @param callback
     */
    public static void getBannersByUrl(String baseUrl, Callback<ServiceBanner> callback) {
        QueryUtil query = new QueryUtil();
        // The pageNum and pageSize parameters are attached to whatever URL the rewrite below
        // produces.
        query.put("pageNum", "1");
        query.putValue("pageSize", 10);
        if (baseUrl != null) {
            // Checks for "/api" with the slash, stricter than getActivityDataByUrl's "api":
            // "capital/x" becomes "/api/capital/x" here.
            if (baseUrl.indexOf("/api") < 0) {
                baseUrl = "/api/" + baseUrl;
            }
        }
        if (baseUrl != null) {
            if (!baseUrl.startsWith("http")) {
                baseUrl = CCPlusAPI.getInstance().smartiApiBase + baseUrl;
            }
        }
        // With a null baseUrl, query.buildUrl receives null.
        CCPlusAPI.getInstance().getRaw(callback, query.buildUrl(baseUrl), ServiceBanner.class);
    }

    /**
     * 获取直购商城接口
     *
     * @param callback
     */
    public static void getThirtybuyPage(Callback<ThirtybuyModel> callback, String ep) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("", "");
        String endUrl;
        // An empty string is checked first and null second; since "".equals(null) is false, a null
        // ep still reaches the null test and falls back to the default path.
        if ("".equals(ep) || ep == null) {
            endUrl = "thirtybuy/web/index/index";
        } else {
            endUrl = ep;
        }
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + endUrl, form, ThirtybuyModel.class);
    }

    /**
     * 自定义服务获取
     *
     * @param parkId
     * @param callback
     */
    public static void getCustomServices(String parkId, Callback<ServiceDatav3> callback) {
        QueryUtil query = new QueryUtil();
        query.put("parkId", parkId);
        // Only the park id is sent, and the response is parsed as ServiceDatav3.
        CCPlusAPI.getInstance().getEncoded(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + serviceForCustomPath), ServiceDatav3.class);
    }

    /**
     * 获取自定义列表
     *
     * @param pageIndex
     * @param callback
     */
    public static void getCustomServiceList(String pageIndex, Callback<ServiceList> callback) {
        QueryUtil query = new QueryUtil();
        query.put("page", "1");
        // The pageIndex argument is sent as rows, while page is fixed at "1".
        query.put("rows", pageIndex);
        // Precondition: PrefUtil.getCurrentPark() must return a park here, because its id is read
        // directly.
        query.put("parkId", PrefUtil.getCurrentPark().id);
        CCPlusAPI.getInstance().getEncoded(callback, query.buildUrl(CCPlusAPI.getInstance().smartiApiBase + customServicePath), ServiceList.class);
    }

    /**
     * 保存自定义服务
     *
     * @param serviceList
     * @param callback
     */
    public static void saveCustomServices(Set<String> serviceList, Callback<BaseResult> callback) {
        StringBuilder customServices = new StringBuilder();
        // Joins the ids in the set's iteration order with commas and then removes the last comma;
        // for example {"a","b"} gives "a,b," and then "a,b". A null or empty set skips the loop
        // and the deletion, so serviceIds is "".
        if (serviceList != null && serviceList.size() > 0) {
            Iterator<String> iterator = serviceList.iterator();
            while (iterator.hasNext()) {
                String userService = iterator.next();
                customServices.append(userService).append(",");
            }
            customServices.deleteCharAt(customServices.length() - 1);
        }
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put before it.
        try {
            jsonObject.put("parkId", PrefUtil.getCurrentPark().id);
            jsonObject.put("serviceIds", customServices.toString());
            jsonObject.put("ccapp_id", Constants.appIdWithVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonObject.toString());
        // The URL goes through StringUtil.formatUrl before posting, as in the no-argument branch
        // of markMessagesRead.
        CCPlusAPI.getInstance().postBody(callback, StringUtil.formatUrl(CCPlusAPI.getInstance().smartiApiBase + saveCustomServicePath), body, BaseResult.class);
    }

    /**
     * 用户设置背景图
     *
     * @param groupId
     * @param path
     * @param callback
     */
    public static void setBackgroundImage(String groupId, String path, Callback<UploadCoverResp> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // The id field is sent only for a non-empty groupId, while imgPath is always sent.
        if (!TextUtils.isEmpty(groupId)) {
            form.add("id", groupId);
        }
        form.add("imgPath", path);
        CCPlusAPI.getInstance().postForm(callback, CCPlusAPI.getInstance().smartiApiBase + setBackgroundImagePath, form, UploadCoverResp.class);
    }

    /**
     * 获取最新一条消息
     */
    public static void getRootMessages(Callback<MessageModel> callback) {
        // Takes no parameters and parses the reply as MessageModel.
        CCPlusAPI.getInstance().getRaw(callback, CCPlusAPI.getInstance().smartiApiBase + rootMessageListPath, MessageModel.class);
    }

    public static void getAllMessages(Callback<MessageBean> callback) {
        // Same shape as getRootMessages but sent to the all-messages path and parsed as
        // MessageBean.
        CCPlusAPI.getInstance().getRaw(callback, CCPlusAPI.getInstance().smartiApiBase + "/push/getAllMessageList", MessageBean.class);
    }

    public static void doNothing(Callback<String> callback) {
        // Requests the unread-count path and hands the raw response body to the callback as a
        // String.
        CCPlusAPI.getInstance().getRaw(callback, CCPlusAPI.getInstance().smartiApiBase + unreadMessageCountPath, String.class);
    }

}
