/*
 * Binds activity entries into large card rows with a tab name, full name, time range, address, a
 * width-scaled image and two join counts. The sign-up button follows the same registration, expiry
 * and sign-up window rules as ActivityListAdapter. The differences: expired activities always hide
 * the button, and a joined activity uses the history_activity background. Taps on an open button
 * go through signUp or cancelSignUp, which update entity.isJoin from the DataApi response and
 * repaint the button only while its tag still holds that entity. Tapping the row opens the detail
 * web page for the entity id.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ActivityTotalData.ActivityEntity;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.utils.DateUtils;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

public class ActivityListAdapter2 extends LazyRecyclerAdapter<ActivityEntity> {

    /**
     * Shared progress dialog; each sign-up request shows it and each callback path dismisses it.
     */
    DialogUtil mDialog;
    String dateTimeSecondsFormat = "yyyy-MM-dd HH:mm:ss";
    String dateFormat = "yyyy-MM-dd";
    String dateTimeMinuteFormat = "yyyy-MM-dd HH:mm";
    String timeFormat = "HH:mm";

    public ActivityListAdapter2(Context context) {
        super(context);
        mDialog = new DialogUtil(context);
    }

    @Override
    public View bindView(ViewHolder holder, int pos) {
        TextView tabname = holder.findView(R.id.tab_name_tv);
        ImageView icon = holder.findView(R.id.icon);
        // Image height keeps a 343:126 ratio to the screen width minus 16dp
        float imgwidth = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 16.0F);
        // With a screen width of 1080 and 48 px for 16dp, the width is 1032 and the height is 1032
        // × 126 / 343 ≈ 379.1, which the cast truncates to 379.
        int imgheight = (int) (imgwidth * 126.0F / 343.0F);
        // Changes the icon's existing layout params in place and reapplies them on every bind,
        // because recycled rows need the height set again.
        ViewGroup.LayoutParams imglp = icon.getLayoutParams();
        imglp.height = imgheight;
        icon.setLayoutParams(imglp);

        TextView name = holder.findView(R.id.name);
        TextView content = holder.findView(R.id.content);
        TextView countTv = holder.findView(R.id.count_tv);

        TextView timeTv = holder.findView(R.id.time_tv);
        TextView addrTv = holder.findView(R.id.address_tv);
        TextView joinTv = holder.findView(R.id.join_tv);
        joinTv.setOnClickListener(null); // a recycled row may hold an open sign-up's listener
        TextView historyTv = holder.findView(R.id.history_tv);

        TextView tvJoinCount = holder.findView(R.id.tvJoinCount);
        final ActivityEntity entity = getItem(pos);
        // Identity tag checked by the sign-up callbacks before they repaint this view, since the
        // view may have been rebound to another entity by then.
        joinTv.setTag(entity);
        // This label shows the count with the participant suffix and hides at 0; countTv below
        // always shows the bare number.
        tvJoinCount.setText(entity.joinCount + "人参与");
        tvJoinCount.setVisibility(entity.joinCount > 0 ? View.VISIBLE : View.GONE);
        // The tab name takes the name even when it is null, while the title view is set only for a
        // non-null name.
        tabname.setText(entity.name);
        if (entity.name != null) {
            name.setText(entity.name);
        }
        setActivityTime(timeTv, entity);

        addrTv.setText(entity.location);

        String path = Global.getBaseFileServer() + entity.imgPath;
        // Loads from the file server base plus imgPath and caps the decoded size at 800 by 800,
        // with the default image as placeholder and error image.
        Glide.with(mContext)
                .load(path)
                .override(800, 800)
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .into(icon);

        // With isRegistration 0 the button stays hidden, even for an expired activity, though the
        // ended text and background are still set on it.
        if (entity.isRegistration == 0) {
            joinTv.setVisibility(View.GONE);
            if (entity.expiration()) {
                joinTv.setVisibility(View.GONE);
                joinTv.setText("活动结束");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        } else {
            joinTv.setVisibility(View.VISIBLE);
        }

        // For a running activity, a closed or unopened sign-up window gives an inert grey label.
        // An open window gives the joined or join label plus the only click listener set here.
        if (!entity.expiration()) {
            if (entity.singUpIsOver()) {
                joinTv.setText(R.string.end_qd);
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            } else if (!entity.singUpIsStart()) {
                joinTv.setText("未开始");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            } else {
                if (entity.isJoin) {
                    joinTv.setText("已报名");
                    joinTv.setBackgroundResource(R.drawable.histroy_activity_three);
                } else {
                    joinTv.setText("立即参与");
                    joinTv.setBackgroundResource(R.drawable.activity_bg2);
                }
                // Expiry and isJoin are checked again at tap time, so an activity that ended after
                // binding shows a toast instead of sending a request.
                joinTv.setOnClickListener(new DebouncingClickListener() {
                            @Override
                            public void doClick(View v) {
                                if (entity.expiration()) {
                                    ToastUtil.showShort("活动已过期");
                                } else if (entity.isJoin) {
                                    cancelSignUp(entity, joinTv);
                                } else {
                                    signUp(entity, joinTv);
                                }
                            }
                        }
                );
            }
        } else if (1 == entity.isPush && entity.expiration()) {
            // Expired and pushed: both the button and the history view are hidden.
            joinTv.setVisibility(View.GONE);
            historyTv.setVisibility(View.GONE);
        } else {
            // Every other expired activity also hides the button; its ended text and background
            // only apply if something shows it later.
            historyTv.setVisibility(View.GONE);
            joinTv.setVisibility(View.GONE);
            joinTv.setText("活动结束");
            joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
        }

        // Shows the raw join count, including 0.
        countTv.setText(entity.joinCount + "");

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The entity id fills the trailing %s after the API base and detail path.
                ToActivity.openWebPage(mContext, "活动详情", String.format(CCPlusAPI.smartiApiBase + CCPlusAPI.activityDetailPath + "%s", entity.id));
            }
        });
        return holder.convertView;
    }

    /**
     * Same-day activities show the start to the minute plus only the end hour, e.g. 09:00 to 17:30
     * on one day gives that day, 09:00-17:30. Multi-day ones join both minute stamps with 止. An
     * empty formatted start falls back to the raw strings.
     */
    private void setActivityTime(TextView timeTv, ActivityEntity entity) {
        String start = DateUtils.formatDate(entity.startTime, dateTimeSecondsFormat, dateFormat);
        String end = DateUtils.formatDate(entity.endTime, dateTimeSecondsFormat, dateFormat);
        String startTime = DateUtils.formatDate(entity.startTime, dateTimeSecondsFormat, dateTimeMinuteFormat);
        String endTime = DateUtils.formatDate(entity.endTime, dateTimeSecondsFormat, dateTimeMinuteFormat);
        String hour = DateUtils.formatDate(entity.endTime, dateTimeSecondsFormat, timeFormat);
        if (!TextUtils.isEmpty(start) && TextUtils.equals(start, end)) {
            timeTv.setText(startTime + "-" + hour);
        } else if (!TextUtils.isEmpty(start) && !TextUtils.equals(start, end)) {
            timeTv.setText(startTime + "止" + endTime);
        } else {
            timeTv.setText(entity.startTime + "止" + entity.endTime);
        }
    }

    /**
     * Shows the dialog and sends the join request; the result arrives only through the callback.
     */
    public void signUp(final ActivityEntity entity, final TextView joinTv) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.joinActivity(entity.id, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                handleSignUpResult(result, response);
            }

            @Override
            public void failure(HttpError httpError) {
                mDialog.dismissProgressDialog();
                Timber.i(httpError.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }

            // A null result gives a generic failure toast. Success marks the entity joined whether
            // or not its view still shows it, and repaints only a view still tagged with it. A
            // refusal shows the server's errorMsg.
            public void handleSignUpResult(BaseResult result, Response response) {
                mDialog.dismissProgressDialog();
                if (result == null) {
                    ToastUtil.showShort(mContext.getString(R.string.failed));
                    return;
                }
                if (result.result) {
                    entity.isJoin = true;
                    if (joinTv.getTag() == entity) {
                        joinTv.setText("已报名");
                        joinTv.setBackgroundResource(R.drawable.histroy_activity_three);
                    }
                } else {
                    ToastUtil.showShort(result.errorMsg);
                }
            }
        });
    }

    /**
     * Counterpart of signUp using DataApi.exitActivity; success clears isJoin and restores the
     * join label.
     */
    public void cancelSignUp(final ActivityEntity entity, final TextView joinTv) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.exitActivity(entity.id, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                handleCancelResult(result, response);
            }

            @Override
            public void failure(HttpError httpError) {
                mDialog.dismissProgressDialog();
                Timber.i(httpError.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }

            public void handleCancelResult(BaseResult result, Response response) {
                mDialog.dismissProgressDialog();
                if (result == null) {
                    ToastUtil.showShort(mContext.getString(R.string.failed));
                    return;
                }
                if (result.result) {
                    entity.isJoin = false;
                    if (joinTv.getTag() == entity) {
                        joinTv.setText("立即参与");
                        joinTv.setBackgroundResource(R.drawable.activity_bg2);
                    }
                } else {
                    ToastUtil.showShort(result.errorMsg);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Card layout for this adapter; bindView expects every id it looks up, including
        // tab_name_tv, address_tv and tvJoinCount.
        return R.layout.item_new_activity_list2;
    }

}
