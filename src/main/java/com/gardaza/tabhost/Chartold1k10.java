/*
 * An Android screen that shows lottery draws as a list, one row per id in mLotteryIds, with each
 * row's data looked up in mLotteries. onCreate works out the row height, attaches a
 * LotteryAdapter, and scrolls to the last row; onResume rebuilds the rows when the page-number or
 * count flags have changed. For each row, getView inflates or reuses a view, stores that row's 32
 * cells in the shared mTextViewList field, and then calls getListViewItem, which writes into those
 * same cells. getTime fills the countdown text, and mHandler calls it when it receives message 1.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardaza.chart.RowBallChartold1k10;
import com.gardaza.k10.Lottery;
import com.gardaza.k10.R;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.others.TextUtil;

import java.util.ArrayList;

public class Chartold1k10 extends BaseChartActivity {
	protected LotteryAdapter mAdapter;
	/**
	 * Holds the cells of the row getView is filling right now and is replaced on every call, so
	 * getListViewItem and showMissInfo must run straight after getView sets it.
	 */
	protected TextView[] mTextViewList;

	@Override
	protected int getLayoutId() {
		return R.layout.chartold1k10;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		/**
		 * px = dp*(dpi/160)
		 * dp = px/(dpi/160)
		 */
		float kuandu = Common.px2dip(mContext, ((1080 - Common.dip2px(mContext, 50)) / 172f) * 4f * Settings.screenHeight / 1080);
		// The size is (1080 − 50dp in px) / 172 × 4 × screenHeight / 1080, converted back to dp.
		// For example, if 50dp is 150px and screenHeight is 1920, then 930/172 × 4 × 1920/1080 ≈
		// 38.45px before conversion. calcCellheight turns this into the row height.
		calcCellheight(kuandu);

		//延迟设置适配器
		mAdapter = new LotteryAdapter(mLotteryIds);
		// The adapter is attached 50 ms later through a Handler, so the list stays empty until
		// then. The selection then moves to the last, newest row.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		}, 50);

		getHot();

		Settings.get().setStartState(2, mContext);

		// If showLastUpdated fails, the error is only logged, so onCreate still completes.
		try{
			showLastUpdated();
		}catch (Exception e){
			Log.d("showLastUpdated","showLastUpdated失败了");
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// 检查页面刷新标记。
		boolean changed = _newpagenum != mSpecialNumType
				| _newmCount != mCount;
		if (changed) {
			mSpecialNumType = _newpagenum;
			mCount = _newmCount;

			/**
			 * px = dp*(dpi/160)
			 * dp = px/(dpi/160)
			 */
			float kuandu = Common.px2dip(mContext, ((1080 - Common.dip2px(mContext, 50)) / 172f) * 4f * Settings.screenHeight / 1080);
			calcCellheight(kuandu);

			//刷新显示特别号码界面
			mListView.setAdapter(null);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	protected class LotteryAdapter extends ArrayAdapter<Integer> {

		public LotteryAdapter(ArrayList<Integer> lotterys) {
			super(mContext, android.R.layout.simple_list_item_1, lotterys);
		}

		@Override
		public int getCount() {
			// Both branches return super.getCount(). With an empty list this is 0, so the callers'
			// setSelection receives −1.
			return super.getCount() == 0 ? 0 : super.getCount();
		}

		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("speed","getViewstart："+"position = "+position);
			int lotteryId = getItem(position);
			// lotteryId is a key into mLotteries, not a position in the list.
			Lottery l = mLotteries.get(lotteryId);


			/**
			 * 有时需要增加一个像素
			 */
			_Height = mRealCellheight;

			// A first_tag of 2 marks views built here, and their cached cell array is reused. A
			// view tagged 1 is inflated again rather than reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_chartold1k10, null);
				convertView.setTag(R.id.first_tag, 2);
				mTextViewList = new TextView[32];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
			} else if ((Integer)convertView.getTag(R.id.first_tag) == 1) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_chartold1k10, null);
				convertView.setTag(R.id.first_tag, 2);
				mTextViewList = new TextView[32];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
				// Only in this branch, positions that are multiples of mAddOnePxNo get one extra
				// pixel. For example, with mAddOnePxNo = 3, positions 0, 3 and 6 are one pixel
				// taller. The modulo requires mAddOnePxNo to be nonzero.
				if (_Height != 0 && position % mAddOnePxNo == 0) {
					_Height++;
				}
			} else {
				Log.d("getView","****** 直接获取 mTextViewList");
				mTextViewList = (TextView[])convertView.getTag(R.id.second_tag);
			}

			/**
			 * 小球
			 */
			RowBallChartold1k10 rowBall = (RowBallChartold1k10)convertView.findViewById(R.id.row_ball);
			ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
			rowBallParams.height = _Height;
			rowBall.setLayoutParams(rowBallParams);

			LinearLayout item = (LinearLayout)convertView.findViewById(R.id.listLayout1);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.height = _Height;
			item.setLayoutParams(params);

			// Only the last row hands its draw to setLottery.
			if (position == getCount() - 1) {
				setLottery(l);
			}

			mTextViewList[0].setText(l.getShortPeriodString());
			mTextViewList[0].setTextSize(mNormalTxtSize2 * 0.99f);
			getListViewItem(position, convertView, this);

			try{
				showMissInfo(l);
			}catch (Exception e) {
				Log.d("speed","showMissInfo 出错了");
			}

			Log.d("speed","getViewend："+"position = "+position);
			return convertView;
		}

	}

	/**
	 * Maps item_1…item_32 onto indexes 0…31. Index 0 is the period, 1–8 are filled from getS, and
	 * 29–31 hold statistics; 9–28 are not written in this code.
	 */
	protected void setTextViewList(View convertView) {
		mTextViewList[0] = (TextView)convertView.findViewById(R.id.item_1);
		mTextViewList[1] = (TextView)convertView.findViewById(R.id.item_2);
		mTextViewList[2] = (TextView)convertView.findViewById(R.id.item_3);
		mTextViewList[3] = (TextView)convertView.findViewById(R.id.item_4);
		mTextViewList[4] = (TextView)convertView.findViewById(R.id.item_5);
		mTextViewList[5] = (TextView)convertView.findViewById(R.id.item_6);
		mTextViewList[6] = (TextView)convertView.findViewById(R.id.item_7);
		mTextViewList[7] = (TextView)convertView.findViewById(R.id.item_8);
		mTextViewList[8] = (TextView)convertView.findViewById(R.id.item_9);

		mTextViewList[9] = (TextView)convertView.findViewById(R.id.item_10);
		mTextViewList[10] = (TextView)convertView.findViewById(R.id.item_11);
		mTextViewList[11] = (TextView)convertView.findViewById(R.id.item_12);
		mTextViewList[12] = (TextView)convertView.findViewById(R.id.item_13);
		mTextViewList[13] = (TextView)convertView.findViewById(R.id.item_14);
		mTextViewList[14] = (TextView)convertView.findViewById(R.id.item_15);
		mTextViewList[15] = (TextView)convertView.findViewById(R.id.item_16);
		mTextViewList[16] = (TextView)convertView.findViewById(R.id.item_17);
		mTextViewList[17] = (TextView)convertView.findViewById(R.id.item_18);

		mTextViewList[18] = (TextView)convertView.findViewById(R.id.item_19);
		mTextViewList[19] = (TextView)convertView.findViewById(R.id.item_20);
		mTextViewList[20] = (TextView)convertView.findViewById(R.id.item_21);
		mTextViewList[21] = (TextView)convertView.findViewById(R.id.item_22);
		mTextViewList[22] = (TextView)convertView.findViewById(R.id.item_23);
		mTextViewList[23] = (TextView)convertView.findViewById(R.id.item_24);
		mTextViewList[24] = (TextView)convertView.findViewById(R.id.item_25);
		mTextViewList[25] = (TextView)convertView.findViewById(R.id.item_26);
		mTextViewList[26] = (TextView)convertView.findViewById(R.id.item_27);

		mTextViewList[27] = (TextView)convertView.findViewById(R.id.item_28);
		mTextViewList[28] = (TextView)convertView.findViewById(R.id.item_29);
		mTextViewList[29] = (TextView)convertView.findViewById(R.id.item_30);
		mTextViewList[30] = (TextView)convertView.findViewById(R.id.item_31);
		mTextViewList[31] = (TextView)convertView.findViewById(R.id.item_32);
	}

	protected void getListViewItem(int position, View convertView, LotteryAdapter adapter) {

		int lotteryId = adapter.getItem(position);
		Lottery l = mLotteries.get(lotteryId);

		// Cell i+1 shows getS(i), so draw values 0–7 land in cells 1–8.
		for (int i = 0; i < 8; i++) {
			mTextViewList[i + 1].setText(l.getS(i));
			mTextViewList[i + 1].setTextSize(mNormalTxtSize2 * 0.99f);
		}
		mTextViewList[29].setText("" + l.getDuplicate());
		mTextViewList[30].setText("" + l.getSpan());
		mTextViewList[31].setText("" + l.getmRatioOfOdd());

		mTextViewList[29].setTextSize(mNormalTxtSize2 * 0.99f);
		mTextViewList[30].setTextSize(mNormalTxtSize2 * 0.99f);
		mTextViewList[31].setTextSize(mNormalTxtSize2 * 0.99f);

		mTextViewList[30].setTextScaleX(0.8f);
		mTextViewList[31].setTextScaleX(0.8f);

		RowBallChartold1k10 rowBall = (RowBallChartold1k10)convertView.findViewById(R.id.row_ball);
		// The ball row gets the eight getN values and the layout name "1" from getLayoutName.
		rowBall.setNumbers(l.getN(0), l.getN(1), l.getN(2), l.getN(3), l.getN(4), l.getN(5), l.getN(6), l.getN(7), getLayoutName());
		ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
		rowBallParams.height = _Height;
		rowBall.setLayoutParams(rowBallParams);
	}

	private void showMissInfo(Lottery l) {
	}

	@Override
	public void getTime(){

		// With Settings.ID equal to 0, a not-logged-in notice is shown and the countdown is
		// replaced by dashes.
		if(Settings.ID==0){

			try {
				mYiLouTextView2.setText("您未登录，数据将不会自动更新，请按菜单键选择注册登录！");
				mYiLouTextView2.setTextColor(Color.parseColor("#FF00FF"));
			} catch (Exception e) {
			}
			mTextTime.setText("-----");

		}else {

			mTime.setToNow();//设置时间为当前系统时间
			// Converts the current time to seconds since midnight and subtracts it from mEndTime.
			// For example, with mEndTime 36000 and the time 9:58:30, stime is 35910 and
			// leftSeconds is 90, giving h=0, m=1, s=30.
			int stime = mTime.hour * 60 * 60 + mTime.minute * 60 + mTime.second;
			int leftSeconds = mEndTime - stime;
			int h = leftSeconds / 3600;
			int m = (leftSeconds - h * 3600) / 60;
			int s = leftSeconds - h * 3600 - m * 60;

			try {
				// getYilou2 gets s before the sign check below, so a negative s can reach it.
				mYiLouTextView2.setText(getYilou2(s));
			} catch (Exception e) {
			}

			mTextTime.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			mTextTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Common.changePx2Px(25));

			// A negative remainder means the end time has passed, and the waiting message replaces
			// the countdown.
			if (leftSeconds < 0) {
				mTextTime.setText("正在等待开奖结果...");
			} else {
				if (h > 0) {

					String txt = " " + mPeriod + " 期开奖还剩 " + mDecimalFormat.format(h) + "小时";
					int txtLen = txt.length();
					// Colours the last four characters of the hours text.
					mTextTime.setText(TextUtil.changeTextColor(txt, txtLen - 4, txtLen, Color.parseColor("#FF7501")));

				} else {

					String txt = mPeriod + " 期开奖还剩 " + mDecimalFormat.format(m) + "："
							+ mDecimalFormat.format(s);
					int txtLen = txt.length();
					// Colours the last five characters, for example "01：30" when minutes and
					// seconds are formatted as two digits.
					mTextTime.setText(TextUtil.changeTextColor(txt, txtLen - 5, txtLen, Color.parseColor("#FF7501")));
				}
			}
		}
	}
	
	@Override
	protected void executeUpdateMsg() {
		// Rebuilds the adapter over the same mLotteryIds, reloads getHot, and scrolls to the
		// newest row.
		mAdapter = null;
		mAdapter = new LotteryAdapter(mLotteryIds);
		mListView.setAdapter(mAdapter);
		getHot();
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	protected String getLayoutName() {
		return "1";
	}
	
	@Override
	protected int getPageIndex(){
		return 0;
	}
	
	@Override
	protected String getPageAnalyticsName(){
		return "老界面1";
	}
	
	/**
	 * Only message code 1 does anything here: it refreshes the countdown through getTime. Other
	 * codes are passed on unchanged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getTime();
				break;
			}
			super.handleMessage(msg);
		}

	};

}
