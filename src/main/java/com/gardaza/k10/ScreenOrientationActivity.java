/*
 * Lets the user choose between two display modes; both buttons store "landscape" under
 * "Orientation" in the "config" preferences. The first stores "ban" as "1" and calls
 * Settings.showChildMenu with this activity. The second stores "2" and starts ShowWaysActivity.
 * onCreate publishes the screen size to Settings and must read it before setRotation, which turns
 * the layout a quarter turn.
 */
package com.gardaza.k10;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;

public class ScreenOrientationActivity extends Activity{
	int screenWidth;
	int screenHeight;
	private Context mContext;
	private LinearLayout mViewLayout;
	/**
	 * Holds this activity so the anonymous click listener can pass it on, since inside the
	 * listener `this` is the listener.
	 */
	protected Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_orientation);
		Button rotate = (Button)this.findViewById(R.id.btn_rotate180);
		Button invariability = (Button)this.findViewById(R.id.btn_invariability);
		mContext=this;
		mViewLayout = (LinearLayout) this.findViewById(R.id.view); 

		Point p = AndroidTools.getZB(mContext);
		screenWidth = p.x;
		screenHeight = p.y;
		// Shared copies of the screen size. ResetInActivity, for one, scales its text by
		// Settings.screenHeight.
		Settings.screenHeight = p.y;
		Settings.screenWidth=p.x;
		Settings._vtActivity.add (this);
		mActivity=this;

		rotate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidTools.setSharedPreferences(mContext, "config", "Orientation",
						 "landscape");
				// Stored as text: "1" for this button and "2" for the other one.
				AndroidTools.setSharedPreferences(mContext, "config", "ban", 1+"");
				Settings.showChildMenu(mActivity);
				
			}
		});
		invariability.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidTools.setSharedPreferences(mContext, "config", "ban", 2+"");
				AndroidTools.setSharedPreferences(mContext, "config", "Orientation",
						 "landscape");
				Intent intent = new Intent(mContext, ShowWaysActivity.class);
				startActivity(intent);
			}
		});
		setRotation();
	}
	private void setRotation() {
		System.out.println("开始执行屏幕旋转方法");
		LayoutParams sp_params;
			String mLandscape = AndroidTools.getSharedPreferences(mContext,
					"config", "landscape");
			// Any value other than "90", including no stored value, gives 270 degrees.
			if ("90".equals(mLandscape)) {
				mViewLayout.setRotation(90);
			} else {
				mViewLayout.setRotation(270);
			}
			sp_params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			sp_params.gravity=Gravity.CENTER;
			// Swapped sides for the quarter turn: a 1920x1080 screen gives a layout 1080 wide and
			// 1920 tall.
			sp_params.width=screenHeight;
			sp_params.height=screenWidth;
			mViewLayout.setLayoutParams(sp_params);
			// Shifts the turned view by (height - width) / 2, for example -420 px on 1920x1080.
			// The integer division happens before the value becomes a float.
			mViewLayout.setTranslationY((screenHeight-screenWidth)/2);
	}
}
