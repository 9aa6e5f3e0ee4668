/*
 * Shows the logged-in user's name and edition, and shows the expiry line only when Settings.VIP is
 * 1. onCreate binds the views, reads the name from the "login" preferences and fills the texts
 * from Settings. It then reads the screen size and calls setRotation, which needs that size
 * already stored in the fields.
 */
package com.gardaza.k10;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;

public class MenuUserProfileActivity extends Activity{
	private Context mContext;
	private TextView uesrName;
	private TextView edition;
	private TextView expiration_time;
	private LinearLayout mViewLayout;
	int screenWidth;
	int screenHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);mContext=this;
		mViewLayout = (LinearLayout) this.findViewById(R.id.view); 
		uesrName = (TextView) this.findViewById(R.id.tv_uesrName);
		edition = (TextView) this.findViewById(R.id.tv_edition);
		expiration_time = (TextView) this.findViewById(R.id.tv_expiration_time);
		
		//读取登录用户名
		String username = AndroidTools.getSharedPreferences(mContext, "login", "username");
		
			uesrName.setText("用户名："+username);
			if (Settings.VIP==0) {//普通用户
				edition.setText("版本类型：普通版");
				// INVISIBLE rather than GONE keeps the row's space, so the rows around it do not
				// move.
				expiration_time.setVisibility(View.INVISIBLE);
			}else if (Settings.VIP==1) {//VIP用户
				edition.setText("版本类型：普通版");
				expiration_time.setVisibility(View.VISIBLE);
				expiration_time.setText("到期时间："+Settings.END_TIME);
				
			}
			//获取屏幕尺寸
			Point p= AndroidTools.getZB(mContext);
			// These must be set before setRotation, which swaps them into the layout size.
			screenWidth=p.x;screenHeight=p.y;
			setRotation();
	}
	//设置屏幕的翻转
	public void setRotation() {
		LayoutParams sp_params;
			String mLandscape = AndroidTools.getSharedPreferences(mContext,
					"config", "landscape");
			// Any stored value other than "90", including no value at all, gives a 270-degree
			// turn.
			if ("90".equals(mLandscape)) {
				mViewLayout.setRotation(90);
			} else {
				mViewLayout.setRotation(270);
			}
			sp_params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			sp_params.gravity=Gravity.CENTER;
			// Width and height are swapped because the view is turned a quarter turn: a 1920x1080
			// screen gives a layout 1080 wide and 1920 tall.
			sp_params.width=screenHeight;
			sp_params.height=screenWidth;
			mViewLayout.setLayoutParams(sp_params);
			// Shifts the turned view by half the difference of the two sides. For 1920x1080 this
			// is (1080 - 1920) / 2 = -420 px, with integer division done before the value becomes
			// a float.
			mViewLayout.setTranslationY((screenHeight-screenWidth)/2);
	}
}
