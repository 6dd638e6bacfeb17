/*
 * Binds activity entries into list rows. Each row shows a shortened name, a formatted time range,
 * a rounded image from the file server and a join count. A join button takes its label, background
 * and clickability from the entity's registration, expiry and sign-up window state. Tapping an
 * open button runs signUp or cancelSignUp, which call DataApi behind the shared progress dialog,
 * flip entity.isJoin on success, and repaint the button only if it still shows that entity.
 * Tapping the row opens the activity detail web page for the entity id.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.imagetag.GlideRoundTransform;

import okhttp3.Response;

import timber.log.Timber;

public class ActivityListAdapter extends LazyRecyclerAdapter<ActivityEntity> {

    /**
     * One progress dialog serves every sign-up request from this adapter; each request shows it,
     * and every callback path dismisses it, including a null result.
     */
    DialogUtil mDialog;

    /**
     * Input pattern of entity.startTime and endTime; the other three patterns are output forms
     * chosen by setActivityTime.
     */
    String dateTimeSecondsFormat = "yyyy-MM-dd HH:mm:ss";
    String dateFormat = "yyyy-MM-dd";

    String dateTimeMinuteFormat = "yyyy-MM-dd HH:mm";
    String timeFormat = "HH:mm";
    private RequestOptions options;

    public ActivityListAdapter(Context context) {
        super(context);
        mDialog = new DialogUtil(context);
        // Built once and reused for every row's image: center crop, the default image as
        // placeholder and error image, no disk caching, then GlideRoundTransform(5).
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(5));
    }

    @Override
    public View bindView(ViewHolder holder, int pos) {
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        TextView countTv = holder.findView(R.id.count_tv);

        TextView timeTv = holder.findView(R.id.time_tv);
        TextView joinTv = holder.findView(R.id.join_tv);
        joinTv.setOnClickListener(null); // a recycled row may hold an open sign-up's listener
        TextView historyTv = holder.findView(R.id.history_tv);

        final ActivityEntity entity = getItem(pos);
        // The tag records which entity this recycled view shows now; the sign-up callbacks compare
        // against it by identity, so a late response cannot repaint a row that has moved on to
        // another item.
        joinTv.setTag(entity);

        if (entity.name != null) {
            // A 20-character name shows its first 16 characters followed by two dots.
            if (entity.name.length() > 16)
                name.setText(entity.name.substring(0, 16) + "..");
            else
                name.setText(entity.name);
        }

        setActivityTime(timeTv, entity);

        // imgPath is appended to the file server base with no separator added.
        String path = Global.getBaseFileServer() + entity.imgPath;
        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(icon);

        // This block sets only visibility. With isRegistration 0 the button is hidden unless the
        // activity has expired, and then it shows the ended label; for unexpired activities the
        // block below changes text and background but keeps this visibility.
        if (entity.isRegistration == 0) {
            joinTv.setVisibility(View.GONE);
            if (entity.expiration()) {
                joinTv.setVisibility(View.VISIBLE);
                joinTv.setText("活动结束");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        } else {
            joinTv.setVisibility(View.VISIBLE);
        }

        // For a running activity the sign-up window picks the state: closed or not yet open gives
        // a grey label, open gives the joined or join label. Only the open case gets a listener,
        // so the others stay inert after the listener was cleared above.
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
                    joinTv.setBackgroundResource(R.drawable.activity_bg1);
                } else {
                    joinTv.setText("立即参与");
                    joinTv.setBackgroundResource(R.drawable.activity_bg2);
                }
                // Expiry and isJoin are read at tap time, not bind time, so a finished sign-up
                // turns the next tap into a cancel.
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
            joinTv.setVisibility(View.GONE);
            historyTv.setVisibility(View.GONE);
        } else {
            // Any other expired activity shows the ended label with no listener attached, so
            // tapping it does nothing.
            historyTv.setVisibility(View.GONE);
            joinTv.setVisibility(View.VISIBLE);
            joinTv.setText("活动结束");
            joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
        }
        countTv.setText(entity.joinCount + "人参与");
        // A count of 0 hides the label; 12 shows it with the participant suffix.
        countTv.setVisibility(entity.joinCount > 0 ? View.VISIBLE : View.GONE);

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
     * Parses both timestamps with the seconds pattern and chooses one of three layouts. On the
     * same day it shows the start to the minute, a dash, then the end hour, e.g. start 09:00 and
     * end 17:30 give that day, 09:00-17:30. Across days it joins both minute stamps with 止. If the
     * formatted start is empty, it joins the raw strings the same way.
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
     * Shows the progress dialog and asks DataApi to join; the button keeps its label until the
     * callback reports the outcome.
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

            // A null result counts as failure. On success the entity is marked joined even if its
            // view was recycled, so the next bind shows the right label. The visible button is
            // repainted only when its tag is still this entity. A refusal shows the server's
            // errorMsg.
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
                        joinTv.setBackgroundResource(R.drawable.activity_bg1);
                    }
                } else {
                    ToastUtil.showShort(result.errorMsg);
                }
            }
        });
    }

    /**
     * Works like signUp but calls DataApi.exitActivity; on success it sets isJoin back to false
     * and restores the join label and background.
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
        // Row layout for this adapter; bindView expects it to hold every view id it looks up.
        return R.layout.item_new_activity_list;
    }

}
