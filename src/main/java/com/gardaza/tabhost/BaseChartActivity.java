/*
 * Adds a list view, D-pad row scrolling and reloading of page display settings on top of
 * BaseNeedSocketActivity.
 */
package com.gardaza.tabhost;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.gardaza.k10.R;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

public abstract class BaseChartActivity extends BaseNeedSocketActivity
{
	protected ListView mListView;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setFocusable(false);
		// With idle switching off (setting 4), this page's one-based number is saved as the
		// "homes" preference.
		if(Settings.getDefeatTm(mContext)==4){
			AndroidTools.setSharedPreferences(mContext, "config", "homes", new StringBuilder(String.valueOf( getPageIndex()+1)).toString());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_DPAD_UP:
				// Scrolls by one row height converted from dip to pixels, negated for up.
				mListView.smoothScrollBy((int)Common.dip2px(mContext, Settings.TEXT_HEIGHT2)*-1, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mListView.smoothScrollBy((int)Common.dip2px(mContext, Settings.TEXT_HEIGHT2), 0);
				break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public Boolean loadLayoutSettings()
	{
		Boolean ret = false;
		int _newpagenum = Settings.getPageConfig(mContext, getLayoutName(), Settings.mSpecialNum);
		int _newmCount = Settings.getNoCt(mContext, getLayoutName());

		// Page config 1 to 3 becomes mNeedChangeThreeRed, 4 turns on the special and QuanJiQuanOu
		// flags, and 0 or any other value clears all three.
		if ( _newpagenum == 0 )
		{
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
			mNeedChangeThreeRed = 0;
		}
		else if ( _newpagenum == 1 )
		{
			mNeedChangeThreeRed = 1;
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
		}
		else if ( _newpagenum == 2 )
		{
			mNeedChangeThreeRed = 2;
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
		}
		else if ( _newpagenum == 3 )
		{
			mNeedChangeThreeRed = 3;
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
		}
		else if ( _newpagenum == 4 )
		{
			mNeedChangeThreeRed = 0;
			mNeedQuanJiQuanOu = true;
			mNeedShowSpecial = true;
		}
		else
		{
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
			mNeedChangeThreeRed = 0;
		}
		
		// Returns true and caches the new values when config or count differs; e.g. cached type 2
		// with count 30 and a new count of 50 returns true and sets mCount to 50, so an immediate
		// repeat returns false.
		ret = (_newpagenum != mSpecialNumType ) | (_newmCount != mCount);
		
		if ( ret )
		{
			mSpecialNumType = _newpagenum;
			mCount = _newmCount;
		}
		
		return ret;
	}

	
}
