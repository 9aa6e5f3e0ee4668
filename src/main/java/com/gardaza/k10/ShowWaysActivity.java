/*
 * Full-screen screen with two buttons that each store a landscape angle ("90" or "270") in the
 * "config" preferences, pass 1 or 0 to Settings.setxuanz, and then call Settings.showChildMenu. On
 * creation it copies the screen size into Settings and adds itself to Settings._vtActivity. It
 * then rotates the content layout by the stored angle, swapping width and height so the rotated
 * content fills the screen sideways.
 */
package com.gardaza.k10;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;

public class ShowWaysActivity extends Activity{

    private Activity mActivity;
    private Context mContext;
    private LinearLayout mViewLayout;
	int screenWidth;
    int screenHeight;
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_show_ways);
		 Button rotate = (Button) findViewById(R.id.btn_rotate180);
		 Button invariability = (Button) findViewById(R.id.btn_invariability);
		 mActivity = this;
		 mContext = this;
		 mViewLayout = (LinearLayout)findViewById(R.id.view);
		 Point _pPoint = AndroidTools.getZB(mContext);
		 screenWidth = _pPoint.x;
		 screenHeight = _pPoint.y;	
		  Settings.screenHeight = _pPoint.y;
		  Settings.screenWidth = _pPoint.x;
		  Settings._vtActivity.add(this);
		  rotate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AndroidTools.setSharedPreferences(mContext, "config","Orientation", "landscape");
				AndroidTools.setSharedPreferences(mContext, "config","landscape", "90");
				Settings.setxuanz(mContext, 1);
				Settings.showChildMenu(mActivity);
			}
		});
		  
		  invariability.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AndroidTools.setSharedPreferences(mContext, "config","Orientation", "landscape");
				AndroidTools.setSharedPreferences(mContext, "config","landscape", "270");
				Settings.setxuanz(mContext, 0);
				Settings.showChildMenu(mActivity);
			}
		});
		  // The rotation uses the angle already in preferences; the button handlers store a new
		  // angle but do not call setRotation themselves.
		  setRotation();
	}

	 public void setRotation(){
    	System.out.println("开始执行屏幕旋转方法");
        //旋转屏幕
        String mLandscape = AndroidTools.getSharedPreferences(mContext, "config","landscape");
        // Any value other than "90", including a missing one, falls through to 270 degrees.
        if("90".equals(mLandscape)){
        	 mViewLayout.setRotation(90);
        }else{
        	 mViewLayout.setRotation(270);
        }
        LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        sp_params.gravity=Gravity.CENTER; //居中显示
        // Width and height are swapped so the view measures the screen sideways, e.g. a 1080x1920
        // screen gives a box 1920 wide and 1080 high.
        sp_params.width = screenHeight;
        sp_params.height = screenWidth;
        mViewLayout.setLayoutParams(sp_params);
        // Rotation turns the view about its centre, so the rotated content reaches half the size
        // difference above the box; with 1080x1920 that is (1920-1080)/2 = 420 px, and shifting
        // down by 420 lines it up with the screen top.
        mViewLayout.setTranslationY((screenHeight-screenWidth)/2);
    }
	
}
