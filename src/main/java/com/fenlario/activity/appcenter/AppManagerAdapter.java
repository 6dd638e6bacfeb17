/*
 * Shows the apps in the manager list, using recycled rows that each show an icon, a name, a type
 * and an action label chosen by the app's state. getView fills each row and stores the app and its
 * holder on the action view under two keys. onClick reads those two keys back. Scroll events pause
 * Glide image requests during a fling and resume them otherwise.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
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
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.cloud.R;

/**
 * The adapter is its own click, scroll and load-complete listener, so one instance serves every
 * row.
 */
public class AppManagerAdapter extends BaseGroupAdapter<AppInfo> implements
        View.OnClickListener, AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

    private Context mContext;
    private LayoutInflater inflater;
    private HttpFileLoader mFileLoader;

    public AppManagerAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mFileLoader = new HttpFileLoader();
        // The loader reports completion back to this adapter through onLoadComplete.
        mFileLoader.setOnLoadCompleteListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a freshly inflated row runs the findViewById lookups; a recycled row gets its views
        // from the holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false keeps the list's layout params without
            // adding the row twice.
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

        // An empty logo URL is passed as null, so Glide shows the error drawable instead of
        // requesting an empty address.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(app.getMiLogo()) ? null : app.getMiLogo())
                .placeholder(R.drawable.cc_ic_msg_default_icon)
                .error(R.drawable.cc_ic_msg_default_icon)
                .centerInside()
                .into(viewHolder.iconView);
        viewHolder.titleView.setText(app.getAppName());

        viewHolder.typeView.setText(app.getAppTypeName());

        // Only the installed and visible states set a label; any other state leaves whatever text
        // the row already has.
        if (app.getAppState() == AppHelper.STATE_INSTALLED) {
            viewHolder.downloadView.setText(R.string.app_tip_operate_add);
            viewHolder.downloadView.setTextColor(
                    mContext.getResources().getColor(R.color.cc_home_side_yellow));
        } else if (app.getAppState() == AppHelper.STATE_VISIBLE) {
            viewHolder.downloadView.setText(R.string.app_tip_operate_remove);
            viewHolder.downloadView.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
        }
        // The same adapter instance handles every row's button, so the row's data travels in the
        // view's keyed tags.
        viewHolder.downloadView.setOnClickListener(this);
        // The layout id and view id are used only as distinct tag keys: one holds the bound
        // AppInfo and the other holds the row's holder.
        viewHolder.downloadView.setTag(R.layout.appcenter_hot_item_layout, app);
        viewHolder.downloadView.setTag(R.id.tv_app_download, viewHolder);

        return convertView;
    }

    // 按钮的点击事件
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {
            case R.id.tv_app_download:

                // A click on a view that was never bound through getView lacks both tags and is
                // ignored.
                if (view.getTag(R.layout.appcenter_hot_item_layout) == null
                        || view.getTag(R.id.tv_app_download) == null) {
                    return;
                }

                final AppInfo info = (AppInfo) view.getTag(R.layout.appcenter_hot_item_layout);
                final ViewHolder holder = (ViewHolder) view.getTag(R.id.tv_app_download);

                break;
            default:
                break;
        }
    }

    // 滚动监听
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Glide image loads are held while the list flings, and resume on idle or touch scroll so
        // icons load once the list slows.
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

    /**
     * Caches one row's child views, so binding a recycled row needs no further view lookups.
     */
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
    }

}
