/*
 * Binds activity cards for a horizontal list. Each card has a banner and a round thumbnail from
 * the same file, a title cut to 16 characters plus two dots, and a sign-up button whose text,
 * background and click handling follow the activity's expiry, its sign-up window and the user's
 * join state. The button calls DataApi.joinActivity or exitActivity behind a progress dialog. A
 * successful response flips item.isJoin and restyles that same button, so later binds and taps see
 * the new state. Tapping elsewhere on the card opens the activity's detail web page.
 */
package com.valvanor.cloud.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 首页-活动集合
 */
public class HomePsHorizontalAdapter extends LazyRecyclerAdapter<ActivityTotalData.ActivityEntity> {

    /**
     * One dialog, built from the constructor's context, is shared by the sign-up and cancel
     * requests; each request shows it and each callback dismisses it.
     */
    DialogUtil mDialog;
    public HomePsHorizontalAdapter(Context context) {
        super(context);
        mDialog = new DialogUtil(context);
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        ImageView imageView = (ImageView) holder.findView(R.id.imageView);
        TextView nameView = (TextView) holder.findView(R.id.name);
        RelativeLayout relRelate = (RelativeLayout) holder.findView(R.id.relate_layout);
        TextView signUpTv = (TextView) holder.findView(R.id.tv_sign_up);
        TextView historyTv = (TextView) holder.findView(R.id.history_tv);
        final ActivityTotalData.ActivityEntity item = getItem(position);
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();

        // Banner width is 78% of the screen width read through MainActivity, and height is half
        // that; at 1080 px this gives 842 by 421 px, and the text container is kept at least as
        // wide.
        float imgWidth = 0.78f * UIUtil.getScreenWidth(MainActivity.getInstance());
        layoutParams.width = (int) imgWidth;
        layoutParams.height = (int) (imgWidth * 0.5f);
        iconView.setLayoutParams(layoutParams);
        relRelate.setMinimumWidth(layoutParams.width);
        //当名字不为空时
        if (!TextUtils.isEmpty(item.name)) {
            //标题超过16个字符时只显示前16个
            if (item.name.length() > 16)
                nameView.setText(item.name.substring(0, 16) + "..");
            else
                nameView.setText(item.name);
        } else
            nameView.setText("");

        //当不允许报名的时候
        if (item.isRegistration == 0) {
            // With registration off, the button is hidden unless the activity has expired, in
            // which case it reads 活动结束.
            signUpTv.setVisibility(View.GONE);
            if (item.expiration()) {
                signUpTv.setVisibility(View.VISIBLE);
                signUpTv.setText("活动结束");
                signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        } else
            signUpTv.setVisibility(View.VISIBLE);

        // The listener is cleared before the state checks because only the open-sign-up case
        // installs a new one; otherwise a recycled view would keep the previous card's handler.
        signUpTv.setOnClickListener(null);
        historyTv.setVisibility(View.GONE);
        // For an unexpired activity the checks run in order: sign-up closed, then sign-up not yet
        // open, then joined or not; only the last case makes the button clickable.
        if (!item.expiration()) {
            if (item.singUpIsOver()) {//报名已结束
                signUpTv.setText(R.string.end_qd);
                signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            } else {
                //当报名未开始时
                if (!item.singUpIsStart()) {
                    signUpTv.setText("未开始");
                    signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                } else {
                    //判断是否已报名
                    if (item.isJoin) {
                        signUpTv.setText("已报名");
                        signUpTv.setBackgroundResource(R.drawable.histroy_activity_three);
                    } else {
                        signUpTv.setText(R.string.sign_up);
                        signUpTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);
                    }
                    //点击报名
                    signUpTv.setOnClickListener(new DebouncingClickListener() {
                        @Override
                        public void doClick(View v) {
                            // State is read again at tap time: an activity that expired after
                            // binding only shows a toast, and isJoin, possibly changed by an
                            // earlier response, picks cancel or sign-up.
                            if (item.expiration())
                                ToastUtil.showShort("活动已过期");
                            else if (item.isJoin)
                                cancelSignUp(item, signUpTv);
                            else
                                signUp(item, signUpTv);
                        }
                    });
                }
            }
        } else {
            // For an expired activity with isPush 1 the history label takes the button's place;
            // any other expired activity shows the ended label.
            if (1 == item.isPush && item.expiration()) {
                signUpTv.setVisibility(View.GONE);
                historyTv.setVisibility(View.VISIBLE);
            } else {
                historyTv.setVisibility(View.GONE);
                signUpTv.setVisibility(View.VISIBLE);
                signUpTv.setText("活动结束");
                signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        }
        // Both loads use filePreviewUrl plus imgPath: a centre-cropped banner and a circle-cropped
        // thumbnail, each with its own default drawable.
        Glide.with(mContext).load(filePreviewUrl + item.imgPath)
                .centerCrop()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .into(iconView);
        Glide.with(mContext).load(filePreviewUrl + item.imgPath)
                .error(R.drawable.default_photo)
                .circleCrop()
                .placeholder(R.drawable.default_photo)
                .into(imageView);

        holder.convertView.setOnClickListener(view -> openActivityDetail(item, view));

        return holder.convertView;
    }

    /**
     * 打开活动详情
     */
    private void openActivityDetail(ActivityTotalData.ActivityEntity item, View view) {
        // The id fills the %s placed after smartiApiBase and activityDetailPath.
        ToActivity.openWebPage(mContext, "活动详情", String.format(CCPlusAPI.smartiApiBase + CCPlusAPI.activityDetailPath + "%s", item.id));
    }

    /**
     * 活动报名
     */
    public void signUp(final ActivityTotalData.ActivityEntity item, final TextView signUpView) {
        // Joins the activity on the server; item and signUpView are captured so the response can
        // update both.
        mDialog.showProgressDialog(R.string.loading);
        DataApi.joinActivity(item.id, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                onSignUpResult(baseResult, response);
            }

            private void onSignUpResult(BaseResult baseResult, Response response) {
                mDialog.dismissProgressDialog();
                // A null body counts as failure with a generic toast; a false result shows the
                // server's errorMsg and leaves isJoin unchanged.
                if (baseResult == null) {
                    ToastUtil.showShort(mContext.getString(R.string.failed));
                    return;
                }

                if (baseResult.result) {
                    // Changing the shared item keeps the join state for later binds without
                    // reloading the list; the joined style here uses the cc3_ic_ac_quite
                    // background.
                    item.isJoin = true;
                    signUpView.setText("已报名");
                    signUpView.setBackgroundResource(R.drawable.cc3_ic_ac_quite);
                } else ToastUtil.showShort(baseResult.errorMsg);
            }

            @Override
            public void failure(HttpError error) {
                // Transport failures log the error with Timber and show the
                // get_failed_please_check string.
                mDialog.dismissProgressDialog();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * 取消活动报名
     */
    public void cancelSignUp(final ActivityTotalData.ActivityEntity item, final TextView signUpView) {
        // Mirror of signUp that leaves the activity through exitActivity.
        mDialog.showProgressDialog(R.string.loading);
        DataApi.exitActivity(item.id, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                onCancelSignUpResult(baseResult, response);
            }

            private void onCancelSignUpResult(BaseResult baseResult, Response response) {
                mDialog.dismissProgressDialog();
                if (baseResult == null) {
                    ToastUtil.showShort(mContext.getString(R.string.failed));
                    return;
                }

                if (baseResult.result) {
                    // On success the item and the button return to the not-joined state, so the
                    // next tap signs up again.
                    item.isJoin = false;
                    signUpView.setText(R.string.sign_up);
                    signUpView.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);
                } else ToastUtil.showShort(baseResult.errorMsg);
            }

            @Override
            public void failure(HttpError error) {
                // Failure handling matches signUp: dismiss, log, toast.
                mDialog.dismissProgressDialog();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ps_home_ps_horizon_list;
    }
}
