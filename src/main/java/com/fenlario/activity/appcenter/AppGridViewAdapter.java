// Grid of the visible app center apps (icon and name), reorderable by drag.
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.common.ui.customview.dynamicgrid.BaseDynamicGridAdapter;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.cloud.R;

import java.util.List;

public class AppGridViewAdapter extends BaseDynamicGridAdapter {

    public AppGridViewAdapter(Context context, List<AppInfo> items, int columnCount) {
        super(context, items, columnCount);
    }

    /**
     * The cell carries its AppInfo as the tag keyed by the item layout id, which the fragment's
     * click handlers read.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_tab_appcenter_grid_item, parent, false);
        }
        AppInfo app = (AppInfo) getItem(position);
        ImageView iconView = (ImageView) view.findViewById(R.id.app_icon_iv);
        // Built-in entries have a local icon; server apps bring a logo URL.
        if (app.getIconResId() != 0) {
            iconView.setImageResource(app.getIconResId());
        } else {
            Glide.with(getContext())
                    .load(app.getMiLogo())
                    .placeholder(R.drawable.cc_ic_msg_default_icon)
                    .error(R.drawable.cc_ic_msg_default_icon)
                    .into(iconView);
        }
        ((TextView) view.findViewById(R.id.app_name_tv)).setText(app.getAppName());
        view.setTag(R.layout.fragment_tab_appcenter_grid_item, app);
        return view;
    }
}
