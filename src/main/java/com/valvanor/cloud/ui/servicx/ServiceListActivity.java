/*
 * Shows the user's own services in a draggable grid, suggested services in a second grid, and a
 * full service list below them, with both grids added as header views above one RecyclerView.
 * Loading takes two requests in order: loadData fills the draggable grid, and only if that
 * succeeds does loadServiceData fill the suggestion grid and the list. Edit mode starts from the
 * title-bar button or a long press. Starting it takes a snapshot of the grid into backupItems and
 * switches all three adapters into edit or operate mode. Leaving it saves the grid's order of ids,
 * and the snapshot is put back if the save fails or the grid is empty.
 */
package com.valvanor.cloud.ui.servicx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.ServiceDatav3;
import com.valvanor.cloud.model.ServiceItem;
import com.valvanor.cloud.model.ServiceList;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.DynamicServiceGridAdapter;
import com.valvanor.cloud.ui.adapter.ServiceCustomAdapter;
import com.valvanor.cloud.ui.adapter.SuggestServiceGridAdatper;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.CCSearchView;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.NoScrollLineGridView;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ServiceListActivity extends BaseActivity implements CCSearchView.OnSearchViewListener {
    /**
     * Posted as the event object itself from finish(), so subscribers elsewhere learn that this
     * screen has closed.
     */
    public static final String REFRESH_CUSTOMS_ERVICE = "refreshCustomService";
    private static final int COLUMN_COUNT = 4;
    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.cc_searchview)
    CCSearchView mSv;
    @BindView(R.id.content_listview)
    RecyclerView mRv;

    /**
     * Holds the ids sent when saving, in grid order; a LinkedHashSet keeps that order and sends an
     * id that appears twice only once.
     */
    Set<String> selectedIds = new LinkedHashSet<>();
    List<ServiceItem> items=new ArrayList<>();
    DynamicGridView dynamicGridView;
    DynamicServiceGridAdapter dynamicGridAdapter;
    NoScrollLineGridView suggestGridView;
    SuggestServiceGridAdatper suggestGridAdapter;
    ServiceCustomAdapter customAdapter;
    HeaderAndFooterRecyclerViewAdapter headerAdapter;

    /**
     * Last service data that loaded successfully; it is null until loadServiceData succeeds and is
     * set back to null after a successful save, and a rollback re-applies it only when it is
     * non-null.
     */
    ServiceDatav3 serviceData;
    /**
     * Snapshot of the grid taken when edit mode starts; it is used to roll back after a failed
     * save or an empty grid, and cleared after a successful save.
     */
    List<Object> backupItems=new ArrayList<>();
    CustomLinearLayoutManager layoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service_list);
        ButterKnife.bind(this);
        initView();
        // Registering after initView matters because a sticky ServiceItem already posted is
        // delivered during registration, and its handler calls dynamicGridAdapter, which must
        // already exist.
        EventBus.getDefault().register(this);
        loadData();
    }

    private void initView() {
        mSv.setSearchListener(this);

        // The right label also stores the edit state, because toggleEditMode compares its text
        // with "编辑" to choose which branch to run.
        mTb.getRightTv().setText("编辑");
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        mTb.setRightBtnOnClickListener(new DebouncingClickListener() {

            @Override
            public void doClick(View v) {
                toggleEditMode();
            }
        });
        LayoutInflater layoutInflater=getLayoutInflater();
        // Inflated without a parent because the view becomes a RecyclerView header through
        // headerAdapter rather than part of the activity layout.
        View dynamicView = layoutInflater.inflate(R.layout.layout_service_dynamic_items,null,false);
        dynamicGridView = (DynamicGridView) dynamicView.findViewById(R.id.my_service_list_gv);
        dynamicGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
            }

            @Override
            public void onDragStarted(int index) {
                Timber.e("onDragStarted");
                // Stops the list from scrolling while a cell is dragged, so vertical movement
                // moves the cell rather than the page; the drop listener turns scrolling back on.
                layoutManager.setScrollEnabled(false);
            }
        });

        dynamicGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                Timber.e("onActionDrop");
                layoutManager.setScrollEnabled(true);
                // Drag mode ends after every drop, so the next drag needs another long press,
                // which the long-click listener's else branch turns into startEditMode.
                dynamicGridView.stopEditMode();
            }
        });
        dynamicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A click opens the item's URL only when neither the adapter's edit mode nor the
                // grid's drag mode is active.
                if(!dynamicGridAdapter.isEditMode() && !dynamicGridView.isEditMode()) {
                    ServiceItem item = (ServiceItem) dynamicGridAdapter.getItem(i);
                    ToActivity.openWebPage(ServiceListActivity.this, "", item.url, true);
                }
            }
        });
        dynamicGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first long press enters edit mode with the same steps as the first branch of
                // toggleEditMode; a long press made while already in edit mode starts dragging the
                // pressed cell instead.
                if(!dynamicGridAdapter.isEditMode()) {
                    mTb.getRightTv().setText("确定");
                    backupItems.clear();
                    backupItems.addAll(dynamicGridAdapter.getItems());
                    dynamicGridAdapter.setEditMode(true);
                    suggestGridAdapter.setOperateMode(true);
                    customAdapter.setOperateMode(true);
                }else{
                    dynamicGridView.startEditMode(position);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        View suggestView = layoutInflater.inflate(R.layout.layout_service_suggest_items,null,false);
        suggestGridView = (NoScrollLineGridView) suggestView.findViewById(R.id.suggest_service_gv);
        dynamicGridAdapter = new DynamicServiceGridAdapter(this, COLUMN_COUNT);

        suggestGridAdapter = new SuggestServiceGridAdatper(this);
        dynamicGridView.setAdapter(dynamicGridAdapter);
        suggestGridView.setAdapter(suggestGridAdapter);
        customAdapter = new ServiceCustomAdapter(this);
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(customAdapter);
        // Headers are laid out in the order they are added: the draggable grid first, then the
        // suggestion grid, then the rows from customAdapter.
        headerAdapter.addHeaderView(dynamicView);
        headerAdapter.addHeaderView(suggestView);
        layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(headerAdapter);

    }

    /**
     * canScrollVertically returns false while scrollEnabled is false, even when the content would
     * otherwise scroll; it is switched off and on by the drag and drop listeners.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return scrollEnabled && super.canScrollVertically();
        }
    }
    private void toggleEditMode() {
        // For example, with the label at "编辑", a press sets it to "确定" and enters edit mode; the
        // next press stops any drag, turns edit mode off in all three adapters, and saves.
        if(mTb.getRightTv().getText().toString().equals("编辑")){
            mTb.getRightTv().setText("确定");
            backupItems.clear();
            backupItems.addAll(dynamicGridAdapter.getItems());
            dynamicGridAdapter.setEditMode(true);
            suggestGridAdapter.setOperateMode(true);
            customAdapter.setOperateMode(true);

        }else{
            mTb.getRightTv().setText("编辑");
            dynamicGridView.stopEditMode();
            //保存排序
            dynamicGridAdapter.setEditMode(false);
            suggestGridAdapter.setOperateMode(false);
            customAdapter.setOperateMode(false);
            // Runs on every confirm, even if nothing was reordered.
            submit();

        }

    }

    private void submit() {
        // An empty grid is never sent to the server; the else branch restores the snapshot
        // instead.
        if(dynamicGridAdapter.getItems().size()>0) {
            selectedIds.clear();
            // The double cast through a raw List treats the adapter's items as ServiceItem; an
            // element of any other type would throw ClassCastException inside the loop.
            for (ServiceItem model : (List<ServiceItem>) (List) dynamicGridAdapter.getItems()) {
                String sid = model.id;
                selectedIds.add(sid);
            }
            showProgress(getString(R.string.loading), false);
            DataApi.saveCustomServices(selectedIds, new Callback<BaseResult>() {
                @Override
                public void success(BaseResult baseResult, Response response) {
                    handleSaveResult(baseResult, response);
                }

                public void handleSaveResult(BaseResult baseResult, Response response) {
                    dismissProgress();
                    if (baseResult != null && baseResult.result) {

                        backupItems.clear();
                        // Clearing serviceData and fetching it again rebuilds the suggestion grid
                        // and the list from the server's data after the save.
                        serviceData=null;
                        loadServiceData(null);
                    } else {
                        ToastUtil.showShort("保存失败");
                        // Rollback puts the grid back to its snapshot and re-applies the last
                        // loaded data to the other two adapters, undoing changes made during edit
                        // mode.
                        dynamicGridAdapter.setData(backupItems);
                        if (serviceData != null) {
                            customAdapter.setData(serviceData.serviceList);
                            suggestGridAdapter.setData(serviceData.homeServices);
                        }
                    }
                }

                @Override
                public void failure(HttpError error) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    dismissProgress();
                    dynamicGridAdapter.setData(backupItems);
                    if (serviceData != null) {
                        customAdapter.setData(serviceData.serviceList);
                        suggestGridAdapter.setData(serviceData.homeServices);
                    }
                }
            });
        }else{
            ToastUtil.showShort("目前不支持清空我的服务");
            dynamicGridAdapter.setData(backupItems);
            if (serviceData != null) {
                customAdapter.setData(serviceData.serviceList);
                suggestGridAdapter.setData(serviceData.homeServices);
            }
        }
    }

    private void loadData() {
        DataApi.getCustomServiceList(String.valueOf(Integer.MAX_VALUE), new Callback<ServiceList>() {
            @Override
            public void success(ServiceList serviceList, Response response) {
                handleCustomServiceList(serviceList, response);
            }

            public void handleCustomServiceList(ServiceList serviceList, Response response) {
                // A null or unsuccessful result stops here, so loadServiceData is never called and
                // the suggestion grid and list stay empty.
                if (serviceList != null && serviceList.result) {
                    dynamicGridAdapter.setData(serviceList.customService);
                    loadServiceData(serviceList);
                }
            }
            @Override
            public void failure(HttpError error) {
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });

    }

    void loadServiceData(ServiceList serviceList){
        // Fetches data for the current park from PrefUtil; a null or unsuccessful result leaves
        // serviceData and both adapters unchanged.
        DataApi.getCustomServices(PrefUtil.getCurrentPark().id, new Callback<ServiceDatav3>() {
            @Override
            public void success(ServiceDatav3 serviceDatav3, Response response) {
                handleServiceData(serviceDatav3,response);
            }

            public void handleServiceData(ServiceDatav3 serviceDatav3, Response response) {
                if(serviceDatav3!=null&&serviceDatav3.result){
                    serviceData=serviceDatav3;
                    customAdapter.setData(serviceDatav3.serviceList);

                    suggestGridAdapter.setData(serviceDatav3.homeServices);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    @Override
    public void onSearchViewClick() {
        Intent intent = new Intent(this, SearchServiceActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_2,R.anim.animation_1);

    }

    @Override
    public void onSearchAction(String text) {
        Timber.d("keyword: " + text);
    }

    @Override
    public void afterTextClear() {
        Timber.d("afterTextClear");
    }


    /**
     * Because the subscription is sticky, an item posted before this activity registers is still
     * delivered on registration; MAIN mode runs addItem on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceItem serviceItem) {
        dynamicGridAdapter.addItem(serviceItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close that goes through finish() posts the refresh constant, whether or not
        // anything was saved.
        EventBus.getDefault().post(REFRESH_CUSTOMS_ERVICE);
    }
}
