/*
 * Hosts the market app list. It takes its data from the host activity, which must be an
 * AppCenterFragmentTab, and passes that data to an AppMarketAdapter. renew reloads the list from
 * the activity after the view exists.
 */
package com.fenlario.activity.appcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.cloud.R;

public class AppMarketFragment extends BaseFragment{
	
	private ListView listView;
	private Group<AppInfo> appInfos;
	private AppMarketAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_center_layout,container,false);
		listView = (ListView) view.findViewById(R.id.app_center_hot_app_listview);
		// initAdapter needs listView already found, because it attaches the adapter to it.
		initAdapter();
		return view;
	}

	public void initAdapter() {

		// 初始化
		appInfos = ((AppCenterFragmentTab) getActivity()).getMarketAppInfos();
		adapter = new AppMarketAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setData(appInfos);
	}
	
	public void renew()
	{
		//一些数据刷新
		appInfos = ((AppCenterFragmentTab)getActivity()).getMarketAppInfos();
		// Guards a renew call made before onCreateView built the adapter; the fetched list is
		// still cached in appInfos.
		if(appInfos!=null && adapter!=null)
		{
			adapter.setData(appInfos);
		}
	}

}
