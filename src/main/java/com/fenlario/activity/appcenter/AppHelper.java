/*
 * Static helpers and constants shared by the app-center screens: AppInfo state codes, ext kinds,
 * intent extra keys, a list of user-installed packages, builders for the built-in tiles and the
 * trailing add tile, and name lookup and position sorting. AppGridViewFragment uses the state
 * codes to split apps into grid, manager and market lists, getNonSystemPackages to match server
 * apps to installed ones, and addAddAppEntry and containsAppByName while building the grid. None
 * of the methods keeps state; each works on the list it is given.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.cloud.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 应用中心帮助类，用于查询本地安装的第三方应用列表、设置默认应用数据等。
 */
public class AppHelper {

    protected static final String TAG = AppHelper.class.getSimpleName();

    /**
     * Intent extra holding the JSON of the manager and market lists that the grid sends to the add
     * screen.
     */
    public static final String EXTRA_DATA = "data";

    /** 未安装 */
    public static final int STATE_NONE = 0;
    /** 等待下载 */
    public static final int STATE_PENDING = 1;
    /** 下载中 */
    public static final int STATE_DOWNLOADING = 2;
    /** 暂停 */
    public static final int STATE_PAUSED = 3;
    /** 已安装 */
    public static final int STATE_INSTALLED = 4;

    public static final int STATE_UPDATABLE = 5;

    public static final int STATE_FAILED = 6;

    public static final int STATE_CANCELLED = 7;
    /** 可见 */
    public static final int STATE_VISIBLE = 8;

    /**
     * Assigned by classifyApps to server apps that have no ext; any ext other than EXT_HTML5 is
     * opened through the package's launch intent.
     */
    public static final String EXT_APP = "app";

    /**
     * Entries with this ext open their azUrl as a page instead of a package, and classifyApps
     * treats them as installed.
     */
    public static final String EXT_HTML5 = "html5";

    /**
     * Boolean result extra; when it is true on an OK result for request 183, the grid reloads.
     */
    public static final String EXTRA_OPERATE_FLAG = "operate_flag";

    /** 最大显示应用个数 */
    public static final int MAX_APP_COUNT = 100;
    public static final int DEFAULT_COLUMN_COUNT = 6;


