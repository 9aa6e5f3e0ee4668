/*
 * Shows the global settings screen and edits it. Each resume writes the stored default page and
 * auto-return time onto two button labels. Of the five buttons, the auto-return one steps the
 * stored time to its next choice and redraws the labels, and the other four each open another
 * screen.
 */
package com.gardaza.k10;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;

/**
 * 全局设置：默认页面、自动返回时间、恢复默认设置、用户信息、退出。
 */
public class MenuSettingsActivity extends BaseTimeActivity implements View.OnClickListener {
	// Settings.getDefeatTm 的取值 0..4
	private static final String[] DEFEAT_TM_NAMES = { "1分钟", "5分钟", "10分钟", "15分钟", "从不" };
	private Button mDefaultPage;
	private Button mDefeatTm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDefaultPage = (Button) findViewById(R.id.set_default_page);
		mDefeatTm = (Button) findViewById(R.id.set_defeat_tm);
		int[] _idList = { R.id.set_default_page, R.id.set_defeat_tm, R.id.set_reset_in,
				R.id.set_user_profile, R.id.set_exit };
		for (int _i = 0; _i < _idList.length; _i++) {
			findViewById(_idList[_i]).setOnClickListener(this);
		}
		// Key focus starts on the default-page button, so d-pad navigation begins at the top of
		// the list.
		mDefaultPage.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume rather than onCreate lets the labels pick up changes made in
		// screens opened from here, such as the default page chosen in DataTabActivity.
		showSettings();
	}

	private void showSettings() {
		mDefaultPage.setText("默认页面：" + Settings.getPageName(Settings.getDefeatPageIdx(mContext), false));
		// The stored value indexes DEFEAT_TM_NAMES directly, so it has to stay within 0..4 or this
		// line throws.
		mDefeatTm.setText("自动返回：" + DEFEAT_TM_NAMES[Settings.getDefeatTm(mContext)]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_default_page:
			startActivity(new Intent(mContext, DataTabActivity.class));
			break;
		case R.id.set_defeat_tm:
			// The next value is (current + 1) % 5, so the choices cycle: 2 ("10分钟") becomes 3, and
			// 4 ("从不") wraps to 0 ("1分钟"). The same value goes into Settings.mDTm and the stored
			// setting, and the labels are redrawn afterwards.
			Settings.setDefeatTm(mContext, (Settings.mDTm = (Settings.getDefeatTm(mContext) + 1) % 5));
			resetChangeTm();
			showSettings();
			break;
		case R.id.set_reset_in:
			Settings.resetIn = true;
			startActivity(new Intent(mContext, ResetInActivity.class));
			break;
		case R.id.set_user_profile:
			startActivity(new Intent(mContext, MenuUserProfileActivity.class));
			break;
		case R.id.set_exit:
			startActivity(new Intent(mContext, MenuExitActivity.class));
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_menu_settings;
	}
}
