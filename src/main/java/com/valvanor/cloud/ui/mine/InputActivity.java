/*
 * Edits one profile field, the real name or the nickname, chosen by the integer extra
 * "serializable_data" (1 or 2, default 1). The title bar's right button stays disabled until the
 * field has text. Pressing it trims and checks the text, then sends it to the server in the
 * matching argument of updateUserInfo. On success the trimmed text goes back to the caller under
 * the same extra key, and the activity finishes.
 */
package com.valvanor.cloud.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.widget.BanEmojiEditText;
import com.valvanor.cloud.widget.TitleBar;

import okhttp3.Response;

public class InputActivity extends BaseActivity {

	@BindView(R.id.titlebar)
	TitleBar mTb;
	@BindView(R.id.username_et)
	BanEmojiEditText mUserEt;
	/**
	 * A value of 1 edits the real name and 2 the nickname. Any other value leaves the title unset
	 * and makes submit send nothing.
	 */
	int type;
	/**
	 * Trimmed input saved by validateContent and read again by the success handler, so it must be
	 * set before updateUserInfo is called.
	 */
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		ButterKnife.bind(this);
		type = getIntent().getIntExtra("serializable_data", 1);
		mTb.getRightTv().setText(R.string.ok);
		mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
		mTb.getRightTv().setEnabled(false);
		switch (type) {
		case 1:
			mTb.setTitle(R.string.edit_realname);
			break;
		case 2:
			mTb.setTitle(R.string.edit_nickname);
			break;
		}
		mUserEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check uses the raw length, so spaces alone enable the button.
				// validateContent then rejects such input after trimming.
				if (s.length() > 0) {
					mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
					mTb.getRightTv().setEnabled(true);
				} else {
					mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
					mTb.getRightTv().setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	

	@OnClick(R.id.yg_toolsbar_right)
	void submit(View view) {
		if (!validateContent()) {
			return;
		}
		switch (type) {
		case 1:
			// Null is passed for the field that is not being edited.
			updateUserInfo(content, null);
			break;
		case 2:
			updateUserInfo(null, content);
			break;
		}
	}

	void updateUserInfo(String realName, String nickName) {
		CCPlusAPI.getInstance().updateUserInfo(null,realName,nickName, null, new Callback() {
			@Override
			public void success(Object o, Response response) {
				onUpdateSuccess((BaseBean)o, response);
			}

			public void onUpdateSuccess(BaseBean baseBean, Response response) {
				ToastUtil.showShort("更新成功");
				Intent intent = new Intent();
				// The result carries the trimmed text under the same key that brought in the type,
				// so the caller reads back the new value from there.
				intent.putExtra("serializable_data", content);
				setResult(RESULT_OK,intent);
				finish();
			};

			@Override
			public void failure(HttpError httpError) {
				ToastUtil.show(R.string.get_failed_please_check);
			}
		});
	}

	/**
	 * 校验输入内容是否为空
	 */
	private boolean validateContent() {
		// Stores the trimmed text in content. It returns false with a toast when nothing is left
		// after trimming.
		content = mUserEt.getText().toString().trim();
		if (TextUtils.isEmpty(content) || "".equals(content)) {
			ToastUtil.show(R.string.input_empty);
			return false;
		}
		return true;
	}
}
