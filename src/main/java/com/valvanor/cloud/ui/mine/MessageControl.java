/*
 * Shows the push notification settings for one type in a pull-to-refresh list and lets each
 * entry's switch be toggled on the server. The type comes from the "type" intent extra, and "2"
 * gives the screen the SMS settings title. loadPushSettings runs at start and on every pull. It
 * keeps the whole server model in pushModel and copies its detail entries into detailList for the
 * adapter. A toggle flips the entry's flag in pushModel and sends the full setting as JSON. The
 * old flag is restored if the call fails or the server answers false or with an unparsable body.
 */
package com.valvanor.cloud.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.PushNewModel;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageControl extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@BindView(R.id.titlebar)
	TitleBar titlebar;
	@BindView(R.id.cc_swipe_layout)
	MultiSwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.cc_common_list)
	ListView  ccCommonList;

	MyAdapter adapter;
	/**
	 * Rows behind the list, refilled in place by the loader. It holds the same entry objects as
	 * pushModel's detail list, so a change made through either list is seen by both.
	 */
	ArrayList<PushNewModel.PushsettingBean.PushSettingDetailListBean> detailList = new ArrayList<PushNewModel.PushsettingBean.PushSettingDetailListBean>();
	/**
	 * Last successful response. It is null until one arrives, and toggles do nothing while it is
	 * null.
	 */
	PushNewModel pushModel;
	/**
	 * Null when the extra is missing. It is passed to the request as it is.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_ctrl);
		ButterKnife.bind(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		adapter  = new MyAdapter(this,detailList);
		ccCommonList.setAdapter(adapter);
		type = getIntent().getStringExtra("type");
		if("2".equals(type)){
			titlebar.setTitle(getString(R.string.sms_seting));
		}
		loadPushSettings();
	}

	void loadPushSettings() {
		CCPlusAPI.getInstance().getPushSetting(type, new Callback() {
			@Override
			public void success(Object o, Response response) {
			onPushSettingsLoaded((PushNewModel) o, response);
			}

			public void onPushSettingsLoaded(PushNewModel pushNewModel, Response response) {
			// The spinner is stopped first, whatever the response holds.
			if (mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			if(null != pushNewModel && pushNewModel.result && pushNewModel.pushsetting != null){
				// An empty or missing detail list leaves the previous rows and pushModel in place
				// and only shows a toast. A null model or a false result changes nothing.
				if(pushNewModel.pushsetting.pushSettingDetailList != null && pushNewModel.pushsetting.pushSettingDetailList.size() > 0){
					pushModel = pushNewModel;
					detailList.clear();
					detailList.addAll(pushNewModel.pushsetting.pushSettingDetailList);
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.showShort("暂无推送设置");
				}
			}
			};

			@Override
			public void failure(HttpError httpError) {
			if (mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			ToastUtil.show(R.string.get_failed_please_check);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadPushSettings();
	}

	class MyAdapter extends LazyBaseAdapter<PushNewModel.PushsettingBean.PushSettingDetailListBean> {


		public MyAdapter(Context context) {
			super(context);
		}

		public MyAdapter(Context context, List<PushNewModel.PushsettingBean.PushSettingDetailListBean> data) {
			super(context, data);
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_push_setting;
		}

		@Override
		public View bindView(ViewHolder vh, int position) {
			final PushNewModel.PushsettingBean.PushSettingDetailListBean item = getItem(position);
			TextView tv_name = (TextView) vh.findView(R.id.tv_name);
			TextView tv_content = (TextView) vh.findView(R.id.tv_content);
			final CheckBox switch_park_notice = (CheckBox) vh.findView(R.id.switch_park_notice);
			tv_name.setText(item.name);
			// Without a remark, the description is built from the entry name, which appears twice
			// in a fixed sentence.
			if(!TextUtils.isEmpty(item.remark) && !"".equals(item.remark)){
				tv_content.setText(""+item.remark);
			}else{
				tv_content.setText("关闭"+item.name+",将不会收到"+item.name+"所发送的消息和推送");
			}
			switch_park_notice.setChecked(item.noticeStatus);
			switch_park_notice.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
					if(null != pushModel){
						// Flips the flag on pushModel's entry at this position. That entry is the
						// same object as item, because detailList was filled from that list.
						pushModel.pushsetting.pushSettingDetailList.get(position).noticeStatus = !pushModel.pushsetting.pushSettingDetailList.get(position).noticeStatus;
						final PushNewModel.PushsettingBean.PushSettingDetailListBean changed = pushModel.pushsetting.pushSettingDetailList.get(position);
						// The old value is the inverse of the new one and is kept for rollback.
						// Example: a switch that was on is flipped to off, so oldStatus is true,
						// and a false result sets the entry back to true.
						final boolean oldStatus = !changed.noticeStatus;
						CCPlusAPI.getInstance().setPushSetting(pushModel.pushsetting.toJson(), new Callback<String>() {
							@Override
							public void success(String resp, Response response) {
								try {
									JSONObject jsonObject = new JSONObject(resp);
									boolean result = jsonObject.getBoolean("result");
									if(result){
										// The checkbox already changed state on the click itself.
										// Once the server agrees, this sets it to the stored
										// value.
										switch_park_notice.setChecked(pushModel.pushsetting.pushSettingDetailList.get(position).noticeStatus);
										ToastUtil.showShort("设置成功");
									}else{
										// Reverting the entry and notifying the adapter makes the
										// list rebind, so the checkbox returns to its old state.
										changed.noticeStatus = oldStatus;
										adapter.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									changed.noticeStatus = oldStatus;
									adapter.notifyDataSetChanged();
									ToastUtil.showShort("设置失败,请重试");
									e.printStackTrace();
								}

							}

							@Override
							public void failure(HttpError httpError) {
								changed.noticeStatus = oldStatus;
								adapter.notifyDataSetChanged();
								ToastUtil.show(R.string.get_failed_please_check);
							}
						});
					}
				}
			});
			return vh.convertView;
		}

	}
}
