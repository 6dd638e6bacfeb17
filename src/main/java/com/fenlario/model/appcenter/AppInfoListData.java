// The classified app lists handed to the add-app screen.
package com.fenlario.model.appcenter;

import com.fenlario.common.entity.Group;

public class AppInfoListData {

    private Group<AppInfo> managerAppInfos;
    private Group<AppInfo> marketAppInfos;
    /** Whether the last fetch of the app list failed. */
    public boolean netError;

    public Group<AppInfo> getManagerAppInfos() {
        return managerAppInfos;
    }

    public void setManagerAppInfos(Group<AppInfo> managerAppInfos) {
        this.managerAppInfos = managerAppInfos;
    }

    public Group<AppInfo> getMarketAppInfos() {
        return marketAppInfos;
    }

    public void setMarketAppInfos(Group<AppInfo> marketAppInfos) {
        this.marketAppInfos = marketAppInfos;
    }
}
