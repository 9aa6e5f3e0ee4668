/*
 * Shows a page for a phone number that is already registered: Settings.mPhoneNum is displayed next
 * to three buttons that lead to login, password recovery or signup. Each button starts its screen
 * and finishes this one, so going back does not return here. Text sizes of the two labels and
 * three buttons are converted with Common.changePx2Px, and getLayoutId picks between two layouts
 * by layout direction.
 */
package com.gardaza.tabhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gardaza.k10.R;
import com.gardaza.k10.SignupActivity;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

public class ShowHasResignActivity extends BaseTimeActivity {
	private Activity mAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is kept here so the click listeners can use it as the Context for their
		// Intents.
		mAct = this;
		super.onCreate(savedInstanceState);
		// Each view's current pixel size is passed through Common.changePx2Px and set back in raw
		// pixels, for all five views in the same way.
		TextView t1 = (TextView) findViewById(R.id.txtPhoneNum);
		t1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px((int) t1.getTextSize())); // 设置字体大小
		TextView hasResText = (TextView) findViewById(R.id.txtHasRes);
		hasResText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px((int) hasResText.getTextSize())); // 设置字体大小
		Button loginBtn = (Button) findViewById(R.id.bt_login);
		loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px((int) loginBtn.getTextSize())); // 设置字体大小
		Button forgetBtn = (Button) findViewById(R.id.bt_login1);
		forgetBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px((int) forgetBtn.getTextSize())); // 设置字体大小
		Button resginBtn = (Button) findViewById(R.id.bt_login2);
		resginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px((int) resginBtn.getTextSize())); // 设置字体大小
		t1.setText(Settings.mPhoneNum);
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转:注册界面---->登录界面
				Intent i = new Intent(mAct, LoginActivity.class);
				startActivity(i);
				finish();
			}
		});
		forgetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mAct, ForgetPassWordActivity.class);
				startActivity(i);
				finish();
			}
		});
		resginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mAct, SignupActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected int getLayoutId() {
		// A direction of 0 selects the alternate layout. Every other value uses the standard one.
		int direction = Settings.getLayoutDirection(mContext);
		if (direction == 0) {
			return R.layout.activity_hascountex;
		} else {
			return R.layout.activity_hascount;
		}

	}

}
