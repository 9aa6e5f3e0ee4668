/*
 * Abstract full-screen base activity, without the shared activity list or menu handling, that
 * rotates its R.id.view container and returns to a default page after idle time. Key presses and
 * onPause stamp Settings.mLeftTm, onResume starts a timer polling every 10 seconds against the
 * configured timeout, and onPause cancels it.
 */
package com.gardaza.tabhost;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gardaza.k10.R;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTimeActivity extends FragmentActivity 
{
	protected Context mContext;
	protected int mScreenWidth;
	protected int mscreenHeight;
	protected Timer mTimer;
	private LinearLayout mViewLayout;
	private int mChangeToDefeatTm;
	
	protected abstract int getLayoutId();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		mViewLayout = (LinearLayout)findViewById(R.id.view);
		Point _pPoint=AndroidTools.getZB(mContext);
	    mScreenWidth=_pPoint.x;
		mscreenHeight =_pPoint.y;
		setRotation();
	}
	
	public void setRotation()
	{
		String ban=AndroidTools.getSharedPreferences(mContext, "config", "ban");
		// Rotation applies for every "ban" value except "1".
		if (ban.equals("2") || !ban.equals("1"))
        { 
	        	   //横屏设置
		    String _orientaion =AndroidTools.getSharedPreferences(mContext, "config", "landscape");
		    if ("90".equals(_orientaion))
		    {
		    		mViewLayout.setRotation( 90f);
		    }else
		    {
		    		   mViewLayout.setRotation(270f);
		    }
		    
		    LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.MATCH_PARENT);
		    
		    sp_params.gravity =Gravity.CENTER;
		    // Swapped dimensions plus a (height - width) / 2 shift keep the quarter-turned view
		    // centred on screen.
		    sp_params.width = mscreenHeight;
		    sp_params.height = mScreenWidth;
		    mViewLayout.setLayoutParams(sp_params);
		    mViewLayout.setTranslationY((mscreenHeight-mScreenWidth)/2);
		  
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Settings.mLeftTm = new Date().getTime();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		Settings.mLeftTm = new Date().getTime();
		try
		{
			mTimer.cancel();
		}catch (Exception e)
		{
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		StartTm();
	}
	
	/**
	 * Protected so subclasses can refresh the threshold; settings 0 to 3 give 60, 300, 600 and 900
	 * seconds, and values outside 0 to 4 keep the previous value.
	 */
	protected void resetChangeTm()
	{
		int _mDefeatTm = Settings.getDefeatTm(mContext);
		if ( _mDefeatTm == 0 )
		{
			mChangeToDefeatTm = 60;
		}
		else if ( _mDefeatTm == 1 )
		{
			mChangeToDefeatTm = 300;
		}
		else if ( _mDefeatTm == 2 )
		{
			mChangeToDefeatTm = 600;
		}
		else if ( _mDefeatTm ==  3 )
		{
			mChangeToDefeatTm = 900;
		}
		else if ( _mDefeatTm == 4 )
		{
			this.mChangeToDefeatTm = 8999100;
		}
	}
	
	private void StartTm()
	{
		this.resetChangeTm();
		int _mDefeatTm = Settings.getDefeatTm(mContext);
		// Unlike BaseActivity, the timer also runs on the default page itself; setting 4 starts
		// none.
		if ( _mDefeatTm != 4 )
		{
			mTimer = new Timer();
			TimerTask task = new TimerTask()
			{
				public void run()
				{
					// Milliseconds since the last key press or pause; e.g. at 600 seconds the
					// default page opens once 600000 ms have passed, checked every 10 seconds.
					int _leftTm = (int)(new Date().getTime() - Settings.mLeftTm);
					if ( _leftTm > mChangeToDefeatTm*1000 )
					{
						startActivity( Settings.getActivityIntentByIdx(mContext, Settings.getDefeatPageIdx(mContext)) );
					}
				}
			};
			mTimer.schedule(task, 10000, 10000);
		}
	}
}
