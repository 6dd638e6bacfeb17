/*
 * Searches services by keyword and lists the matches. A text watcher switches the right-hand label
 * between search and cancel and shows the clear icon while there is text. That label, or the
 * keyboard's search action, decides whether a search runs or the screen closes. search sends the
 * trimmed query to DataApi.searchServices, and the callback replaces the adapter's rows. Tapping a
 * row records the service id, turns a relative path into an absolute one and opens the service.
 */
package com.valvanor.cloud.ui.servicx;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.SearchServiceModel;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.model.ServiceDataNew.DataData;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.PutDataService;
import com.valvanor.cloud.utils.StringUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

public class SearchServiceActivity extends BaseActivity {

    @BindView(R.id.cc_search_edit)
    BanEmojiEditText mEt;
    @BindView(R.id.cc_search_submit_cancel)
    TextView mRightTv;
    @BindView(R.id.cc_search_clear)
    ImageView mClearIv;
    @BindView(R.id.cc_search_list)
    ListView mLv;

    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mEt.setHint("请输入服务名称或关键字");

        adapter =new MyAdapter(this);
        mLv.setAdapter(adapter);

        mEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label text is also the state that onRightTvClick reads: non-empty input
                // shows "搜索" (search) and empty input shows "取消" (cancel).
                if(s.length() > 0){
                    mClearIv.setVisibility(View.VISIBLE);
                    mRightTv.setText("搜索");
                }else {
                    mRightTv.setText("取消");
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only IME_ACTION_SEARCH triggers a search, and other editor actions do nothing here.
        mEt.setOnEditorActionListener((view, i, event) -> onEditorAction(view,i,event));
        mClearIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Setting empty text fires the watcher, which hides this icon and switches the
                // label back to cancel.
                mEt.setText("");
            }
        });
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            search();
        }
        // Returning false leaves the event unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }

    private void search() {
        // Whitespace-only input trims to an empty string and is ignored, so no request is sent.
        String q = mEt.getText().toString().trim();
        if(!TextUtils.isEmpty(q)){
            loadSearchResults(q);
        }
    }

    @OnClick({R.id.cc_search_submit_cancel})
    void onRightTvClick(View v){
        CharSequence text = ((TextView)v).getText();
        // Compares against the label set by the watcher; any label other than "搜索" closes the
        // screen.
        if(text.equals("搜索")){
            search();
        }else {
            finish();
        }
    }

    private void loadSearchResults(String text) {
        showProgress(R.string.dialog_loading);
        DataApi.searchServices(text, null, new Callback<SearchServiceModel>(){

            @Override
            public void success(SearchServiceModel model, Response response) {
                // Dismissed in both callbacks so the progress dialog opened by this request always
                // closes.
                dismissProgress();

                // A null model or null data leaves the previous results on screen.
                if(model != null && model.getData() != null){
                    // Each response replaces the whole list, so an empty result clears the old
                    // rows and also shows a no-results toast.
                    adapter.setData(model.getData());
                    if(model.getData().size() == 0){
                        ToastUtil.showShort("没有相关结果");
                    }
                }
            }

            @Override
            public void failure(HttpError e) {
                dismissProgress();
                Timber.e(e.getMessage());
                e.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the fade applies to every way of leaving, including the cancel
        // label.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }


    public class MyAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            ImageView icon = (ImageView) holder.findView(R.id.icon);
            TextView name = (TextView) holder.findView(R.id.name);
            CheckBox cb = (CheckBox) holder.findView(R.id.item_select_status_cb);
            // The shared row layout has a selection checkbox that this list never uses.
            cb.setVisibility(View.GONE);

            final DataData dataData = getItem(position);

            name.setText(dataData.name);

            String iconurl = dataData.icon;
            if (iconurl != null) {
                // Absolute icon URLs load directly, and other values are appended to
                // Global.getBaseFileServer(). For example, base "B/" and icon "i.png" load
                // "B/i.png". A null icon makes no request.
                if (iconurl.startsWith("http")) {
                        Glide.with(mContext).load(iconurl).placeholder(R.drawable.cc_ic_default_service)
                                .error(R.drawable.cc_ic_default_service).centerCrop().into(icon);
                } else {
                    String url = Global.getBaseFileServer() + iconurl;
                        Glide.with(mContext).load(url).placeholder(R.drawable.cc_ic_default_service)
                                .error(R.drawable.cc_ic_default_service).centerCrop().into(icon);
                }
            }

            // Rebound on each bind so that a reused row acts on the item at its current position.
            holder.convertView.setOnClickListener(view -> handleItemClick(dataData ,view));

            return holder.convertView;
        }

        private void handleItemClick(DataData dataData, View view) {
            // Items without a path are ignored entirely, and their service id is not recorded
            // either.
            if (dataData.path == null)
                return;
            PutDataService.putServiceId(dataData.id);

            // relative paths are resolved against the API base address
            if(!dataData.path.startsWith("http")){
                // Rewrites the item itself, so a second tap sees a path starting with "http" and
                // does not add the prefix again. For example, path "p" becomes smartiApiBase
                // followed by the encoded "p".
                dataData.path = CCPlusAPI.smartiApiBase + StringUtil.encodeUrl(dataData.path);
            }
            ToActivity.openService(mContext, dataData);

        }

        @Override
        public int getLayoutId() {
            // Row layout inflated by LazyBaseAdapter for each search result.
            return R.layout.item_all_service_list;
        }

    }
}
