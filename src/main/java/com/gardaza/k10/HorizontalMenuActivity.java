/*
 * Sets up the settings menu screen: the login, version-switch, number-selection, version-info and
 * payment buttons, plus pixel-unit text sizes for the buttons it collects. onCreate decides the
 * login button's role once from Settings.ID. A nonzero id makes it log out, and zero makes it open
 * LoginActivity. Several actions close this activity after starting another screen or resetting.
 * The payment button checks Settings.LOGIN instead of the id.
 */
package com.gardaza.k10;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.ChildMenuActivity;
import com.gardaza.tabhost.LoginActivity;

import java.util.Vector;

/************************
 **我的设置Activity*******
 ************************/
public class HorizontalMenuActivity extends Activity {
	/**
	 * Both fields hold this activity. They are set in onCreate before any listener can run, so the
	 * anonymous listeners can use it as a Context or as an Activity.
	 */
	protected Context mContext;
	protected Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vector<Button> _vtBtnList = new Vector<Button>();
		setContentView(R.layout.activity_horizontal_menu);

		// 登录按钮
		Button _btnLogin = (Button) findViewById(R.id.btnLogin);
		_vtBtnList.add(_btnLogin);
		mContext = this;
		mActivity = this;
		LinearLayout _lay = (LinearLayout) findViewById(R.id.layScroe);
		// The score layout is hidden in both branches; only the button text and the click action
		// depend on the id.
		if (Settings.ID != 0) {
			_lay.setVisibility(View.GONE);
			_btnLogin.setText("退出登录");
			_btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 设置为游客登录
					AndroidTools.setSharedPreferences(mContext, "login",
							"username", "");
					AndroidTools.setSharedPreferences(mContext, "login",
							"password", "");
					// 重新登录
					Common.resetEx(mContext);
				}
			});
		} else {
			_lay.setVisibility(View.GONE);
			_btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 跳转登录
					Intent intent = new Intent(HorizontalMenuActivity.this, LoginActivity.class);
					startActivity(intent);
					// 关闭当前Activity
					HorizontalMenuActivity.this.finish();
				}
			});
		}

		// 选号按钮
		Button _btnSelectP = (Button) findViewById(R.id.btnSelectP);

		// 切换版本
		Button _btnChangeS = (Button) findViewById(R.id.btnChangeS);

		_vtBtnList.add(_btnSelectP);
		_vtBtnList.add(_btnChangeS);

		_btnChangeS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存版本设置
				AndroidTools.setSharedPreferences(mContext, "config", "homes", "1");
				AndroidTools.setSharedPreferences(mContext, "config","Orientation", "landscape");
				AndroidTools.setSharedPreferences(mContext, "config", "ban","2");

				// 重新加载主界面
				Common.reset(HorizontalMenuActivity.this);

				// 关闭Activity
				HorizontalMenuActivity.this.finish();
			}
		});

		// 选号事件
		_btnSelectP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示子菜单
				Settings.showChildMenu(mActivity);
			}
		});

		// 我的积分
		Button _btnScroeDetail = (Button) findViewById(R.id.btnScroeDetail);

		// 积分兑换说明
		Button _btnScroeExplan = (Button) findViewById(R.id.btnScroeExplan);

		// 版本信息
		Button btnVersionInfo = (Button) findViewById(R.id.btnVersionInfo);

		// 支付
		Button btnPayMoney = (Button) findViewById(R.id.btnPayMoney);

		_vtBtnList.add(_btnScroeDetail);
		_vtBtnList.add(_btnScroeExplan);
		_vtBtnList.add(btnVersionInfo);
		_vtBtnList.add(btnPayMoney);

		// getTextSize returns pixels, so passing the value back with COMPLEX_UNIT_PX keeps each
		// size and sets its unit to pixels. The loop covers all seven buttons, including the two
		// score buttons that get no click listener here.
		for (int _i = 0; _i < _vtBtnList.size(); _i++) {
			_vtBtnList
					.get(_i)
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							_vtBtnList.get(_i).getTextSize());
		}

		btnVersionInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转检查版本Activity
				Intent intent = new Intent(HorizontalMenuActivity.this, MenuCheckVesion.class);
				startActivity(intent);
				// 销毁当前Activity
				HorizontalMenuActivity.this.finish();
			}
		});

		// 支付
		btnPayMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This checks Settings.LOGIN, not the Settings.ID used for the login button, so
				// the two flags decide separately. When LOGIN is 0, only a toast is shown and this
				// screen stays open.
				if (Settings.LOGIN == 0) {
					AndroidTools.showLongText(mContext, "请先登录！");
				} else {
					// 跳转支付Activity
					Intent intent = new Intent(HorizontalMenuActivity.this,ChildMenuActivity.class);
					startActivity(intent);
					// 销毁当前Activity
					HorizontalMenuActivity.this.finish();
				}
			}
		});
	}
}
