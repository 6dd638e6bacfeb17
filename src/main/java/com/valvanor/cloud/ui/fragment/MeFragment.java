/*
 * Shows the user's own screen: a header with name, avatar and organisation read from preferences,
 * a grid of service shortcuts and a grid of menu entries, both filled from one server call.
 * onCreateView binds views, registers for event-bus events and starts loadServiceData;
 * pull-to-refresh and three sticky events all lead back into that same load. The response is split
 * page by page: a "service" part shown as "icon_3_column" feeds the service grid, and every other
 * page is collected in pageList and turned by buildMenu into menu items between two fixed local
 * entries. Taps open an activity or a web service depending on each item's flags.
 */
package com.valvanor.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlario.Global;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.valvanor.cloud.CCApplicationDelegate;
import com.valvanor.cloud.Constants;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ChangeStyleEvent;
import com.valvanor.cloud.model.MessageRefreshEvent;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.ui.WebActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.mine.MySmartiActivity;
import com.valvanor.cloud.ui.mine.PersonalInfoActivity;
import com.valvanor.cloud.ui.mine.SettingsActivity;
import com.valvanor.cloud.ui.servicx.MoreServiceActivity;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.NoScrollGridView;
import com.valvanor.cloud.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我
 */
public class MeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FileLoader.OnLoadCompleteListener {

    /**
     * Header frame; its click handler is set in buildMenu, so it only reacts after the first load
     * has succeeded or failed.
     */
    @BindView(R.id.cc_mine_top_frame)
    LinearLayout mInfoLl;

