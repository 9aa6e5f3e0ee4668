/*
 * Shows the edition label, the installed version name and the newest version name known to
 * `Settings`. It then shows either the "already latest" text or the upgrade button, by comparing
 * version codes. Tapping upgrade calls `Common.checkUpdateEx`, ignoring repeat taps for ten
 * seconds.
 */
package com.gardaza.k10;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;

public class MenuCheckVesion extends BaseTimeActivity {
	
	private Context mContext;
	private FragmentActivity mActivity;
	private TextView freeOrvip;
	private TextView currentVersions;
	private TextView newestVersions;
	private Button upgrade;
	private TextView yishi;
	private Boolean mNeedCanKeyDown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		freeOrvip = (TextView) findViewById(R.id.tv_freeOrvip);
		currentVersions = (TextView) findViewById(R.id.tv_currentVersions);
		newestVersions = (TextView) findViewById(R.id.tv_newestVersions);
		yishi = (TextView) findViewById(R.id.tv_yishi);
		upgrade = (Button) findViewById(R.id.btn_upgrade);
		
		// Each branch shown sets the same label; if `LOGIN` is non-zero and `VIP` is neither 0 nor
		// 1, the label keeps its layout text.
		if (Settings.LOGIN == 0)
			freeOrvip.setText("普通版");
		else {
			if (Settings.VIP == 0)
				freeOrvip.setText("普通版");
			else if (Settings.VIP == 1)
				freeOrvip.setText("普通版");
		}
		// Both fields must be set before `MyonClick` and `getVersion`, which read them.
		mActivity = this;
		mContext = this;
		MyonClick();
		getVersion();
	}
	
	public void MyonClick() {
		upgrade.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps made while the flag is false do nothing, so `checkUpdateEx` runs at most
				// once per ten-second window.
				if (mNeedCanKeyDown) {
					mNeedCanKeyDown = false;
					Common.checkUpdateEx(mContext, mActivity);
					// re-enable the button after 10 seconds
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							mNeedCanKeyDown = true;
						}
					}, 10 * 1000);
				}
			}
		});
	}
	
	public void getVersion() {
		int _versionCode = Common.getVerionCode(mContext);
		String _versionName = Common.getVerion(mContext);
		currentVersions.setText("当前版本为：" +_versionName);
		newestVersions.setText("最新版本为：" +Settings.sNewVersionName);
		// Equal codes count as current; for example, installed 5 and newest 5 shows the text and
		// hides the button.
		if (_versionCode >= Settings.sNewVersionCode) {
			yishi.setVisibility(View.VISIBLE);
			upgrade.setVisibility(View.GONE);
		} else {
			yishi.setVisibility(View.GONE);
			upgrade.setVisibility(View.VISIBLE);
		}	
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_g;
	}

}
