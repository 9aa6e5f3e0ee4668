/*
 * Shows draw history as a scrolling grid with one row per id in mLotteryIds, each row holding 32
 * text cells filled from the Lottery looked up in mLotteries. onCreate and onResume derive a cell
 * size and pass it to calcCellheight before the adapter is attached, and every refresh path ends
 * by selecting the last row so the newest entry is in view. LotteryAdapter.getView inflates or
 * reuses a row, points the shared mTextViewList field at that row's cells, then calls
 * getListViewItem, which writes through that field. getTime turns mEndTime into a countdown label
 * and is called from the Handler and the Receiver.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardaza.k10.Lottery;
import com.gardaza.k10.R;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.others.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Chartold3k10 extends BaseChartActivity{

	/**
	 * Cells of the row being bound right now; getView reassigns it for every row before
	 * getListViewItem writes through it, so it only holds the right row during that call.
	 */
	protected TextView[] mTextViewList;
	protected LotteryAdapter mAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.chartold3k10;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// Column width in px: the 1080-wide reference minus a 30dp margin, split into 26 columns
		// and scaled by Settings.screenHeight/1080. At density 3 and screenHeight 1920:
		// (1080-90)/26 ≈ 38.1, times 1920/1080 ≈ 67.7 px, about 22.6 dp after the next line.
		float width = (1080 - Common.dip2px(mContext, 30))/26.0f*1*Settings.screenHeight/1080;
		float kuandu = Common.px2dip(mContext, width);
		calcCellheight(kuandu);
		
		// ArrayAdapter keeps the given list rather than a copy, so later changes to mLotteryIds
		// show up after notifyDataSetChanged, as the Receiver relies on.
		mAdapter = new LotteryAdapter(mLotteryIds);
		
		mListView.setAdapter(mAdapter);
		
		mListView.setSelection(mAdapter.getCount() - 1);
		
		getHot();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		
		// Recomputes only when the page type or count stored in _newpagenum and _newmCount differs
		// from the current one; copying them first means a later resume with no change skips this
		// block.
		if (_newpagenum != mSpecialNumType | _newmCount != mCount) {
			mSpecialNumType = _newpagenum;
			mCount = _newmCount;
			
			float width = (1080 - Common.dip2px(mContext, 30))/26.0f*1*Settings.screenHeight/1080;
			float kuandu = Common.px2dip(mContext, width);

			
			calcCellheight(kuandu);
			
			// Detaching and reattaching the same adapter drops the recycled rows, so every row is
			// built again at the new cell height.
			mListView.setAdapter(null);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mAdapter.getCount() - 1);
		}
		
	}
	
	/**
	 * Maps item_1..item_32 to indexes 0..31: getListViewItem reads 0 as the period, 1–3 as the
	 * first three numbers, 9–28 as the number grid and 29–31 as the summary columns.
	 */
	protected void setTextViewList(View convertView) {
		
		mTextViewList[0] = (TextView) convertView.findViewById(R.id.item_1);
		mTextViewList[1] = (TextView) convertView.findViewById(R.id.item_2);
		mTextViewList[2] = (TextView) convertView.findViewById(R.id.item_3);
		mTextViewList[3] = (TextView) convertView.findViewById(R.id.item_4);
		mTextViewList[4] = (TextView) convertView.findViewById(R.id.item_5);
		mTextViewList[5] = (TextView) convertView.findViewById(R.id.item_6);
		mTextViewList[6] = (TextView) convertView.findViewById(R.id.item_7);
		mTextViewList[7] = (TextView) convertView.findViewById(R.id.item_8);
		mTextViewList[8] = (TextView) convertView.findViewById(R.id.item_9);
		mTextViewList[9] = (TextView) convertView.findViewById(R.id.item_10);
		mTextViewList[10] = (TextView) convertView.findViewById(R.id.item_11);
		mTextViewList[11] = (TextView) convertView.findViewById(R.id.item_12);
		mTextViewList[12] = (TextView) convertView.findViewById(R.id.item_13);
		mTextViewList[13] = (TextView) convertView.findViewById(R.id.item_14);
		mTextViewList[14] = (TextView) convertView.findViewById(R.id.item_15);
		mTextViewList[15] = (TextView) convertView.findViewById(R.id.item_16);
		mTextViewList[16] = (TextView) convertView.findViewById(R.id.item_17);
		mTextViewList[17] = (TextView) convertView.findViewById(R.id.item_18);
		mTextViewList[18] = (TextView) convertView.findViewById(R.id.item_19);
		mTextViewList[19] = (TextView) convertView.findViewById(R.id.item_20);
		mTextViewList[20] = (TextView) convertView.findViewById(R.id.item_21);
		mTextViewList[21] = (TextView) convertView.findViewById(R.id.item_22);
		mTextViewList[22] = (TextView) convertView.findViewById(R.id.item_23);
		mTextViewList[23] = (TextView) convertView.findViewById(R.id.item_24);	
		mTextViewList[24] = (TextView) convertView.findViewById(R.id.item_25);
		mTextViewList[25] = (TextView) convertView.findViewById(R.id.item_26);	
		mTextViewList[26] = (TextView) convertView.findViewById(R.id.item_27);
		mTextViewList[27] = (TextView) convertView.findViewById(R.id.item_28);	
		mTextViewList[28] = (TextView) convertView.findViewById(R.id.item_29);
		mTextViewList[29] = (TextView) convertView.findViewById(R.id.item_30);	//重号
		mTextViewList[30] = (TextView) convertView.findViewById(R.id.item_31);	//大号个数
		mTextViewList[31] = (TextView) convertView.findViewById(R.id.item_32);	//单号个数

	}

	protected void getListViewItem(int position, View convertView, LotteryAdapter adapter) {
		
		int lotteryId = adapter.getItem(position);
		Lottery l = mLotteries.get(lotteryId);		
		// Columns 1–3 repeat the first three numbers in draw order; two-digit values are narrowed
		// to 0.8 scale so they fit the cell.
		for(int _j = 1; _j <= 3; _j ++) {
			mTextViewList[_j].setText(l.getN(_j - 1) + "");
			mTextViewList[_j].setBackgroundColor(Color.parseColor("#F1F1D7"));
			mTextViewList[_j].setTextSize(mNormalTxtSize2 * 0.99f);
			mTextViewList[_j].setTextScaleX(l.getN(_j - 1) > 9 ? 0.8f : 1f);
		}
		
		mTextViewList[29].setText(l.getDuplicate() + "");
		mTextViewList[30].setText(l.getmRatioOfBig() + "");
		mTextViewList[31].setText(l.getmRatioOfOdd() + "");
		mTextViewList[29].setTextSize(mNormalTxtSize2 * 0.99f);
		mTextViewList[30].setTextSize(mNormalTxtSize3 * 0.99f);
		mTextViewList[31].setTextSize(mNormalTxtSize3 * 0.99f);

		// number n is shown in column n + 8
		for(int i = 1; i < 21; i++) {
			// Clears all 20 grid cells first, because a recycled row still holds the previous
			// draw's text, colour and background.
			mTextViewList[i + 8].setText("");
			mTextViewList[i + 8].setBackgroundColor(Color.TRANSPARENT);
			mTextViewList[i + 8].setTextColor(Color.parseColor("#272727"));
			mTextViewList[i + 8].setTextSize(mNormalTxtSize2 * 0.99f);

		}

		// Writes each of the eight drawn numbers into its own column; for example, a 15 lands in
		// mTextViewList[23]. Only values 1–20 map into the grid columns 9–28.
		for(int i = 0; i < 8; i++) {
			mTextViewList[l.getN(i) + 8].setText(l.getN(i) + "");
			if (l.getN(i) > 9) mTextViewList[l.getN(i) + 8].setTextScaleX(0.8f);
		}
		if (mNeedShowSpecial) {
			// Sorting gives each number its rank by size, so getBackGroundColor receives 0 for the
			// smallest and 7 for the largest, whatever the draw order was.
			int _numList[] = {l.getN(0),l.getN(1),l.getN(2),l.getN(3),l.getN(4),l.getN(5),l.getN(6),l.getN(7)};
			Arrays.sort(_numList);
			for(int _i=0;_i<_numList.length;_i++){
				mTextViewList[_numList[_i] + 8].setBackgroundColor(getBackGroundColor(l,_i));
			}
		}
		
		
		if(mNeedQuanJiQuanOu) {//开奖全奇全偶
			Boolean _isDan = false;
			Boolean _isSuan = false;
			
			// _isDan ends true only if all eight numbers are odd, because the loop stops with
			// false at the first even one. The next loop does the same test for all-even. Either
			// case paints all eight cells orange, over any rank colours set above.
			for(int _i = 0; _i <= 7; _i++) {
				if (l.getN(_i)%2 != 1) {
					_isDan = false;
					break;
				}else{
					_isDan = true;
				}
			}
			
			for(int _i = 0; _i <= 7; _i++) {
				if (l.getN(_i)%2 != 0) {
					_isSuan = false;
					break;
				}else{
					_isSuan = true;
				}
			}
			
			Boolean _needChangeColor = _isDan | _isSuan;
			
			if (_needChangeColor){
				mTextViewList[l.getN(0) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
				mTextViewList[l.getN(1) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
				mTextViewList[l.getN(2) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
				mTextViewList[l.getN(3) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
				mTextViewList[l.getN(4) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
				mTextViewList[l.getN(5) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
				mTextViewList[l.getN(6) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
				mTextViewList[l.getN(7) + 8].setBackgroundColor(Color.parseColor("#fe7012"));
			}
		}
		// mNeedChangeThreeRed picks how many of the first drawn numbers, in draw order, get dark
		// red text: 1, 2 or 3. A value of 0 sets indexes 8–28 to black instead; other values keep
		// the colour set by the clearing loop.
		if (mNeedChangeThreeRed == 0) {
			for(int i = 8; i < 29; i++) {
				mTextViewList[i].setTextColor(Color.parseColor("#000000"));
			}
		}else if (mNeedChangeThreeRed == 1) {
			mTextViewList[l.getN(0) + 8].setTextColor(Color.parseColor("#990000"));
		}else if (mNeedChangeThreeRed == 2) {
			mTextViewList[l.getN(0) + 8].setTextColor(Color.parseColor("#990000"));
			mTextViewList[l.getN(1) + 8].setTextColor(Color.parseColor("#990000"));
		}else if (mNeedChangeThreeRed == 3) {
			mTextViewList[l.getN(0) + 8].setTextColor(Color.parseColor("#990000"));
			mTextViewList[l.getN(1) + 8].setTextColor(Color.parseColor("#990000"));
			mTextViewList[l.getN(2) + 8].setTextColor(Color.parseColor("#990000"));
		}

		int hao[] = {l.getN(0),l.getN(1),l.getN(2),l.getN(3),l.getN(4),l.getN(5),l.getN(6),l.getN(7)};
		Arrays.sort(hao);
	}

	/**
	 * Row adapter over lottery ids; each item is a key into mLotteries.
	 */
	protected class LotteryAdapter extends ArrayAdapter<Integer>{
    	public LotteryAdapter(ArrayList<Integer> lotterys) {
    		super(mContext, android.R.layout.simple_list_item_1, lotterys);
    	}
    	
    	@Override
    	public int getCount(){
    		// Returns the parent's count in both branches, so an empty list gives 0.
    		return super.getCount() == 0 ? 0 : super.getCount();
		}
    	
		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			

			int lotteryId = getItem(position);
			Lottery l = mLotteries.get(lotteryId);
			// Starts from the computed cell height; _Height is a shared field, so each call resets
			// it before the optional one-pixel bump below.
			_Height = mRealCellheight;
			
			// Rows built here are tagged 2, with their cell array stored under second_tag. A
			// recycled view tagged 1 is replaced by a fresh inflation, and only in that case does
			// every mAddOnePxNo-th position get one extra pixel of height (with mAddOnePxNo 3:
			// positions 0, 3, 6…). A view with any other tag reuses its stored array.
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_chartold4k10, null);
				
				convertView.setTag(R.id.first_tag, 2);
				// Each row needs its own array because the array is kept in that row's tag; one
				// shared array would let later rows overwrite earlier rows' cell references.
				mTextViewList = new TextView[32];//规定数组类型，这一步非常重要
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);

			} else if ((Integer) convertView.getTag(R.id.first_tag) == 1) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_chartold4k10, null);			
			
				convertView.setTag(R.id.first_tag, 2);
				mTextViewList = new TextView[32];//规定数组类型，这一步非常重要
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
				
				if (_Height != 0)
				{
					if (position % mAddOnePxNo == 0) _Height = _Height + 1;
				}
			} else {
				
				mTextViewList = (TextView[]) convertView.getTag(R.id.second_tag);
			}
			
			LinearLayout item = (LinearLayout) convertView.findViewById(R.id.listLayout1);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.height = _Height;
			item.setLayoutParams(params);
			
			// setLottery receives only the entry at the last position, the row that each refresh
			// scrolls to.
			if(position == getCount() - 1) setLottery(l);
			
			
			mTextViewList[0].setText(l.getShortPeriodString());
			
			mTextViewList[0].setTextSize(mNormalTxtSize2 * 0.99f);

			// Must follow the mTextViewList assignment above, since getListViewItem writes through
			// that field.
			getListViewItem(position, convertView, this);
			return convertView;
		}
		

	}
	
	@Override
	protected String getLayoutName() {
		return "2";
	}
	
	@Override
	protected int getPageIndex() {
		return 1;
	}

	@Override
	protected String getPageAnalyticsName() {
		return "老界面3";
	}

	

	@Override
	protected void executeUpdateMsg() {
		// Replaces the adapter with a new one over the same id list, so every row is rebuilt
		// before the view scrolls to the newest entry.
		mAdapter = null;	
		mAdapter = new LotteryAdapter(mLotteryIds);
		mListView.setAdapter(mAdapter);
		getHot();
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only message code 1 is handled, and it refreshes the countdown; the message is then
			// passed on to the default handling.
			switch (msg.what) {
			case 1:
				getTime();
				break;
			}

			super.handleMessage(msg);
		}
	};
	

	
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			// State 5 refreshes the list and scrolls to the end, and state 0 refreshes the
			// countdown; other states do nothing. With sort type 0 the adapter is notified before
			// getHot, otherwise getHot runs first.
			int flag = extras.getInt("com.gardaza.kl10lottery_gd.extra.socket_state");
			if (flag == 5) {
				if(Settings.get().getSortType()==0 ){
					mAdapter.notifyDataSetChanged();
					getHot();
					mListView.setSelection(mAdapter.getCount() - 1);
				}else {
					getHot();
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mAdapter.getCount() - 1);
				}
			}else if (flag == 0) {
				getTime();
			}
			
		}
	}
	
	
	
	@Override
	public void getTime() {
		// An ID of 0 is treated as not logged in: a prompt replaces the info line, the clock shows
		// dashes and no time is computed.
		if (Settings.ID == 0) {
			try {
				mYiLouTextView2.setText("您未登录，数据将不会自动更新，请按菜单键选择注册登录！");
				mYiLouTextView2.setTextColor(Color.parseColor("#FF00FF"));
			} catch (Exception e) {
			}
			mTextTime.setText("-----");
			return;
		}
		
		mTime.setToNow();
		// Seconds since midnight from the current clock; mEndTime is compared in the same units.
		int currentTime = (mTime.hour * 60 * 60+ mTime.minute * 60 + mTime.second);
		
		int n = mEndTime - currentTime;
		
		// Splits the remaining seconds; for example, n = 3725 gives 1 hour, 2 minutes and 5
		// seconds.
		int hours = n / 3600;
		int minutes = (n - hours * 3600) / 60;
		int seconds = n - hours * 3600 - minutes * 60;

		try {
			mYiLouTextView2.setText(getYilou2(seconds));
		} catch (Exception e) {
		}

		mTextTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mTextTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.changePx2Px(25));

		// A negative n means the end time has passed, so a waiting message is shown. With whole
		// hours left, only the hours are shown and the last four characters are coloured. Under an
		// hour, minutes and seconds are shown with the last five characters coloured, which covers
		// "mm：ss" when both format to two digits.
		if (n < 0) {
			mTextTime.setText("正在等待开奖结果...");
		} else if (hours > 0) {
			String t = " "+ mPeriod + " 期开奖还剩 " + mDecimalFormat.format(hours) + "小时";
			mTextTime.setText(TextUtil.changeTextColor(t, t.length()-4, t.length(), Color.parseColor("#FF7501")));
		} else {
			String t = " " + mPeriod + " 期开奖还剩 " + mDecimalFormat.format(minutes) + "："
					+ mDecimalFormat.format(seconds);
			
			mTextTime.setText(TextUtil.changeTextColor(t, t.length()-5, t.length(), Color.parseColor("#FF7501")));
		}
	}

}
