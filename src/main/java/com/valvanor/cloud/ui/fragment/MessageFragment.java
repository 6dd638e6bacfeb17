/*
 * Shows the system-message grid, reloads it from the server when the fragment resumes or becomes
 * the visible page, and marks a message read or opens its details when tapped. onCreateView binds
 * the views and attaches a SysMsgAdapterOld. refresh() then fetches the root messages through
 * DataApi and hands them to that adapter on the main thread. The refreshing flag is shared by
 * refresh(), the request callbacks and the stop and detach hooks, and it keeps a second request
 * from starting while one is pending. The visible flag lets a page-visibility hint trigger a
 * refresh only after onResume has run.
 */
package com.valvanor.cloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.push.NotificationUtil;
import com.valvanor.cloud.ui.adapter.SysMsgAdapterOld;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.AdapterEmptyView;
import com.valvanor.cloud.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MessageFragment extends BaseFragment {

    private static final String titleText = "消息";
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    @BindView(R.id.zl_message_gridview)
    NoScrollGridView noLineScrollGridView;
    /**
     * Static, so every instance of this class shares it. It is bound to the main looper so a
     * network callback can update the adapter on the UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    LayoutInflater mInflater;
    private SysMsgAdapterOld adapter;
    /**
     * Set by refresh() and cleared when the request's callback finishes or the fragment stops or
     * detaches. While it is true, refresh() returns at once.
     */
    boolean refreshing = false;
    /**
     * Set only in onResume and cleared in onStop and onDetach. setUserVisibleHint refreshes only
     * while it is true.
     */
    public boolean visible;


    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;


        View rootView = inflater.inflate(R.layout.fragment_msglist,
                container, false);

        ButterKnife.bind(this, rootView);


        setupAdapter(savedInstanceState, rootView);

        Timber.e("onCreateView");
        return rootView;
    }


    private void setupAdapter(Bundle savedInstanceState, View rootView) {

        // If the saved state carries isConflict=true, this returns before the adapter is created,
        // so adapter stays null and the grid gets no adapter.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("isConflict", false)) return;
        }

        adapter = new SysMsgAdapterOld(getActivity());
        // AdapterView.setEmptyView hands visibility to mEmptyView, which is shown whenever the
        // adapter reports no rows.
        noLineScrollGridView.setEmptyView(mEmptyView);
        noLineScrollGridView.setAdapter(adapter);


        registerForContextMenu(noLineScrollGridView);


    }

    @OnItemClick(R.id.zl_message_gridview)
    void onListItemClick(int position) {
        MessageModel.DataBean item = adapter.getDataBean(position);

        // A position with no backing item gives null, and the tap ends quietly.
        if (item == null) return;


        // Approve and OfficeShare notices are only marked read in place. Every other type,
        // including a null noticeType, falls through to openBannerDetails.
        if ("Approve".equals(item.noticeType)) {
            markAsRead(item);
            return;
        }

        if ("OfficeShare".equals(item.noticeType)) {
            markAsRead(item);
            return;
        }


        ToActivity.openBannerDetails(getActivity(), item);
    }

    private void markAsRead(MessageModel.DataBean item) {
        // A null noticeType skips the request entirely.
        if (item.noticeType != null) {
            // Marks this notice type read, with null as the second argument.
            DataApi.markMessagesRead(item.noticeType, null, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleResult((BaseResult) o, response);
                }

                public void handleResult(BaseResult result, Response response) {
                    if (result != null) {
                        Timber.e(result.toJson());
                    }
                    // Posted on every success, even when the parsed result is null, so listeners
                    // reload the current park's data. A failure only logs.
                    EventBus.getDefault().post(new ParkRefreshEvent(PrefUtil.getCurrentPark(), ParkRefreshEvent.Type.change));
                }

                @Override
                public void failure(HttpError error) {
                    Timber.i("messageMarkRead:" + error.getMessage());
                    error.printStackTrace();
                }
            });

        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return super.onContextItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.e("setUserVisibleHint: " + isVisibleToUser);


        // visible is false until onResume, so a hint that arrives before the first resume or after
        // onStop does nothing. onResume does its own refresh.
        if (visible) {
            if (isVisibleToUser) {
                NotificationUtil.cancelAllNotifications();
                refresh();
            }
        }

    }

    public void refresh() {
        // Example: onResume starts a request, then a visible hint arrives before the reply. The
        // second call sees refreshing == true and returns, so only one getRootMessages request
        // goes out.
        if (refreshing) return;
        Timber.e("MessageFragment do refresh");
        refreshing = true;
        messages.clear();
        loadMessages();
    }


    private List<MessageModel.DataBean> messages = new ArrayList<>();


    void loadMessages() {
        DataApi.getRootMessages(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleMessages((MessageModel) o, response);
            }

            public void handleMessages(final MessageModel model, Response response) {
                // A null model or result == false clears refreshing at once.
                if (model == null) {
                    refreshing = false;
                    return;
                }
                if (model.result) {
                    // On success the flag stays set until this Runnable has replaced the adapter
                    // data on the main thread, so a new refresh cannot start before the UI update
                    // lands.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setData(model.data);
                            refreshing = false;

                        }
                    });
                } else {
                    refreshing = false;
                    // Shows the server's message text for a rejected request.
                    ToastUtil.showShort(model.message);
                }
            }

            @Override
            public void failure(HttpError error) {
                // A failure only clears the flag, and the adapter keeps its previous rows.
                refreshing = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationUtil.cancelAllNotifications();
        // refresh() runs before visible is set, so this call does not depend on the visibility
        // gate.
        refresh();
        visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.e("onStop");
        visible = false;
        // Clearing the flag lets the next onResume start a new request even if the one in flight
        // never answered.
        refreshing = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.e("onDetach");
        visible = false;
        refreshing = false;
    }
}
