// One app of the app center: a built-in entry, a native app (matched to an installed package) or an HTML5 app.
package com.fenlario.model.appcenter;

import android.content.pm.PackageInfo;

public class AppInfo {

    private String uuid;
    private String appName;
    private String appTypeName;
    /** Download URL of a native app, or the address of an HTML5 app. */
    private String azUrl;
    /** "app" or "html5". */
    private String ext;
    private String miLogo;
    private String packageName;
    private int iconResId;
    private boolean app;
    private int position;
    private int appState;
    /** Not sent along when the list is passed on as JSON. */
    private transient PackageInfo packageInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public String getAzUrl() {
        return azUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getMiLogo() {
        return miLogo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAppState() {
        return appState;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    /**
     * Entries are the same app when their uuids match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && uuid != null && uuid.equals(((AppInfo) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}
