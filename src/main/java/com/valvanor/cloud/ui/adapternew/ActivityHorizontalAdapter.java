/*
 * Binds activity entries into horizontal cards. Each bind sizes the cover image and row from the
 * screen width, fills the name, time, location and join count, and loads the cover with Glide. It
 * then chooses the sign-up button's text, background, visibility and click handler from the
 * registration flag, expiry, sign-up window and join state. A button click calls signUp or
 * cancelSignUp, which call DataApi and, on success, flip entity.isJoin and restyle the same
 * TextView, so the next bind of that entity shows the new state. A card click opens the detail web
 * page for the entity id.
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.ActivityTotalData;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.cloud.utils.DialogUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.imagetag.GlideRoundTransform;

import okhttp3.Response;

import timber.log.Timber;

//活动addapter
public class ActivityHorizontalAdapter extends LazyRecyclerAdapter<ActivityTotalData.ActivityEntity> {

	/**
	 * Created once in the constructor and shared by signUp and cancelSignUp; each callback path
	 * (null result, server result, network failure) dismisses the progress dialog it opened.
	 */
	DialogUtil mDialog;

	public ActivityHorizontalAdapter(Context context) {
		super(context);

		mDialog = new DialogUtil(context);
	}

	@Override
	public View bindView(ViewHolder holder, int position) {
		TextView tag = holder.findView(R.id.tab_name_tv);
		ImageView iconView = holder.findView(R.id.icon);
		RelativeLayout itemRlayout = holder.findView(R.id.item_screen_relayout);

		ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();

		// Example: a 1080px screen with density 3 gives 1080 - 30 = 1050; width = (int)(1050 *
		// 0.43) = 451 and height = (int)(451 * 0.75) = 338, with the casts dropping fractions.
		int availableWidth = (UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 10f));
		layoutParams.width = (int) (availableWidth * 0.43F);
		layoutParams.height = (int) (layoutParams.width * 0.75F);
		
		iconView.setLayoutParams(layoutParams);

		// The row is given the image's width so the text below it is laid out to the card's width
		// rather than the layout's own size.
		ViewGroup.LayoutParams rowParams = itemRlayout.getLayoutParams();
		rowParams.width = layoutParams.width;
		itemRlayout.setLayoutParams(rowParams);

		TextView name = holder.findView(R.id.name);
		TextView content = holder.findView(R.id.content);
		TextView countTv = holder.findView(R.id.count_tv);
		TextView timeTv = holder.findView(R.id.time_tv);
		TextView locationTv = holder.findView(R.id.address_tv);
		TextView signUpTv = holder.findView(R.id.join_tv); // 报名
		TextView historyTv = holder.findView(R.id.history_tv); // 历史记录


		final ActivityTotalData.ActivityEntity entity = getItem(position);
		tag.setText(entity.name);

		// Names over 16 characters are cut to 16 plus "..". A null name clears the view.
		if (entity.name != null) {
			if (entity.name.length() > 16) {
				name.setText(entity.name.substring(0, 16) + "..");
			} else {
				name.setText(entity.name);
			}
		} else {
			name.setText("");
		}

		bindTime(timeTv, entity);

		locationTv.setText(entity.location);

		// imgPath is treated as a path relative to the file server base; the default image is
		// shown while loading and on error.
		String url = Global.getBaseFileServer() + entity.imgPath;

		RequestOptions options = new RequestOptions().centerCrop()
				.placeholder(R.drawable.cc_bg_default_image)
				.error(R.drawable.cc_bg_default_image)
				.priority(Priority.HIGH)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.transform(new GlideRoundTransform(8));

		Glide.with(mContext).load(url).apply(options).into(iconView);

		// When isRegistration is 0 and the activity has not expired, the button stays GONE, so the
		// text and listener set in the branch below are never visible.
		if (entity.isRegistration == 0) {
			signUpTv.setVisibility(View.GONE);
			if (entity.expiration()) {
				signUpTv.setVisibility(View.VISIBLE);
				signUpTv.setText("活动结束");
				signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
			}
		} else {
			signUpTv.setVisibility(View.VISIBLE);
		}

		// Holders are recycled, so the old listener is cleared first; only the open-sign-up branch
		// attaches a new one, and ended, not-started or expired cards lose any handler from a
		// previous item.
		signUpTv.setOnClickListener(null);
		// The order of checks matters: a closed sign-up window wins over not-started, and only a
		// window that has started and not closed gets a clickable button.
		if (!entity.expiration()) {
			historyTv.setVisibility(View.GONE);
			if (entity.singUpIsOver()) {
				signUpTv.setText(R.string.end_qd);
				signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
			} else if (!entity.singUpIsStart()) {
				signUpTv.setText("未开始");
				signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
			} else {
				if (entity.isJoin) {
					signUpTv.setText("已报名");
					signUpTv.setBackgroundResource(R.drawable.histroy_activity_three);
				} else {
					signUpTv.setText(R.string.sign_up);
					signUpTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);
				}

				// Expiry and isJoin are read at click time, not bind time, so a card bound before
				// the activity ended still refuses, and after signUp sets isJoin the next click
				// cancels.
				signUpTv.setOnClickListener(new DebouncingClickListener() {
					@Override
					public void doClick(View view) {
						if (entity.expiration()) {
							ToastUtil.showShort("活动已过期");
						} else if (entity.isJoin) {
							cancelSignUp(entity, signUpTv);
						} else {
							signUp(entity, signUpTv);
						}
					}
				});
			}
		} else {
			// For an expired activity with isPush equal to 1, the history label replaces the
			// button; any other expired activity shows the ended button.
			if (1 == entity.isPush && entity.expiration()) {
				signUpTv.setVisibility(View.GONE);
				historyTv.setVisibility(View.VISIBLE);
			} else {
				historyTv.setVisibility(View.GONE);
				signUpTv.setVisibility(View.VISIBLE);

				signUpTv.setText("活动结束");
				signUpTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
			}
		}

		// Concatenating with an empty string passes a String, so setText never reads the count as
		// a string resource id.
		countTv.setText(entity.joinCount + "");

		holder.convertView.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View view) {
				// The URL is the API base plus the detail path, with the entity id filled in for
				// %s.
				ToActivity.openWebPage(mContext, "活动详情", String.format(CCPlusAPI.smartiApiBase + CCPlusAPI.activityDetailPath + "%s", entity.id));
			}
		});

		return holder.convertView;
	}

	/**
	 * Joins start and end with dashes turned into dots. When the first four characters match, end
	 * drops its first five characters. For example, "YYYY-MM-DD" and "YYYY-MM-DD" give
	 * "YYYY.MM.DD-MM.DD". Non-empty inputs need at least four characters, and end needs five in
	 * the same-year case, or substring throws.
	 */
	private void bindTime(TextView timeTv, ActivityTotalData.ActivityEntity item) {
		String start = item.startTime;
		String end = item.endTime;

		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			if (start.substring(0, 4).equals(end.substring(0, 4))) {
				String all = start.replaceAll("-", ".") + "-" + end.substring(5, end.length()).replaceAll("-", ".");
				timeTv.setText("活动时间 " + all);
			} else {
				timeTv.setText("活动时间 " + start.replaceAll("-", ".") + "-" + end.replaceAll("-", "."));
			}
		} else {
			timeTv.setText("");
		}
	}

	/**
	 * Sends the join request behind a progress dialog. A null result shows the generic failure
	 * toast, a false result shows the server's errorMsg, and success marks the entity joined and
	 * restyles the button until the row is rebound.
	 */
	public void signUp(final ActivityTotalData.ActivityEntity entity, final TextView textView) {
		mDialog.showProgressDialog(R.string.loading);
		DataApi.joinActivity(entity.id, new Callback<BaseResult>() {

			@Override
			public void success(BaseResult result, Response response) {
				handleResult(result, response);
			}

			// A plain method of the anonymous callback, reached only from success.
			public void handleResult(BaseResult result, Response response) {
				mDialog.dismissProgressDialog();
				if (result == null) {
					ToastUtil.showShort(mContext.getString(R.string.failed));
					return;
				}

				if (result.result) {
					entity.isJoin = true;
					textView.setText("已报名");
					textView.setBackgroundResource(R.drawable.cc3_ic_ac_quite);
				} else {
					ToastUtil.showShort(result.errorMsg);
				}

			}

			// On a network failure the entity and button are left untouched, so the card keeps its
			// previous state.
			@Override
			public void failure(HttpError error) {
				mDialog.dismissProgressDialog();
				Timber.e(error.getMessage());
				ToastUtil.show(R.string.get_failed_please_check);
			}
		});
	}

	/**
	 * Mirrors signUp through exitActivity; on success isJoin is cleared and the button returns to
	 * the sign-up text and background bindView uses.
	 */
	public void cancelSignUp(final ActivityTotalData.ActivityEntity entity, final TextView textView) {
		mDialog.showProgressDialog(R.string.loading);
		DataApi.exitActivity(entity.id, new Callback<BaseResult>() {

			@Override
			public void success(BaseResult result, Response response) {
				handleResult(result, response);
			}

			public void handleResult(BaseResult result, Response response) {
				mDialog.dismissProgressDialog();
				if (result == null) {
					ToastUtil.showShort(mContext.getString(R.string.failed));
					return;
				}

				if (result.result) {
					entity.isJoin = false;
					textView.setText(R.string.sign_up);
					textView.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);
				} else {
					ToastUtil.showShort(result.errorMsg);
				}

			}

			@Override
			public void failure(HttpError error) {
				mDialog.dismissProgressDialog();
				Timber.e(error.getMessage());
				ToastUtil.show(R.string.get_failed_please_check);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_patk_activity_horizon;
	}


}
