/*
 * Shows the market app list and runs each app's download and install from its row button. getView
 * binds a row and checks whether the app's package file is already in the cache directory. onClick
 * either starts a DownloadFileServiceUtil, whose Handler reports progress and completion, or opens
 * the cached file. Each recycled row's holder records which app it is downloading, so progress
 * from a download is shown only while its row still shows that app. Glide requests pause during a
 * fling.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.ProgressEntity;
import com.fenlario.common.utils.CacheUtil;
import com.valvanor.cloud.utils.ToastUtil;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.cloud.R;

import java.io.File;

public class AppMarketAdapter extends BaseGroupAdapter<AppInfo> implements
        View.OnClickListener, AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

    private Context mContext;
    private LayoutInflater inflater;
    private HttpFileLoader mFileLoader;
    /**
     * Holds the service from the most recent download started here; each Handler stops its own
     * instance through a separate reference.
     */
    private DownloadFileServiceUtil downloadService;

    public AppMarketAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.appcenter_hot_item_layout, parent, false);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.app_photo_iv);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.app_title_tv);

            viewHolder.progressLayout = convertView
                    .findViewById(R.id.progressbar_app_layout);
            viewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.tv_app_size);

            viewHolder.statusView = (TextView) convertView
                    .findViewById(R.id.tv_app_status);
            viewHolder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progressbar_app);

            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_app_type);
            viewHolder.downloadView = (TextView) convertView
                    .findViewById(R.id.tv_app_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AppInfo app = (AppInfo) getItem(position);

        Glide
                .with(mContext)
                .load(app.getMiLogo())
                .placeholder(R.drawable.cc_ic_msg_default_icon)
                .error(R.drawable.cc_ic_msg_default_icon)
                .centerInside()
                .into(viewHolder.iconView);
        viewHolder.titleView.setText(app.getAppName());

        viewHolder.typeView.setText(app.getAppTypeName());
        // Rows are recycled, so the progress area shows only if this holder's in-progress download
        // is for the app being bound now.
        viewHolder.progressLayout.setVisibility(
                viewHolder.downloadingApp == app ? View.VISIBLE : View.INVISIBLE);

        // 判断是否已经下载，如果已经下载，状态修改为未安装
        if (app.getAppState() == AppHelper.STATE_NONE) {
            viewHolder.downloadView.setText(R.string.app_tip_operate_download);
            String fileName = app.getAzUrl();
            if (!TextUtils.isEmpty(fileName)) {
                // With no slash, lastIndexOf gives -1 and the whole URL becomes the file name.
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                if (new File(CacheUtil.cacheDir + fileName).exists()) {
                    // State 2 is what onClick treats as downloaded, so a cached file switches the
                    // button to install.
                    app.setAppState(2);
                    viewHolder.downloadView
                            .setText(R.string.app_tip_operate_install);
                }
            }
        } else {
            viewHolder.downloadView.setText(R.string.app_tip_operate_install);
        }
        viewHolder.downloadView.setOnClickListener(this);
        // Stores the bound app and this holder on the button under separate keys, so onClick knows
        // which row and app were pressed.
        viewHolder.downloadView.setTag(R.layout.appcenter_hot_item_layout, app);
        viewHolder.downloadView.setTag(R.id.tv_app_download, viewHolder);

        return convertView;
    }

    // 按钮的点击事件
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {
            case R.id.tv_app_download:

                if (view.getTag(R.layout.appcenter_hot_item_layout) == null
                        || view.getTag(R.id.tv_app_download) == null) {
                    return;
                }

                final AppInfo info = (AppInfo) view.getTag(R.layout.appcenter_hot_item_layout);
                final ViewHolder holder = (ViewHolder) view.getTag(R.id.tv_app_download);

                // The local name comes from the last URL segment, as in getView; a URL ending in a
                // slash gives an empty name and stops here with a toast.
                String fileName = info.getAzUrl();
                if (!TextUtils.isEmpty(fileName)) {
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                }
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtil.show(R.string.tip_app_filename_error);
                    return;
                }

                if (info.getAppState() == AppHelper.STATE_NONE) {

                    holder.progressLayout.setVisibility(View.VISIBLE);
                    // The holder records which app it is downloading, so getView can keep the
                    // progress area on this row only while it shows that app.
                    holder.downloadingApp = info;
                    // A one-slot array lets the Handler refer to the service, which is created
                    // only after the Handler exists.
                    final DownloadFileServiceUtil[] service = new DownloadFileServiceUtil[1];

                    // The no-argument Handler is bound to the current thread's Looper; onClick
                    // runs on the main thread, so the view updates below run there too.
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            ProgressEntity entity = (ProgressEntity) msg.obj;
                            // A what of 0 means the download finished: the app becomes state 2,
                            // and the row is switched to install only if it still shows this app.
                            if (msg.what == 0) {
                                info.setAppState(2);
                                if (holder.downloadingApp == info) {
                                    holder.downloadingApp = null;
                                }
                                if (holder.downloadView.getTag(R.layout.appcenter_hot_item_layout) == info) {
                                    holder.progressLayout.setVisibility(View.INVISIBLE);
                                    holder.downloadView
                                            .setText(R.string.app_tip_operate_install);
                                }
                                // Stops the service created for this download, even if a later
                                // click has replaced the downloadService field.
                                service[0].stopService();
                            } else {
                                // Any other what is progress; it is dropped when no entity came
                                // with it or the recycled row now shows another app.
                                if (entity == null
                                        || holder.downloadView.getTag(R.layout.appcenter_hot_item_layout) != info) {
                                    return;
                                }
                                if (entity.getCurrentSize() == null
                                        || entity.getLength() == null) {
                                    return;
                                }
                                int downloadsize = entity.getCurrentSize();
                                int totalsize = entity.getLength();
                                // Byte counts become megabytes for display; for example 5242880
                                // downloaded of 10485760 total shows as 5.0 of 10.0.
                                float downloadsizeMb = (float) downloadsize / 1024 / 1024;
                                float totalsizeMb = (float) totalsize / 1024 / 1024;
                                holder.sizeView.setText(String
                                        .format(mContext.getResources().getString(
                                                R.string.tip_app_download_size),
                                                downloadsizeMb, totalsizeMb));
                                // The progress value is carried in msg.what itself, not in the
                                // entity.
                                holder.progressBar.setProgress(msg.what);
                            }
                        }
                    };
                    service[0] = downloadService = new DownloadFileServiceUtil(
                            mContext.getApplicationContext(), handler);
                    downloadService.startDownload(fileName, info.getAzUrl(),
                            CacheUtil.cacheDir);
                } else if (info.getAppState() == 2) {
                    File file = new File(CacheUtil.cacheDir + fileName);
                    FileUtil.openFile(mContext, file);
                }
                ((AppCenterFragmentTab) mContext).mOperateFlag = true;
                break;
            default:
                break;
        }
    }

    // 滚动监听
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loads are held while the list flings and resume on idle or touch scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

    // 滚动监听
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    public void onLoadComplete(final ProgressBar progressBar) {
    }

    public void stop() {

    }

    static class ViewHolder {

        ImageView iconView;

        TextView titleView;

        View progressLayout;

        TextView extraView;

        TextView sizeView;

        TextView statusView;

        ProgressBar progressBar;

        TextView typeView;

        TextView downloadView;

        /**
         * The app whose download was started from this row, or null once that download finishes.
         */
        AppInfo downloadingApp;
    }



}
