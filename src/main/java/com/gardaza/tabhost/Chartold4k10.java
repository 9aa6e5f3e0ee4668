/*
 * Shows a lottery history chart as a scrolling list, one row per draw, with a countdown to the
 * next draw. Row height is computed from a fixed column layout, and each row's cells and ball
 * strip are filled from the shared lottery map. The adapter sets the shared mTextViewList field
 * for the current row before getListViewItem reads it, so getView must bind views before filling
 * any cell. onResume rebuilds the list when the page number or row count has changed.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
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

import com.gardaza.chart.RowBallChartold4k10;
import com.gardaza.k10.Lottery;
import com.gardaza.k10.R;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.others.TextUtil;

import java.util.ArrayList;

public class Chartold4k10 extends BaseChartActivity {

	protected LotteryAdapter mAdapter;
	protected TextView[] mTextViewList;

	protected int getLayoutId() {
		return R.layout.chartold3k10;
	}
	
	@Override
	protected int getPageIndex() {
		return 2;
	}

	@Override
	protected String getPageAnalyticsName() {
		return "老界面3";
	}

	@Override
	protected String getLayoutName() {
		return "3";
	}
	
	/**
	 * Replaces the adapter with one over the current id list, refreshes the hot data and scrolls
	 * so the newest row shows.
	 */
	@Override
	protected void executeUpdateMsg() {
		mAdapter = null;
		mAdapter = new LotteryAdapter(mLotteryIds);
		mListView.setAdapter(mAdapter);

		getHot();
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		mContext = this;
		// Splits 1080 less a 30dp margin across 26 columns (32 minus 6), scales that by
		// Settings.screenHeight/1080 and converts it back to dip as the cell size.
		float kuandu = Common.px2dip(
				mContext,
				((1080 - Common.dip2px(mContext, 30)) / (32 - 6))
						* 1.0f
						* Settings.screenHeight / 1080);
		calcCellheight(kuandu);
		mAdapter = new LotteryAdapter(mLotteryIds);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mAdapter.getCount() - 1);
		getHot();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Uses a non-short-circuit OR, so both fields are compared; a change in either one copies
		// the new values and rebuilds the rows.
		if (_newpagenum != mSpecialNumType | _newmCount != mCount) {
			mSpecialNumType = _newpagenum;
			mCount = _newmCount;
			float kuandu = Common.px2dip(
					mContext,
					((1080 - Common.dip2px(mContext, 30)) / (32 - 6))
							* 1.0f
							* Settings.screenHeight / 1080);
			calcCellheight(kuandu);
			// Detaching and reattaching the same adapter makes the list rebuild every row at the
			// new cell height.
			mListView.setAdapter(null);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	/**
	 * Caches the 32 cell views of one row in order, so index 0 holds item_1 and index 31 holds
	 * item_32.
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
		mTextViewList[29] = (TextView) convertView.findViewById(R.id.item_30);
		mTextViewList[30] = (TextView) convertView.findViewById(R.id.item_31);
		mTextViewList[31] = (TextView) convertView.findViewById(R.id.item_32);

	}

	/**
	 * Fills one row: cells 1 to 3 show the first three drawn numbers, and cells 29 to 31 show the
	 * duplicate count and the big and odd ratios.
	 */
	protected void getListViewItem(int position, View convertView,
			LotteryAdapter adapter) {
		int lotteryId = adapter.getItem(position);
		Lottery l = mLotteries.get(lotteryId);
		for (int _j = 1; _j <= 3; _j++) {
			mTextViewList[_j].setText(l.getN(_j - 1) + "");
			mTextViewList[_j].setBackgroundColor(Color.parseColor("#F1F1D7"));
			mTextViewList[_j]
					.setTextSize(mNormalTxtSize2 * 0.99f);
			// Narrows two-digit numbers to 80% width, so 12 is squeezed while 7 is not.
			mTextViewList[_j].setTextScaleX(l.getN(_j - 1) > 9 ? 0.8f : 1f);
		}
		mTextViewList[29].setText(l.getDuplicate() + "");
		mTextViewList[30].setText(l.getmRatioOfBig() + "");
		mTextViewList[31].setText(l.getmRatioOfOdd() + "");
		mTextViewList[29]
				.setTextSize(mNormalTxtSize2 * 0.99f);
		mTextViewList[30]
				.setTextSize(mNormalTxtSize3 * 0.99f);
		mTextViewList[31]
				.setTextSize(mNormalTxtSize3 * 0.99f);
		RowBallChartold4k10 rowBall = (RowBallChartold4k10) convertView
				.findViewById(R.id.row_ball);
		// Passes the first eight numbers and this page's layout name "3" to the ball strip.
		rowBall.setNumbers(l.getN(0), l.getN(1), l.getN(2), l.getN(3),
				l.getN(4), l.getN(5), l.getN(6), l.getN(7), getLayoutName());

		ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
		rowBallParams.height = _Height;
		rowBall.setLayoutParams(rowBallParams);

	}

	/**
	 * Items are lottery ids, which are resolved through mLotteries whenever a row is drawn.
	 */
	protected class LotteryAdapter extends ArrayAdapter<Integer> {
		public LotteryAdapter(ArrayList<Integer> lotterys) {
			super(mContext, android.R.layout.simple_list_item_1, lotterys);
		}

		@Override
		public int getCount() {
			return super.getCount() == 0 ? 0 : super.getCount();
		}

		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int lotteryId = getItem(position);
			Lottery l = mLotteries.get(lotteryId);
			// Starts every row at the computed cell height, and the re-inflate branch below may
			// add one pixel.
			_Height = mRealCellheight;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_chartold4k10, null);
				// first_tag value 2 marks a row inflated from this layout, and second_tag keeps
				// its cell array for reuse.
				convertView.setTag(R.id.first_tag, 2);
				mTextViewList = new TextView[32];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
			} else if ((Integer) convertView.getTag(R.id.first_tag) == 1) {

				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_chartold4k10, null);
				convertView.setTag(R.id.first_tag, 2);
				mTextViewList = new TextView[32];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
				// Adds one pixel on every mAddOnePxNo-th position; with a value of 3, positions 0,
				// 3 and 6 get the extra pixel.
				if (_Height != 0 && position % mAddOnePxNo == 0) {
					_Height++;
				}
			} else {
				mTextViewList = (TextView[]) convertView
						.getTag(R.id.second_tag);
			}
			RowBallChartold4k10 rowBall = (RowBallChartold4k10) convertView
					.findViewById(R.id.row_ball);
			ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
			rowBallParams.height = _Height;
			rowBall.setLayoutParams(rowBallParams);

			LinearLayout item = (LinearLayout) convertView
					.findViewById(R.id.listLayout1);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.height = _Height;
			item.setLayoutParams(params);
			// Only the last row, the newest draw, passes its lottery to setLottery.
			if (position == getCount() - 1) {
				setLottery(l);
			}

			mTextViewList[0].setText(l.getShortPeriodString());
			mTextViewList[0]
					.setTextSize(mNormalTxtSize2 * 0.99f);
			getListViewItem(position, convertView, this);
			return convertView;

		}

	}

	/**
	 * Message code 1 refreshes the countdown, and other codes are ignored.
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



	// 获取距离开奖的时间
	@Override
	public void getTime() {
		// When the user ID is 0, a not-logged-in notice replaces the countdown and the time shows
		// dashes.
		if (Settings.ID == 0) {
			try {
				mYiLouTextView2.setText("您未登录，数据将不会自动更新，请按菜单键选择注册登录！");
				mYiLouTextView2.setTextColor(Color.parseColor("#FF00FF"));
			} catch (Exception e) {
			}
			mTextTime.setText("-----");
		} else {

			mTime.setToNow();
			// Seconds since midnight; at 10:00:05 this gives 36005.
			int currentTime = mTime.hour * 60 * 60 + mTime.minute * 60
					+ mTime.second;
			int n = mEndTime - currentTime;
			// Splits the remaining seconds; n = 3725 gives h = 1, m = 2, s = 5.
			int h = n / 3600;
			int m = (n - h * 3600) / 60;
			int s = n - h * 3600 - m * 60;
			try {
				mYiLouTextView2.setText(getYilou2(s));
			} catch (Exception e) {
			}
			mTextTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mTextTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					Common.changePx2Px(25));
			// A negative remainder means the end time has passed, so a waiting message shows.
			if (n < 0) {
				mTextTime.setText("正在等待开奖结果...");
			} else if (h > 0) {
				String t = mPeriod + " 期开奖还剩 "
						+ mDecimalFormat.format(h) + "小时";
				// Only whole hours are shown here, and the last four characters are colored
				// orange.
				mTextTime.setText(TextUtil.changeTextColor(
						t, t.length() - 4, t.length(), Color.parseColor("#FF7501")));
			} else {
				String t = mPeriod + " 期开奖还剩 "
						+ mDecimalFormat.format(m) + "："
						+ mDecimalFormat.format(s);
				// Colors the last five characters, the minutes, the separator and the seconds.
				mTextTime.setText(TextUtil.changeTextColor(
						t, t.length() - 5, t.length(), Color.parseColor("#FF7501")));
			}

		}
	}

}
