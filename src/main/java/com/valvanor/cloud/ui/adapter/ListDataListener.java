/*
 * A callback for list screens, used to request a refresh and to report that a list of a given type
 * key is empty.
 */
package com.valvanor.cloud.ui.adapter;

/**
 * 信息列表监听声明
 */
public interface ListDataListener {

    String ACTIVITY = "activity";// 活动

    String TOPIC = "topic";// 话题

    /**
     * 刷新数据
     */
    void onRefresh();

    void noData(String type);
}