    /**
     * 获取系统中非系统安装的应用程序列表，即用户安装的应用列表。
     * @param manager 应用管理器
     * @return 安装列表
     */
    public static List<PackageInfo> getNonSystemPackages(PackageManager manager) {
        // Keeps the packages whose application flags lack FLAG_SYSTEM, in the order PackageManager
        // returns them. Flag 0 asks for no extra package details, which is enough because the
        // shown callers read only applicationInfo and packageName.
        List<PackageInfo> infos = new ArrayList<PackageInfo>();
        List<PackageInfo> packages = manager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageinfo = packages.get(i);
            if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                infos.add(packages.get(i));
            }
        }
        return infos;
    }

    public static String encodeUrl(String param) {
        return HttpApi.encodeUrl(param);
    }

    /**
     * 首次默认应用列表
     *
     * @param context 上下文对象
     * @return 默认应用列表
     */
    private static List<AppInfo> createDefaultApps(Context context) {
        // Six built-in tiles with positions 0 to 5 in display order, all STATE_VISIBLE and with
        // isApp false, so the grid click handles them as built-in tiles.
        List<AppInfo> defaultApps = new ArrayList<AppInfo>();

        AppInfo task = new AppInfo();
        task.setAppName("工作任务");
        task.setUuid("cc_task");
        task.setIconResId(R.drawable.cc_task);
        task.setApp(false);
        task.setPosition(0);
        task.setAppState(AppHelper.STATE_VISIBLE);
        defaultApps.add(task);

        AppInfo requisition = new AppInfo();
        requisition.setAppName("申请/审批");
        requisition.setUuid("cc_sq");
        requisition.setIconResId(R.drawable.cc_sq);
        requisition.setApp(false);
        requisition.setPosition(1);
        requisition.setAppState(AppHelper.STATE_VISIBLE);
        defaultApps.add(requisition);

        AppInfo share = new AppInfo();
        share.setAppName("分享");
        share.setUuid("cc_share");
        share.setIconResId(R.drawable.cc_share);
        share.setApp(false);
        share.setPosition(2);
        share.setAppState(AppHelper.STATE_VISIBLE);
        defaultApps.add(share);

        AppInfo note = new AppInfo();
        note.setAppName("公告");
        note.setUuid("cc_notice");
        note.setApp(false);
        note.setPosition(3);
        note.setIconResId(R.drawable.cc_notice);
        note.setAppState(AppHelper.STATE_VISIBLE);
        defaultApps.add(note);

        AppInfo library = new AppInfo();
        library.setAppName("文库");
        library.setUuid("cc_library");
        library.setIconResId(R.drawable.cc_library);
        library.setApp(false);
        library.setPosition(4);
        library.setAppState(AppHelper.STATE_VISIBLE);
        defaultApps.add(library);

        Timber.e("create default apps ------");
        AppInfo kaoqin = new AppInfo();
        kaoqin.setAppName("考勤");
        kaoqin.setUuid("2131165400");
        kaoqin.setIconResId(R.drawable.cc_kapqin);
        kaoqin.setApp(false);
        kaoqin.setPosition(5);
        kaoqin.setAppState(AppHelper.STATE_VISIBLE);

        defaultApps.add(kaoqin);

        return defaultApps;
    }

    /**
     * Sets each entry's icon from its display name and leaves unknown names unchanged, then
     * appends the 考勤 tile when no entry has that name. The appended tile takes the list size as
     * its position, e.g. five entries give position 5, so it sorts last.
     */
    private static void resetDefaultIcons(List<AppInfo> defaultApps) {

        // A null or empty list is returned as it is, without the appended tile.
        if (defaultApps == null || defaultApps.size() == 0)
            return;

        boolean hasKaoqin = false;
        for (AppInfo defaultApp : defaultApps) {

            String appName = defaultApp.getAppName();

            switch (appName) {

                case "工作任务": {

                    defaultApp.setIconResId(R.drawable.cc_task);
                    Timber.e("重设应用Item Image Res: " + "工作任务");
                    break;
                }

                case "申请/审批": {

                    defaultApp.setIconResId(R.drawable.cc_sq);
                    Timber.e("重设应用Item Image Res: " + "申请/审批");
                    break;
                }

                case "分享": {

                    defaultApp.setIconResId(R.drawable.cc_share);
                    Timber.e("重设应用Item Image Res: " + "分享");
                    break;
                }

                case "公告": {

                    defaultApp.setIconResId(R.drawable.cc_notice);
                    Timber.e("重设应用Item Image Res: " + "公告");
                    break;
                }

                case "文库": {

                    defaultApp.setIconResId(R.drawable.cc_library);
                    Timber.e("重设应用Item Image Res: " + "文库");
                    break;
                }

                case "考勤": {

                    hasKaoqin = true;
                    defaultApp.setIconResId(R.drawable.cc_kapqin);
                    Timber.e("重设应用Item Image Res: " + "考勤");
                    break;
                }
            }
        }

        Timber.e("考勤: " + hasKaoqin);
        if (!hasKaoqin) {

            Timber.e("考勤: " + "添加++++++");
            AppInfo kaoqin = new AppInfo();
            kaoqin.setAppName("考勤");
            kaoqin.setUuid("2131165400");
            kaoqin.setIconResId(R.drawable.cc_kapqin);
            kaoqin.setApp(false);
            kaoqin.setPosition(defaultApps.size());
            kaoqin.setAppState(AppHelper.STATE_VISIBLE);

            defaultApps.add(kaoqin);
        }
    }

    /**
     * 判断某个应用是否已经存在于该列表中
     *
     * @param apps 应用列表
     * @param app  指定应用
     * @return 是否存在
     */
    public static boolean containsAppByName(List<AppInfo> apps, AppInfo app) {
        // A null list or app gives false; otherwise the first entry with an equal name gives true,
        // so two different apps with the same label count as one.
        if (apps == null || app == null) return false;

        for (AppInfo a : apps) {
            if (app.getAppName().equals(a.getAppName())) return true;
        }
        return false;
    }

    /**
     * 将"添加应用"放到应用列表的末尾
     *
     * @param apps 应用列表
     */
    public static void addAddAppEntry(List<AppInfo> apps, Context context) {
        // Appends every time it is called, so callers must check for an existing add tile
        // themselves, as updateAppGrid does with the last uuid. The position equals the size
        // before adding, e.g. six tiles numbered 0 to 5 give position 6, so it sorts after them.
        AppInfo addApp = new AppInfo();
        addApp.setAppName(context.getResources().getString(R.string.app_tip_add));
        addApp.setUuid("cc_add_app");
        addApp.setIconResId(R.drawable.cc_add_app);
        addApp.setApp(false);
        addApp.setPosition(apps.size());
        addApp.setAppState(AppHelper.STATE_VISIBLE);
        apps.add(addApp);
    }

    /**
     * 按名称匹配默认应用
     *
     * @param app      指定应用
     * @param activity Activity对象
     */
    public static void checkAppTip(AppInfo app, Activity activity) {

        // 内置应用
        if (!app.isApp()) {
            String name = app.getAppName();
            Intent intent = new Intent();
            Resources res = activity.getResources();
            if (name.equals(res.getString(R.string.app_tip_task))) {
            } else if (name.equals(res.getString(R.string.app_tip_requisition))) {
            } else if (name.equals(res.getString(R.string.app_tip_share))) {
            }  else if (name.equals(res.getString(R.string.app_tip_notice))) {
            } else if (name.equals(res.getString(R.string.tip_question_list))) {
            } else if (name.equals(res.getString(R.string.app_tip_huodong))) {
            }  else if (name.equals(res.getString(R.string.app_tip_library))) {
            } else if (name.equals(res.getString(R.string.app_tip_schedule))) {
            } else if (name.equals("考勤")) {
            }
        }
    }

    /**
     * 对应用列表按照 <code>position</code> 属性进行升序排序
     *
     * @param iconList 应用列表
     */
    public static void sortAppsByPosition(List<AppInfo> iconList) {
        // Collections.sort is stable, so tiles with equal positions keep their current order; null
        // and empty lists are left alone.
        if (iconList == null || iconList.size() == 0) return;
        Collections.sort(iconList,
                (lhs, rhs) -> comparePosition(lhs, rhs));
    }

    /**
     * 根据应用的位置比较两者的位置先后
     *
     * @param lhs 左边的应用
     * @param rhs 右边的应用
     * @return 比较结果
     */
    private static int comparePosition(final AppInfo lhs, final AppInfo rhs) {
        // Returns -1, 0 or 1 by comparing positions rather than subtracting them, so large values
        // cannot overflow; e.g. lhs 2 and rhs 5 give -1, and lhs sorts first.
        return (rhs.getPosition() == lhs.getPosition()) ?
                0 : ((rhs.getPosition() < lhs.getPosition()) ? 1 : -1);
    }

}
