/*
 * Message screen with a grid of notices above two swipeable lists of message categories, plus a
 * title-bar popup for marking everything read or opening message settings. refresh() makes one
 * getAllMessages call. The top notices go to the grid's SysMsgAdapter, and each category row goes
 * to topAdapter when its isShowView flag is set, or to bottomAdapter otherwise. clearMessages()
 * ends every refresh: it empties the lists, closes the progress dialog and clears the refreshing
 * flag that blocks overlapping requests. The screen reloads on resume, and when it becomes the
 * visible page after a resume.
 */
package com.valvanor.cloud.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.MessageBean;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.MessageRefreshEvent;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.push.NotificationUtil;
import com.valvanor.cloud.ui.adapter.SysMsgAdapter;
import com.valvanor.cloud.ui.adapternew.MessageRecycleAdapter;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.AdapterEmptyView;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.SlideRecyclerView;
import com.valvanor.cloud.widget.SpaceItemDecoration;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MessageFragmentNew extends BaseFragment {

    private static final String titleText = "消息";
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    @BindView(R.id.zl_message_gridview)
    NoScrollGridView noLineScrollGridView;
    /**
     * Static and bound to the main looper, so every instance of this class shares it.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    LayoutInflater mInflater;
    private SysMsgAdapter adapter;
    /**
     * Set by refresh() and cleared by clearMessages(), onStop and onDetach. While it is set,
     * refresh() returns without sending a request.
     */
    boolean refreshing = false;
    /**
     * True only between onResume and onStop or onDetach. setUserVisibleHint refreshes only while
     * it is set.
     */
    public boolean visible;

    @BindView(R.id.recycler_vertical_list)
    SlideRecyclerView recyclerView;

    @BindView(R.id.recycler_vertical_list_Bottom)
    SlideRecyclerView recycler_Bottom;


    /**
     * topAdapter backs recyclerView and holds the isShowView rows. bottomAdapter backs
     * recycler_Bottom and holds the rest.
     */
    MessageRecycleAdapter topAdapter, bottomAdapter;


    public static MessageFragmentNew newInstance() {
        MessageFragmentNew fragment = new MessageFragmentNew();
        return fragment;
    }

    /**
     * Stores the flag as an argument. onCreateView reads it with a default of true, so only false
     * hides the title bar.
     */
    public static MessageFragmentNew newInstanceWithTitleBar(boolean showTitle) {
        MessageFragmentNew fragment = newInstance();
        Bundle args = new Bundle();
        args.putBoolean("showTitleBar", showTitle);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;

        View rootView = inflater.inflate(R.layout.fragment_msglist_new,
                container, false);

        ButterKnife.bind(this, rootView);


        setupAdapters(savedInstanceState, rootView);

        // setupPopupMenu must run before the right button can be tapped, because the click handler
        // wraps popupView in the PopupWindow.
        setupPopupMenu();


        mTitleBar.setIconRight(R.drawable.new_message_setting);

        mTitleBar.setTitle(R.string.tab_message);

        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The PopupWindow is built on the first tap and reused afterwards. Being focusable
                // and outside-touchable, it closes when the user touches elsewhere.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
                    popupWindow.update();

                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                // Drops below the title bar's right text view, offset 5 pixels right and 35 pixels
                // up.
                popupWindow.showAsDropDown(mTitleBar.getRightTv(), 5, -35);


            }
        });

        // Instances from newInstance have no arguments, so getArguments() is null here. The
        // resulting exception is caught and the bar keeps its layout visibility.
        try {
            boolean showTitleBar = getArguments().getBoolean("showTitleBar", true);

            mTitleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }


    private void setupAdapters(Bundle savedInstanceState, View rootView) {

        // A saved isConflict=true returns before any of the three adapters is created, so all of
        // them stay null.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("isConflict", false)) return;
        }

        adapter = new SysMsgAdapter(getActivity());
        noLineScrollGridView.setEmptyView(mEmptyView);
        noLineScrollGridView.setAdapter(adapter);


        registerForContextMenu(noLineScrollGridView);


        topAdapter = new MessageRecycleAdapter(getActivity(), "");
        bottomAdapter = new MessageRecycleAdapter(getActivity(), "");
        // Nested scrolling is off on both lists, so neither dispatches nested scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recycler_Bottom.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(topAdapter);
        recycler_Bottom.setAdapter(bottomAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);


        // This one LayoutParams object is set on both lists, giving each a 20-pixel margin on the
        // left and right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);  //宽度高度分别对应


        lp.setMargins(20, 0, 20, 0);  //分别对应 左上右下
        recyclerView.setLayoutParams(lp);
        recycler_Bottom.setLayoutParams(lp);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recycler_Bottom.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setLayoutManager(mLayoutManager);

        // A second layout manager is created because a LinearLayoutManager can be attached to only
        // one RecyclerView at a time.
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器

        recycler_Bottom.setLayoutManager(mLayoutManager1);
        // Tapping a row in either list sends that row's id to topMessageClass and reloads on
        // success. Failures are ignored.
        bottomAdapter.setItemClickAdapter(new MessageRecycleAdapter.OnItemClickAdapter() {
            @Override
            public void onItemClick(View v, int pos, MessageBean.ListBean data) {
                // Only data.id is sent. On success, refresh() reloads every list so the new order
                // shows.
                CCPlusAPI.getInstance().topMessageClass(data.id, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        refresh();
                    }

                    @Override
                    public void failure(HttpError e) {

                    }
                });
            }
        });
        topAdapter.setItemClickAdapter(new MessageRecycleAdapter.OnItemClickAdapter() {
            @Override
            public void onItemClick(View v, int pos, MessageBean.ListBean data) {
                CCPlusAPI.getInstance().topMessageClass(data.id, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        refresh();
                    }

                    @Override
                    public void failure(HttpError e) {

                    }
                });

            }
        });
    }

    @OnItemClick(R.id.zl_message_gridview)
    void onListItemClick(int position) {
        MessageBean.TopBean item = adapter.getTopItem(position);

        // A position with no backing notice returns null, and the tap does nothing.
        if (item == null) return;


        if ("Approve".equals(item.noticeType)) {
            markAsRead(item);
            return;
        }

        if ("OfficeShare".equals(item.noticeType)) {
            markAsRead(item);
            return;
        }

        // openBannerDetails takes a MessageModel.DataBean, so the TopBean's noticeType, typeName
        // and id are copied into a new one. Its other fields keep their defaults.
        MessageModel.DataBean dataBean = new MessageModel.DataBean();
        dataBean.noticeType = item.noticeType;
        dataBean.typeName = item.typeName;
        dataBean.id = item.id;

        ToActivity.openBannerDetails(getActivity(), dataBean);
    }

    private void markAsRead(MessageBean.TopBean item) {
        // A null noticeType sends no request.
        if (item.noticeType != null) {
            // Marks this notice type read. Success posts a ParkRefreshEvent for the current park
            // even if the parsed result is null. Failure only logs.
            DataApi.markMessagesRead(item.noticeType, null, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleResult((BaseResult) o, response);
                }

                public void handleResult(BaseResult result, Response response) {
                    if (result != null) {
                        Timber.e(result.toJson());
                    }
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
        // Before the first onResume, or after onStop, a visibility hint does nothing. onResume
        // covers that case with its own refresh.
        if (visible) {
            if (isVisibleToUser) {
                NotificationUtil.cancelAllNotifications();
                refresh();
            }
        }
    }

    public void refresh() {
        // Example: a reply with list rows A (isShowView true), B (false) and C (true) gives
        // topMessages [A, C] and bottomMessages [B], and sets isShowView to true.
        if (refreshing) return;
        refreshing = true;
        DataApi.getAllMessages(new Callback<MessageBean>() {
            @Override
            public void success(MessageBean bean, Response response) {
                // Runs before the null check, so a success with no data still clears refreshing
                // and closes the progress dialog.
                clearMessages();
                if (bean == null || bean.data == null) return;
                // The grid's notices are replaced by data.top.
                adapter.setItems(bean.data.top);
                // A row the server marks isShowView (a pinned category) goes to the upper list.
                if (bean.data.list != null) {
                    for (MessageBean.ListBean item : bean.data.list) {
                        if (item.isShowView) {
                            topMessages.add(item);
                            isShowView = true;
                        } else {
                            bottomMessages.add(item);
                        }
                    }
                }
                // The same two list objects are handed over on every refresh. clearMessages
                // empties them at the start of the next reply.
                topAdapter.setData(topMessages);
                bottomAdapter.setData(bottomMessages);
            }

            @Override
            public void failure(HttpError error) {
                // A failure just ends the refresh through clearMessages. The adapters get no new
                // setData call.
                clearMessages();
            }
        });
    }


    /**
     * Category rows the last reply flagged isShowView, in server order.
     */
    List<MessageBean.ListBean> topMessages = new ArrayList<>();

    /**
     * Category rows the last reply did not flag, in server order.
     */
    List<MessageBean.ListBean> bottomMessages = new ArrayList<>();


    /**
     * Empties both message lists, closes any progress dialog and hides the empty view. This ends
     * the refresh, so the next refresh() runs again.
     */
    public void clearMessages() {
        topMessages.clear();
        bottomMessages.clear();
        isShowView = false;
        dismissProgressDialog();
        mEmptyView.setVisibility(View.GONE);
        refreshing = false;
    }


    /**
     * Null until the first tap on the title bar's right button.
     */
    PopupWindow popupWindow;
    View popupView;
    TextView takePhotoButton, cancelButton, takeSmsButton;

    private void setupPopupMenu() {
        // Inflated with no parent, because the view is hosted by the PopupWindow rather than the
        // fragment's layout.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_message_setting, null);

        takePhotoButton = popupView.findViewById(R.id.id_btn_take_photo);
        cancelButton = popupView.findViewById(R.id.id_btn_cancelo);
        takeSmsButton = popupView.findViewById(R.id.id_btn_take_sms);

        takeSmsButton.setOnClickListener(clickListener);

        takePhotoButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // Tapping the popup's own background, outside its buttons, closes it.
        popupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                // Passing a null notice type marks all messages read.
                case R.id.id_btn_cancelo:
                    // This dialog is closed by clearMessages when the follow-up refresh finishes,
                    // or directly on failure.
                    showProgressDialog(R.string.loading);

                    DataApi.markMessagesRead(null, null, new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleResult((BaseResult) o, response);
                        }

                        public void handleResult(BaseResult result, Response response) {
                            if (result != null) {
                                // The MessageRefreshEvent goes out only when a result was parsed.
                                // The reload and the popup dismissal happen either way.
                                EventBus.getDefault().post(new MessageRefreshEvent(true));
                            }

                            refresh();
                            popupWindow.dismiss();
                            if (result != null) {
                                Timber.e(result.toJson());
                            }
                        }

                        @Override
                        public void failure(HttpError error) {
                            dismissProgressDialog();
                            Timber.i("messageMarkRead:" + error.getMessage());
                            error.printStackTrace();
                        }
                    });
                    break;


                case R.id.id_btn_take_photo:
                    // The two setting buttons open the message-control screen with the codes "1"
                    // and "2".
                    ToActivity.openMessageControl("1", getActivity());
                    break;

                case R.id.id_btn_take_sms:
                    ToActivity.openMessageControl("2", getActivity());
                    break;

            }

            // Every button tap closes the popup, including the mark-all button before its request
            // returns.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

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
        // Clearing the flag lets the next onResume send a new request even if the previous one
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


    /**
     * True when the last successful reply put at least one row in topMessages. clearMessages
     * resets it.
     */
    boolean isShowView = false;
}
