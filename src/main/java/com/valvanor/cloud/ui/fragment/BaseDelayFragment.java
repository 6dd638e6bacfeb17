/*
 * Holds back a subclass's data load until the fragment has been created and is visible to the
 * user, and tracks load progress in initStatus. onActivityCreated moves initStatus from null to
 * idle and sets activityCreated. setUserVisibleHint and onResume then call loadData only while the
 * status is idle or failed, so a load that is in progress or has succeeded is not started again.
 */
package com.valvanor.cloud.ui.fragment;

import android.os.Bundle;

/**
 * 需要延迟加载的fragment，应该继承这个fragment在loadData()中加载fragment的数据
 */
public abstract class BaseDelayFragment extends BaseFragment {

    public enum InitStatus {
        loading,
        idle,
        success,
        failed
    }
    boolean activityCreated;

    InitStatus initStatus;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (initStatus == null) {
            initStatus = InitStatus.idle;
        }
        activityCreated = true;
    }

    /**
     * 监听 setUserVisibleHint，如果需要加载数据，并且没有数据的话，就去做加载数据的异步任务
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (activityCreated && getUserVisibleHint() && (initStatus == InitStatus.idle || initStatus == InitStatus.failed)) {
            loadData();
        }
    }

    /**
     * 子类必须实现这个方法，这个方法会在是切换到fragment需要加载数据时被调用
     */
    public abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        if (activityCreated && getUserVisibleHint() && (initStatus == InitStatus.idle || initStatus == InitStatus.failed)) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the status lets the next onActivityCreated reset it to idle, so a recreated
        // view loads again.
        initStatus = null;
    }

    public void setInitStatus(InitStatus status) {
        initStatus = status;
    }
}
