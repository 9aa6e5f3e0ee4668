/*
 * Abstract full-screen base activity that inflates the subclass layout, rotates its R.id.view
 * container for landscape and returns to a default page after idle time. onCreate publishes the
 * screen size, starts the announcement fetch and finishes every activity in Settings._vtActivity
 * before registering itself. Key presses and onPause stamp Settings.mLeftTm; onResume starts a
 * timer comparing time since that stamp with the configured timeout, and onPause cancels it.
 */
package com.gardaza.tabhost;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gardaza.k10.HorizontalMenuActivity;
import com.gardaza.k10.HttpConnection;
import com.gardaza.k10.R;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity 
{
	protected Context mContext;
	protected LinearLayout mViewLayout;
	private int mChangeToDefeatTm;
	protected Timer mTimer;
	public  int screenWidth,screenHeight;
	protected abstract int getLayoutId();
	protected int getTxtSize()
	{
		// Cell width in dip is (height - 30.5) / 117 * 2; e.g. a 720 dip height gives about 11.8,
		// which Common.getTextSize uses with the text "1".
		float _cellWith = (Common.getHeightDip(mContext)-30.5f)/117f * 22f/11f;
		int _txtSize = Common.getTextSize(mContext, "1", _cellWith, Settings.TEXT_HEIGHT2, true);
		return _txtSize;
	}
	protected abstract String getLayoutName();
	private void StartTm()
	{
		// Settings 0 to 3 map to 60, 300, 600 and 900 seconds; 4 disables the timer.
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
		
		String homes= new StringBuilder(String.valueOf( Settings.getDefeatPageIdx(mContext)+1)).toString();
		if (homes.equals("")) homes="1";
		// Skipped when this layout name equals the one-based default page number, so the default
		// page never redirects to itself.
		if ( _mDefeatTm != 4 && !homes.equals(getLayoutName()) )
		{
			mTimer = new Timer();
			TimerTask task = new TimerTask()
			{
				public void run()
				{
					// First check after 10 seconds, then every 10; e.g. at 300 seconds the default
					// page opens within 10 seconds after 300000 ms idle, and that launch pauses
					// this activity so onPause cancels the timer.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature must come before setContentView, which rejects
		// later feature requests.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext=this;
		
		setContentView(this.getLayoutId());
		mViewLayout = (LinearLayout)findViewById(R.id.view);
		Point _pPoint=AndroidTools.getZB(mContext);
	   
		screenWidth=_pPoint.x;
		screenHeight =_pPoint.y;
		
		Settings.screenWidth = screenWidth;
		Settings.screenHeight = screenHeight;
		Getmianze();

		setRotation();
		
		// Finishes each listed activity, ignoring failures, then leaves this one as the only
		// entry.
		for ( int _i = 0; _i < Settings._vtActivity.size(); ++_i )
		{
			try
			{
				Settings._vtActivity.get(_i).finish();
			}
			catch (Exception e)
			{
			}
			
		}
		Settings._vtActivity.clear();
		Settings._vtActivity.add(this);

	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		Settings.mLeftTm = new Date().getTime();
		try
		{
			// mTimer is null when StartTm started no timer; the empty catch absorbs that.
			mTimer.cancel();
		}catch (Exception e)
		{
		}
	}
	
	public static void Getmianze()
	{
		// Fetches announcement text into Settings.mSerMzStr on a background thread; any exception
		// stores a fixed fallback notice.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpConnection httpConnection = new HttpConnection();
					String json_url = "http://announce.example/api/announcement?city=全国&id=null";
					if(!json_url.equals("")){
						String jsonStr = httpConnection.getUrlUTF8( json_url );

						
						Settings.mSerMzStr = jsonStr;
					}	
				}
				catch ( Exception e )
				{
					Settings.mSerMzStr = "号码走势仅供参考，最终开奖号码以彩票中心为准。";
				}
				
			}
		}).start();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if ( !getPackageName().equals("") )
		{
			StartTm();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
        {
        	case KeyEvent.KEYCODE_MENU:
        		
        		String ban=AndroidTools.getSharedPreferences(mContext, "config", "ban");
        		if (ban.equals("2"))
                {
                	Intent intent = new Intent(mContext, TabActivity.class);
    				startActivity(intent);
                }else if (ban.equals("1"))
                {
                	Intent intent = new Intent(mContext, HorizontalMenuActivity.class);
    				startActivity(intent);
                }
    			
        		
				break;
			default:
				break;
		}
		
		Settings.mLeftTm = new Date().getTime();
		return super.onKeyDown(keyCode, event);
	}
	
	public void setRotation()
	{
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
		// Swapped size and a (height - width) / 2 shift recentre the quarter-turned view.
		sp_params.width = screenHeight;
		sp_params.height = screenWidth;
				  
		mViewLayout.setLayoutParams(sp_params);
	    mViewLayout.setTranslationY((screenHeight-screenWidth)/2);
	}
	
}
