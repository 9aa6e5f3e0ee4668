/*
 * Hosts a full-screen layout that can be turned sideways to fill the screen. onCreate stores the
 * screen size and the layout view, which setRotation then uses, so setRotation must run after
 * onCreate.
 */
package com.gardaza.tabhost;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.gardaza.k10.R;
import com.gardaza.others.AndroidTools;
import com.umeng.analytics.MobclickAgent;

public class ChildMenuActivity extends FragmentActivity{
	int screenWidth;  //保存屏幕的宽度
	int screenHeight; //保存屏幕的高度
	private Context mContext;
	private LinearLayout mViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		mContext=this;
		MobclickAgent.updateOnlineConfig(this);
		// Screen width and height come from AndroidTools.getZB as a Point.
		Point _pPoint=AndroidTools.getZB(mContext);
		screenWidth=_pPoint.x;
		screenHeight=_pPoint.y;
		mViewLayout=(LinearLayout)findViewById(R.id.view);
	}

	public void setRotation() {
		String mLandscape = AndroidTools.getSharedPreferences(mContext,
				"config", "landscape");

		// A stored "90" rotates by 90 degrees, and any other value, including a missing one,
		// rotates by 270.
		if("90".equals(mLandscape)){
			mViewLayout.setRotation(90);
		}else{
			mViewLayout.setRotation(270);
		}

		LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		sp_params.gravity = Gravity.CENTER;
		// Swaps width and height so the turned layout covers the screen.
		sp_params.width = screenHeight;
		sp_params.height = screenWidth;
		mViewLayout.setLayoutParams(sp_params);
		// Moves the layout down by half the size difference to center it; on a 1080x1920 screen
		// that is (1920-1080)/2 = 420 px.
		mViewLayout.setTranslationY((screenHeight-screenWidth)/2);
	
	}

}
