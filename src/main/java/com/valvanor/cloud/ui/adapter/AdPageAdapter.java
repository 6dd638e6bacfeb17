/*
 * Feeds banner pages to a ViewPager: each page is a new ImageView that loads the entry's
 * titlePicture with rounded corners and is added to the container. destroyItem removes the page
 * again. Tapping a page opens its jump URL as a service page, made absolute when needed, and
 * records a banner_view action for the entry id.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.HeaderEntity;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.utils.ToActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class AdPageAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Private copy made in the constructor, so later changes to the caller's list do not alter
     * getCount.
     */
    private ArrayList<HeaderEntity> headerEntities;

    public AdPageAdapter(Context mContext, List<HeaderEntity> list) {
        this.headerEntities = new ArrayList<>();
        this.mContext = mContext;
        headerEntities.clear();
        headerEntities.addAll(list);
    }

    @Override
    public int getCount() {
        return headerEntities.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        HeaderEntity entity = headerEntities.get(position);
        // The lambda captures this position's entity, so each page always opens its own banner.
        iv.setOnClickListener(v -> onItemClick(entity, v));
        // Transforms run in order: center crop, fit center, then corners of radius 15. Disk
        // caching uses Glide's automatic strategy.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transforms(new CenterCrop(), new FitCenter(), new RoundedCorners(15));
        Glide.with(mContext)
                .load(headerEntities.get(position).titlePicture)
                .apply(options)
                .into(new ImageViewTarget<Drawable>(iv) {
                    @Override
                    protected void setResource(Drawable resource) {
                        iv.setImageDrawable(resource);
                    }
                });
        // -1 for width and height means match parent, so the image fills the page.
        container.addView(iv, -1, -1);
        return iv;
    }

    private void onItemClick(HeaderEntity entity, View v) {
        // Without a jumpUrl no page opens, but the view is still logged below. A URL starting with
        // http, which also covers https, is used as it is; anything else is taken as a path on the
        // API base.
        if (entity.jumpUrl != null) {
            ServiceDataNew.DataData data = new ServiceDataNew.DataData();
            data.name = entity.title;
            if (entity.jumpUrl.startsWith("http")) {
                data.path = entity.jumpUrl;
                ToActivity.openService(mContext, data);
            } else {
                data.path = CCPlusAPI.getInstance().smartiApiBase + entity.jumpUrl;
                ToActivity.openService(mContext, data);
            }
        }
        Map<String, String> logInfo = new HashMap();
        logInfo.put("id", entity.id);
        logInfo.put("title", entity.title);
        logInfo.put("url", entity.jumpUrl);
        // Logs the view with the entry id; both callbacks ignore the outcome, so a failed log
        // never reaches the user.
        CCPlusAPI.getInstance().addActionLog(entity.id, "banner_view", new Callback<String>() {
            @Override
            public void success(String s, Response response) {

            }

            @Override
            public void failure(HttpError httpError) {

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity comparison matches a page to its view.
        return view == object;
    }


}