    @BindView(R.id.image_setting)
    ImageView image_setting;
    @BindView(R.id.cc_mine_icon)
    RoundedImageView mFaceIv;
    @BindView(R.id.cc_mine_name)
    TextView        mNameTv;
    @BindView(R.id.cc_mine_app_grid)
    NoScrollGridView mLineGridView;
    @BindView(R.id.llMineService)
    LinearLayout llMineService;
    @BindView(R.id.cc_mine_list_grid)
    NoScrollGridView cc_mine_list_grid;
    @BindView(R.id.cc_mine_companyName)
    TextView        mCompanyTitleTv;
    @BindView(R.id.setting_lineary)
    LinearLayout setting_lineary;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.swipe_layout)
    MultiSwipeRefreshLayout swipe_layout;

    @BindView(R.id.cc_service_fix)
    ImageView cc_service_fix;

    /**
     * Rebuilt on every buildMenu call and read by onGridItemClick to resolve a tapped position;
     * null until buildMenu first runs.
     */
    MyAdapter                                    lineAdapter;
    MyListGrideAdapter serviceAdapter;
    /**
     * Cleared and refilled by buildMenu; each new MyAdapter is handed this same list instance.
     */
    public ArrayList<ServiceDataNew.DataData>    menuItems       = new ArrayList<>();
    /**
     * Created in onCreateView with this fragment as listener, so its completion is reported to
     * onLoadComplete.
     */
    private HttpFileLoader                       mFileLoader;

    public MeFragment() {
        // Required empty public constructor
    }

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The guard matters because onCreateView runs again when the view is recreated while the
        // fragment stays attached, and EventBus rejects a second registration of the same
        // subscriber; unregistering happens only in onDetach.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        swipe_layout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipe_layout.setOnRefreshListener(this);
        cc_service_fix.setOnClickListener(serviceFixClickListener);

        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);

        setting_lineary.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(CCApplicationDelegate.getAppContext().getPackageName(),
                        SettingsActivity.class.getName());
                intent.putExtra("serializable_name",getString(R.string.settings));
                startActivity(intent);
            }
        });

        // The adapter must exist before the load starts, because the response callback passes the
        // matching page's services to it.
        serviceAdapter = new MyListGrideAdapter(getActivity());
        cc_mine_list_grid.setAdapter(serviceAdapter);
        // Zero is passed as the message count, so message-list services start without a count
        // here.
        loadServiceData(0);
        return view;
    }

    /**
     * Sticky delivery means a previously posted event arrives as soon as register runs in
     * onCreateView, which starts a second load next to the one at the end of onCreateView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (!isAdded())
            return;

        if (event != null) {
            refreshData();
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent event) {
        // Only events with isFreash set trigger a reload; others are ignored.
        if (event != null&&event.isFreash) {
            refreshData();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageRefreshEvent event) {
        // Only events with refresh set trigger a reload.
        if (event != null&&event.refresh) {
            refreshData();
        }
    }

    void refreshData(){
        loadServiceData(0);
    }

    /**
     * messageSum is copied onto every service whose path contains the message-list scheme, so the
     * service grid's red dot shows it; every caller in this class passes 0.
     */
    public void loadServiceData(final int messageSum) {
        DataApi.getServiceData(Constants.typeThree, new Callback() {
            @Override
            public void success(Object data, Response response) {
                onServiceData((ServiceDataNew) data, response);
            }

            public void onServiceData(ServiceDataNew sdn, Response response) {
                // The response can arrive after the fragment has left its activity; returning here
                // keeps the view and resource calls below from running then.
                if (!isAdded())
                    return;
                // The refresh spinner is stopped for every response, whether or not it carries
                // data.
                swipe_layout.setRefreshing(false);
                if (sdn != null && sdn.result && sdn.data != null) {
                    // The whole response is stored as JSON under "spark_apply" before it is split
                    // up.
                    PrefUtil.setString("spark_apply", sdn.toJson());
                    if(sdn.data.partList!=null){
                        // Cleared before refilling so repeated loads do not pile up pages from
                        // earlier responses.
                        pageList.clear();

                        for (int i = 0; i < sdn.data.partList.size(); i++) {
                            ServiceDataNew.PageData pageData  = sdn.data.partList.get(i);
                            // Each page's partData is a JSON string; a null parse result sends the
                            // page to pageList instead of the service grid.
                            ServiceDataNew.PrototypeEntity partData = GsonUtil.fromJson(pageData.partData, ServiceDataNew.PrototypeEntity.class);
                            // Example: contentType "service" with displayType "icon_3_column" goes
                            // to the service grid, while the same contentType with displayType
                            // "icon" becomes a menu entry.
                            if(partData != null && "service".equals(partData.contentType)
                                    && "icon_3_column".equals(pageData.displayType)){
                                for(int v=0;pageData.serviceList!=null&&v<pageData.serviceList.size();v++){
                                    if(pageData.serviceList.get(v).path!=null
                                            &&pageData.serviceList.get(v).path.contains("ccplus://messageList")){
                                        pageData.serviceList.get(v).messageSum = messageSum;
                                    }
                                }
                                // Example: five services switch the grid to 4 columns; nothing
                                // here sets the count back when a later response has three or
                                // fewer.
                                if(pageData.serviceList!=null&&pageData.serviceList.size()>3) cc_mine_list_grid.setNumColumns(4);
                                // setData is called once for each matching page.
                                serviceAdapter.setData(pageData.serviceList);
                                if(pageData.serviceList!=null&&pageData.serviceList.size()>0){
                                    llMineService.setVisibility(View.VISIBLE);
                                }else{
                                    llMineService.setVisibility(View.GONE);
                                }
                            }else{
                                pageList.add(pageData);
                            }
                        }

                        buildMenu(pageList);
                    }else
                    {
                        // Without a page list the service section is hidden and the menu holds
                        // only the two fixed entries.
                        llMineService.setVisibility(View.GONE);
                        buildMenu(null);
                    }

                } else if (sdn != null && sdn.message != null) {
                    // An unsuccessful response with a message shows it and builds the fixed-only
                    // menu; a null response or one without a message leaves the grids as they
                    // were.
                    ToastUtil.showShort(sdn.message);
                    buildMenu(null);
                }
            }

            @Override
            public void failure(HttpError error) {
                if (!isAdded())
                    return;
                swipe_layout.setRefreshing(false);
                // Even on a network failure the menu is built, so the two fixed entries still
                // appear.
                buildMenu(null);
            }
        });
    }

    DebouncingClickListener serviceFixClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // The id check ties this listener to the feedback button it is attached to.
            if (v.getId()==R.id.cc_service_fix){
                ToActivity.openFeedback(getActivity());
            }
        }
    };

    /**
     * Written by the load callback and read by buildMenu; it holds the pages not taken by the
     * service grid.
     */
    List<ServiceDataNew.PageData> pageList = new ArrayList<>();
    /**
     * Items are added in a fixed order: "my space" first, then one entry per page with a
     * recognised displayType, then the profile entry last. Example: pages "folder_4_column",
     * "tabs" and "grid" give my space, folder, tabs, profile, and the "grid" page is dropped.
     */
    private void buildMenu(List<ServiceDataNew.PageData> partList) {
        menuItems.clear();
        ServiceDataNew.DataData myInfo = new ServiceDataNew.DataData();
        myInfo.name = getResources().getString(R.string.my_space);
        myInfo.resId = R.drawable.icon101;
        myInfo.className = PersonalInfoActivity.class.getName();
        myInfo.isWeb = false;
        // false makes MyAdapter draw the local resId instead of loading an icon.
        myInfo.imageShowType = false;
        menuItems.add(myInfo);

        if(partList!=null&&partList.size()>0)
            for (int i = 0; i < partList.size(); i++) {
                ServiceDataNew.PageData page = partList.get(i);
                //解析内容json
                ServiceDataNew.PrototypeEntity partData = GsonUtil.fromJson(page.partData, ServiceDataNew.PrototypeEntity.class);
                // An empty entity is used instead, so reading contentUrl below yields no link
                // rather than failing.
                if (partData == null)
                    partData = new ServiceDataNew.PrototypeEntity();

                // Folder pages open MoreServiceActivity and carry no path.
                if ("folder_3_column".equals(page.displayType) || "folder_4_column".equals(page.displayType)) {
                    ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                    data.name = page.name;
                    data.icon = page.icon;
                    data.className = MoreServiceActivity.class.getName();
                    data.isWeb = false;
                    data.imageShowType = true;
                    menuItems.add(data);
                } else if ("tabs".equals(page.displayType)) {
                    // No path is assigned here, and onGridItemClick opens a web item only when its
                    // path is non-null.
                    ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                    data.name = page.name;
                    data.icon = page.icon;
                    data.className = WebActivity.class.getName();
                    data.isWeb = true;
                    data.imageShowType = true;
                    menuItems.add(data);
                } else if ("icon".equals(page.displayType)) {
                    // Icon pages link to the part's contentUrl.
                    ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                    data.name = page.name;
                    data.icon = page.icon;
                    data.className = WebActivity.class.getName();
                    data.isWeb = true;
                    data.imageShowType = true;
                    data.path = partData.contentUrl;
                    menuItems.add(data);
                } else if ("".equals(page.displayType) || page.displayType == null) {
                    // Pages with a missing or empty displayType are treated like "icon" pages.
                    ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                    data.name = page.name;
                    data.icon = page.icon;
                    data.className = WebActivity.class.getName();
                    data.isWeb = true;
                    data.imageShowType = true;
                    data.path = partData.contentUrl;
                    menuItems.add(data);
                }
            }

        // A missing string resource only drops the profile entry; the rest of the menu is still
        // shown.
        try {
            if (getActivity() != null) {
                ServiceDataNew.DataData smart = new ServiceDataNew.DataData();
                smart.name = getActivity().getResources().getString(R.string.profile);
                smart.resId = R.drawable.icon102;
                smart.className = MySmartiActivity.class.getName();
                smart.isWeb = false;
                smart.imageShowType = false;
                menuItems.add(smart);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // If neither an activity nor a context is available, lineAdapter keeps whatever it held
        // before.
        if (getActivity() != null) {
            lineAdapter = new MyAdapter(getActivity(), menuItems);
        } else if (getContext() != null) {
            lineAdapter = new MyAdapter(getContext(), menuItems);
        }

        mLineGridView.setAdapter(lineAdapter);
        // Listeners are reattached on every rebuild; the item listener resolves positions through
        // the current lineAdapter.
        mLineGridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(parent, view, position, id));
        mInfoLl.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                PersonalInfoActivity.start(getActivity());
            }
        });
    }

    /**
     * Adapter for the service grid; it starts empty and receives its data from the load callback.
     */
    class MyListGrideAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

        public MyListGrideAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindView(ViewHolder vh, int position) {
          final   ServiceDataNew.DataData item = getItem(position);
            ImageView headImage = vh.findView(R.id.icon);
            TextView title = vh.findView(R.id.title_main_tv);
            // Icon paths are relative and prefixed with the file server base; the default service
            // image shows while loading and on error.
            Glide.with(getActivity())
                    .load(Global.getBaseFileServer() + item.icon)
                    .centerInside()
                    .error(R.drawable.cc_ic_default_service)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .into(headImage);

            title.setText(item.name);

            RedDotView unreadMsgTv = vh.findView(R.id.unread_msg_tv);
            // The message count is shown first and a badge that is non-empty and not "0" overrides
            // it. Example: messageSum 0 and badge "3" display 3.
            unreadMsgTv.setUnCheckNum(item.messageSum);
            if (!TextUtils.isEmpty(item.badge) && !"".equals(item.badge) && !"0".equals(item.badge)) {
                unreadMsgTv.setUnCheckNum(Integer.valueOf(item.badge));
            }

           item.path = item.path;

            // Tapping a service hands the whole item to ToActivity.openService.
            vh.convertView.setOnClickListener(v -> openItem(item, v));
            return vh.convertView;
        }

        private void openItem(ServiceDataNew.DataData subService, View v) {
             ToActivity.openService(mContext,subService);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_min_list_gride;
        }
    }

    /**
     * Adapter for the menu grid, reading the shared menuItems list.
     */
    class MyAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

        public MyAdapter(Context context, List<ServiceDataNew.DataData> items) {
            super(context, items);
        }

        @Override
        public View bindView(ViewHolder vh, int position) {
            final ServiceDataNew.DataData item = getItem(position);

            ImageView iconIv = vh.findView(R.id.cc_mine_app_icon);
            // Remote icons are loaded from item.icon as given, without the file server prefix the
            // service grid adds; local entries use resId as the view background.
            if (item.imageShowType) {
                Glide.with(mContext)
                        .load(item.icon)
                        .centerCrop()
                        .error(R.drawable.icon99)
                        .placeholder(R.drawable.icon99)
                        .into(iconIv);
            } else {
                iconIv.setBackgroundResource(item.resId);
            }

            TextView nameTv = vh.findView(R.id.cc_mine_app_name);
            nameTv.setText(item.name);

            RedDotView unreadMsgTv = vh.findView(R.id.unread_msg_tv);
            // A badge that is non-empty and not "0" makes the dot visible, sized to a 25th of the
            // screen width. Example: a 1080-pixel-wide screen gives 1080 / 25 = 43 pixels per
            // side.
            if (!TextUtils.isEmpty(item.badge) && !"".equals(item.badge) && !"0".equals(item.badge)) {
                unreadMsgTv.setViewVisible(true);
                ViewGroup.LayoutParams params = unreadMsgTv.getLayoutParams();
                params.height = UIUtil.getScreenWidth(mContext) / 25;
                params.width = UIUtil.getScreenWidth(mContext) / 25;
                unreadMsgTv.setLayoutParams(params);
            }
            return vh.convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_cc_mine_grid_view;
        }
    }

    /**
     * Non-web items start the activity named by className with the item name as extras; web items
     * go through ToActivity.openService instead, and only when they have a path.
     */
    private void onGridItemClick(AdapterView<?> parent, View view, int pos, long id) {
        ServiceDataNew.DataData data = lineAdapter.getItem(pos);
        if (data != null) {
            Intent intent = new Intent();
            intent.setClassName(CCApplicationDelegate.getAppContext().getPackageName(), data.className);
            intent.putExtra("serializable_name", data.name);
            intent.putExtra("url_title", data.name);
            // The name is stored in Constants.pendingData before branching, so it is set even when
            // the click then opens nothing.
            Constants.pendingData = data.name;
            if (data.isWeb) {
                if (data.path == null){
                    return;
                }else {
                    ToActivity.openService(getContext(), data);
                }
            }else
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始化信息
        SmartiInfo info = PrefUtil.getSmartiInfo();
        // The display name falls back from nickname to user name to phone number, taking the first
        // that is not empty.
        if (info != null && info.user != null) {
            if(!TextUtils.isEmpty(info.user.nickName)){
                mNameTv.setText(info.user.nickName);
            }else{
                if(!TextUtils.isEmpty(info.user.userName)){
                    mNameTv.setText(info.user.userName);
                }else{
                    mNameTv.setText(info.user.phonenumber);
                }
            }

            Glide.with(getActivity())
                    .load(info.user.avatar)
                    .centerCrop()
                    .error(R.drawable.default_photo)
                    .placeholder(R.drawable.default_photo)
                    .into(mFaceIv);
        }
        // Checked separately from the user, so the organisation name shows even when no user data
        // is stored.
        if(info != null && info.org != null){
            mCompanyTitleTv.setText(info.org.name);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadServiceData(0);
    }

    @Override
    public void onLoadComplete(ProgressBar progressbar) {
        progressBar.setVisibility(View.GONE);
        Object depTag = progressBar.getTag();
        dismissProgressDialog();
        ToastUtil.showShort("\u4e0b\u8f7d\u5b8c\u6210\u76ee\u5f55: " + (String) depTag);
    }
}
