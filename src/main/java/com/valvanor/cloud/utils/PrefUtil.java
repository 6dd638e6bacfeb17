// App settings and cached objects, kept in the default SharedPreferences (objects as Gson JSON).
package com.valvanor.cloud.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.model.Account;
import com.valvanor.cloud.model.CompanyList;
import com.valvanor.cloud.model.IndexConfig;
import com.valvanor.cloud.model.ParkList;
import com.valvanor.cloud.model.SmartiInfo;

/**
 * Every value lives in the one default SharedPreferences of the application context. Writes use
 * apply(), so they reach disk asynchronously, while later reads in the same process already see
 * the new value.
 */
public class PrefUtil {

    /**
     * Looked up on each call instead of held in a field, so this class keeps no state of its own.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext());
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Stores an object as JSON; models read it back with getString and GsonUtil. */
    public static void saveObject(String key, Object object) {
        // The whole stored object is replaced on each save, with no partial update. To change one
        // field, a caller reads the object, changes it and saves it back.
        setString(key, GsonUtil.toJson(object));
    }

    private static <T> T getObject(String key, Class<T> cls) {
        // A key that was never saved reaches GsonUtil as "". The getters below that promise a
        // non-null result check for null themselves.
        return GsonUtil.fromJson(getString(key, ""), cls);
    }

    // Flags

    public static boolean isPrivacyAgreed() {
        // Defaults to false, so a fresh install counts as not yet agreed.
        return getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        setBoolean("privacy_agreed", agreed);
    }

    public static boolean isLoggedIn() {
        // This is its own key. Nothing here keeps it consistent with "login_finished" or
        // "token_login"; callers set each flag themselves.
        return getBoolean("logged_in", false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        setBoolean("logged_in", loggedIn);
    }

    public static void setLoginFinished(boolean finished) {
        setBoolean("login_finished", finished);
    }

    /** True while the login in progress is a WeChat (token) login. */
    public static void setTokenLogin(boolean tokenLogin) {
        setBoolean("token_login", tokenLogin);
    }

    /** "" follows the system, else "zh" or "en". */
    public static String getLanguage() {
        return getString("language", "");
    }

    public static void setLanguage(String language) {
        setString("language", language);
    }

    /** The one-page home (MainFirstActivity) with the PAGE_TREE_APP2 index catalog; else MainActivity with APP_THEME. */
    public static boolean isNewVersion() {
        return getBoolean("new_version", false);
    }

    public static void setNewVersion(boolean newVersion) {
        setBoolean("new_version", newVersion);
    }

    public static boolean isTourist() {
        return getBoolean("tourist", false);
    }

    public static boolean isAlternateSystem() {
        return getBoolean("alternate_system", false);
    }

    public static boolean isFoundNewMode() {
        return getBoolean("found_new_mode", false);
    }

    public static boolean hasNewFriendRequest() {
        return getBoolean("new_friend_request", false);
    }

    public static void setHomeShown(boolean shown) {
        setBoolean("home_shown", shown);
    }

    public static void setMainStarted(boolean started) {
        setBoolean("main_started", started);
    }

    public static void setStartFlag(boolean flag) {
        setBoolean("start_flag", flag);
    }

    public static void setPushInitialized(boolean initialized) {
        setBoolean("push_initialized", initialized);
    }

    /**
     * Defaults to -1 when never set, so no positive version code counts as ignored until one is
     * saved.
     */
    public static int getIgnoredVersionCode() {
        return prefs().getInt("ignored_version_code", -1);
    }

    public static void setIgnoredVersionCode(int versionCode) {
        prefs().edit().putInt("ignored_version_code", versionCode).apply();
    }

    public static boolean isParkSelected() {
        return getBoolean("park_selected", false);
    }

    public static void setParkSelected(boolean selected) {
        setBoolean("park_selected", selected);
    }

    /**
     * Reads the same "park_changed" key that setParkChanged writes.
     */
    public static boolean isUserChangePark() {
        return getBoolean("park_changed", false);
    }

    public static void setParkChanged(boolean changed) {
        setBoolean("park_changed", changed);
    }

    public static void setOrgChanged(boolean changed) {
        setBoolean("org_changed", changed);
    }

    // User

    public static SmartiInfo getSmartiInfo() {
        return getObject("smarti_info", SmartiInfo.class);
    }

    public static void saveSmartiInfo(SmartiInfo info) {
        saveObject("smarti_info", info);
    }

    public static SmartiInfo.UserInfo getUserInfo() {
        return getObject("user_info", SmartiInfo.UserInfo.class);
    }

    public static void saveUserInfo(SmartiInfo.UserInfo userInfo) {
        saveObject("user_info", userInfo);
    }

    /**
     * Stored as plain text, not JSON. PutDataService reads this "userId" key directly with
     * getString.
     */
    public static void saveUserId(String userId) {
        setString("userId", userId);
    }

    /** Never null: an empty account when none was saved. */
    public static Account getAccount() {
        Account account = getObject("account", Account.class);
        // For example, before saveAccount has ever run, callers get Account("", "") and can read
        // its fields without a null check.
        return account != null ? account : new Account("", "");
    }

    public static void saveAccount(Account account) {
        saveObject("account", account);
    }

    /** Never null: when none was saved, the signed-in user's own company, by id alone (its name comes from the company list). */
    public static CompanyList.MyCompany getMyCompany() {
        CompanyList.MyCompany company = getObject("my_company", CompanyList.MyCompany.class);
        if (company == null) {
            // This fallback is built fresh on each call and is not saved. If smarti_info is
            // missing or has no org, companyId stays null.
            company = new CompanyList.MyCompany();
            SmartiInfo info = getSmartiInfo();
            company.companyId = info != null && info.org != null ? info.org.id : null;
        }
        return company;
    }

    public static void saveMyCompany(CompanyList.MyCompany company) {
        saveObject("my_company", company);
    }

    // Park

    /** Never null: an empty park when none is stored (IPSetActivity clears "current_park" to ""). */
    public static ParkList.ParkEntity getCurrentPark() {
        ParkList.ParkEntity park = getObject("current_park", ParkList.ParkEntity.class);
        // A key cleared to "" or never written gives a new empty ParkEntity instead of null.
        return park != null ? park : new ParkList.ParkEntity();
    }

    public static void setCurrentPark(ParkList.ParkEntity park) {
        saveObject("current_park", park);
    }

    /** Never null: an empty park when none is stored. */
    public static ParkList.ParkEntity getDefaultPark() {
        ParkList.ParkEntity park = getObject("default_park", ParkList.ParkEntity.class);
        // Same fallback as the current park, but under its own key, so the current and default
        // parks can differ.
        return park != null ? park : new ParkList.ParkEntity();
    }

    public static void setDefaultPark(ParkList.ParkEntity park) {
        saveObject("default_park", park);
    }

    // Config

    public static IndexConfig getIndexConfig() {
        // Unlike the park getters, this has no fallback, so callers get whatever GsonUtil returns
        // for a missing key.
        return getObject("index_config", IndexConfig.class);
    }

    public static void setIndexConfig(IndexConfig config) {
        saveObject("index_config", config);
    }
}
