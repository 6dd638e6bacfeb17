/*
 * Hosts MessageFragmentNew in the common frame and prepares a small settings dropdown attached to
 * the title bar's right button. The dropdown views are inflated and wired once in onCreate. The
 * PopupWindow itself is created on the first right-button click and reused after that. Its two
 * entries open the message control screen with code "1" or "2", and every tap inside the dropdown
 * closes it.
 */
package com.valvanor.cloud.ui.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvanor.cloud.R;
import com.valvanor.cloud.ui.fragment.MessageFragmentNew;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.widget.DebouncingClickListener;

public class MessageActivity extends CommonActivity {

	PopupWindow popupWindow;
	TextView takePhotoButton,cancelButton,smsButton;
	View popupView;
	private int mScreenWidth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;// 获取屏幕分辨率宽度
		bindPopupViews();

		mTitleBar.setIconRight(R.drawable.new_message_setting);
		// The right button gets an icon and a listener, but the whole title bar is hidden here, so
		// the dropdown can be opened only while the bar is visible.
		mTitleBar.setVisibility(View.GONE);
		mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				if(null == popupWindow){
					// The window is focusable and outside-touchable, so touching outside it or
					// pressing back dismisses it without extra code.
					popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
					popupWindow.update();
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {

						}
					});
				}
				// Anchored below the right text view, shifted 5 px right and 35 px up.
				popupWindow.showAsDropDown(mTitleBar.getRightTv(),5,-35);
			}
		});
	}

	private void bindPopupViews() {
		popupView = LayoutInflater.from(this).inflate(R.layout.pop_message_setting, null);
		takePhotoButton = (TextView) popupView.findViewById(R.id.id_btn_take_photo);
		cancelButton = (TextView) popupView.findViewById(R.id.id_btn_cancelo);
		smsButton = (TextView) popupView.findViewById(R.id.id_btn_take_sms);
		smsButton.setOnClickListener(clickListener);
		takePhotoButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		// A tap on the dropdown's own background, outside its buttons, also closes it.
		popupView.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				if(null != popupWindow){
					popupWindow.dismiss();
				}
			}
		});
	}


	/**
	 * Picks the action by view id, then dismisses after every case. For cancel, the second dismiss
	 * comes after the window is already closed.
	 */
	DebouncingClickListener clickListener = new DebouncingClickListener() {
		@Override
		public void doClick(View v) {
			switch (v.getId()) {
				case R.id.id_btn_take_photo:
					ToActivity.openMessageControl("1",MessageActivity.this);
					break;
				case R.id.id_btn_cancelo:
					popupWindow.dismiss();
					break;
				case R.id.id_btn_take_sms:
					ToActivity.openMessageControl("2",MessageActivity.this);
					break;
				default:
					break;
			}
			if(null != popupWindow){
				popupWindow.dismiss();
			}
		}
	};

	@Override
	protected Fragment createFragment() {
		return MessageFragmentNew.newInstance();
	}
}
