/*
 * Shows lottery draws as a dark-themed chart: a list with one row per draw, a row of 20 hot-count
 * cells, and the eight drawn numbers of each draw. onCreate and onResume size the cells from the
 * screen height, attach a LotteryAdapter over mLotteryIds and scroll to the newest row. getView
 * fills each row, and getListViewItem adds the per-draw statistics and the ball strip. The adapter
 * and setTextViewList share the inherited mTextViewList array, so it must be set for a row before
 * getListViewItem runs. getHot tallies how often each number 1–20 came up in the last 30 draws,
 * and showHot colours each count by its size.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardaza.chart.RowBallBlack;
import com.gardaza.k10.Lottery;
import com.gardaza.k10.R;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.util.ArrayList;
import java.util.Vector;

public class ChartBlackActivity extends BaseChartActivity {
	/**
	 * Replaced by a new adapter in executeUpdateMsg when the sort type is 0, so any code holding
	 * an older reference may see a detached adapter.
	 */
	protected LotteryAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.chartblack;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cell size is scaled from a 1080-pixel reference height; for example, a 1920-pixel
		// screen gives 1920*30/1080 = 53 px, which is then converted to dip for calcCellheight.
		int width = Settings.screenHeight  * 30 / 1080;
		
		float kuandu = Common.px2dip(mContext, width);
		
		calcCellheight(kuandu);
		
		mAdapter = new LotteryAdapter(mLotteryIds);
		mListView.setAdapter(mAdapter);
		// Selecting the last position opens the chart at the newest draw.
		mListView.setSelection(mAdapter.getCount()-1);
		mListView.setDivider(null);
		
		getHot();

		Vector<FrameLayout> _vt = new Vector<FrameLayout>();
		
		_vt.add((FrameLayout)findViewById(R.id.idFramt1));
		_vt.add((FrameLayout)findViewById(R.id.idFramt2));
		_vt.add((FrameLayout)findViewById(R.id.idFramt3));
		_vt.add((FrameLayout)findViewById(R.id.idFramt4));
		_vt.add((FrameLayout)findViewById(R.id.idFramt5));
		_vt.add((FrameLayout)findViewById(R.id.idFramt6));
		_vt.add((FrameLayout)findViewById(R.id.idFramt7));
		_vt.add((FrameLayout)findViewById(R.id.idFramt8));
		_vt.add((FrameLayout)findViewById(R.id.idFramt9));
		_vt.add((FrameLayout)findViewById(R.id.idFramt10));
		_vt.add((FrameLayout)findViewById(R.id.idFramt11));
		_vt.add((FrameLayout)findViewById(R.id.idFramt12));
		_vt.add((FrameLayout)findViewById(R.id.idFramt13));
		_vt.add((FrameLayout)findViewById(R.id.idFramt14));
		_vt.add((FrameLayout)findViewById(R.id.idFramt15));
		_vt.add((FrameLayout)findViewById(R.id.idFramt16));
		_vt.add((FrameLayout)findViewById(R.id.idFramt17));
		_vt.add((FrameLayout)findViewById(R.id.idFramt18));
		_vt.add((FrameLayout)findViewById(R.id.idFramt19));
		_vt.add((FrameLayout)findViewById(R.id.idFramt20));
		
		// Any exception thrown while colouring this label is ignored, so setup continues with the
		// default colour.
		try {
			mYiLouTextView2.setTextColor(Color.parseColor("#ffffff"));
		} catch (Exception e) {
		}
		
		// Applies the ball cell margins and recomputes the hot counts a second time, after the
		// adapter is attached.
		resetYuXuan();
	}

	/**
	 * Applies a side margin to all 20 hot-count frames so their content lines up with the ball
	 * columns, then refreshes the hot counts.
	 */
	private void resetYuXuan() {
		Vector<FrameLayout> _vt = new Vector<FrameLayout>();

		_vt.add((FrameLayout) findViewById(R.id.idFramt1));
		_vt.add((FrameLayout) findViewById(R.id.idFramt2));
		_vt.add((FrameLayout) findViewById(R.id.idFramt3));
		_vt.add((FrameLayout) findViewById(R.id.idFramt4));
		_vt.add((FrameLayout) findViewById(R.id.idFramt5));
		_vt.add((FrameLayout) findViewById(R.id.idFramt6));
		_vt.add((FrameLayout) findViewById(R.id.idFramt7));
		_vt.add((FrameLayout) findViewById(R.id.idFramt8));
		_vt.add((FrameLayout) findViewById(R.id.idFramt9));
		_vt.add((FrameLayout) findViewById(R.id.idFramt10));
		_vt.add((FrameLayout) findViewById(R.id.idFramt11));
		_vt.add((FrameLayout) findViewById(R.id.idFramt12));
		_vt.add((FrameLayout) findViewById(R.id.idFramt13));
		_vt.add((FrameLayout) findViewById(R.id.idFramt14));
		_vt.add((FrameLayout) findViewById(R.id.idFramt15));
		_vt.add((FrameLayout) findViewById(R.id.idFramt16));
		_vt.add((FrameLayout) findViewById(R.id.idFramt17));
		_vt.add((FrameLayout) findViewById(R.id.idFramt18));
		_vt.add((FrameLayout) findViewById(R.id.idFramt19));
		_vt.add((FrameLayout) findViewById(R.id.idFramt20));

		// 奖球宽度
		int _cellWith = (int) (Common
				.dip2px(mContext, Common.getHeightDip(mContext) / 1080f) * 700 / 20);
		// 球宽度
		int _ballWith = _cellWith;
		// 间隔像素
		int _px = (int) ((_cellWith - _ballWith * 0.8) / 2);

		// Because _ballWith equals _cellWith, each side margin comes to a tenth of the cell width;
		// for example, a 35 px cell gives (35 - 28) / 2 = 3.5, which is truncated to 3 px.
		for (int _i = 0; _i < _vt.size(); _i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _vt
					.get(_i).getLayoutParams();
			lp.setMargins(_px, 0, _px, 0);
			_vt.get(_i).setLayoutParams(lp);
		}

		getHot();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The list and sizes are rebuilt only when loadLayoutSettings reports a change. Setting
		// the adapter to null first makes the list drop its recycled rows so they are inflated
		// again with the new sizes.
		if(loadLayoutSettings()){
			mListView.setAdapter(null);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mAdapter.getCount() - 1);
			resetYuXuan();
			
			int width = Settings.screenHeight * 30 / 1080;
			
			float kuandu = Common.px2dip(mContext, width);
			
			calcCellheight(kuandu);
		}
	}
	
	@Override
	public void getHot() {
		// Index n-1 holds the count for number n, so every drawn number must lie in 1..20.
		int[] countList = new int[20];

		try {
			int totalLotteryCount = mLotteries.size();
			int lastLotteryIndex;
			Lottery lottery;
			// Walks back from the newest draw over 30 draws, 8 numbers each. With fewer draws, or
			// an out-of-range number, the exception ends the tally and the counts gathered so far
			// are still shown.
			for (int i = 0; i < 30; i++) {
				lastLotteryIndex = totalLotteryCount - 1 - i;
				lottery = mLotteries.get(lastLotteryIndex);
				for (int j = 0; j < 8; j++) {
					countList[lottery.getN(j) - 1]++;
				}
			}
		} catch (Exception e) {
		}
		
		showHot(mHot1, countList[0]);
		showHot(mHot2, countList[1]);
		showHot(mHot3, countList[2]);
		showHot(mHot4, countList[3]);
		showHot(mHot5, countList[4]);
		showHot(mHot6, countList[5]);
		showHot(mHot7, countList[6]);
		showHot(mHot8, countList[7]);
		showHot(mHot9, countList[8]);
		showHot(mHot10, countList[9]);
		showHot(mHot11, countList[10]);
		showHot(mHot12, countList[11]);
		showHot(mHot13, countList[12]);
		showHot(mHot14, countList[13]);
		showHot(mHot15, countList[14]);
		showHot(mHot16, countList[15]);
		showHot(mHot17, countList[16]);
		showHot(mHot18, countList[17]);
		showHot(mHot19, countList[18]);
		showHot(mHot20, countList[19]);
	}
	
	@Override
	public void showHot(TextView textView, int hot) {
		Common.changeTxtType("GuardianEgyp.otf", textView, mContext);
		// Thirty draws of eight numbers give 240 hits over 20 numbers, an average of 12. So 20 or
		// more gets the hot colour, 10–19 the neutral grey, and below 10 the green.
		if (hot >= 20) {
			textView.setTextColor(Color.parseColor("#ff4918"));
		} else if (hot >= 10) {
			textView.setTextColor(Color.parseColor("#a4a4a4"));
		} else {
			textView.setTextColor(Color.parseColor("#68bd2e"));
		}
		textView.setText(hot + "");
		// The size is scaled against a 1080-pixel reference height, like the cell widths.
		textView.setTextSize(Common.px2dip(mContext, 26) * screenHeight / 1080);
		textView.setTextScaleX((float) 0.80);
		textView.setMaxLines(1);
	}
	
	/**
	 * Fills slots 0–19 from item_1..item_20: slot 0 is the period, 1–8 are the drawn numbers, and
	 * 17–19 are the statistics set in getListViewItem.
	 */
	protected void setTextViewList(View convertView) {
		mTextViewList[0] = (TextView)convertView. findViewById(R.id.item_1);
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
		
		_typeface = Typeface.createFromAsset(mContext.getAssets(), "bold.ttf");
	}

	/**
	 * Looks up the row's draw through the adapter's id list, then writes the duplicate, span and
	 * odd-ratio values and passes the eight numbers and layout name "4" to the ball strip.
	 */
	protected void getListViewItem(int position, View convertView, LotteryAdapter adapter) {
		int lotteryId = adapter.getItem(position);
		Lottery l = mLotteries.get(lotteryId);
		
		mTextViewList[17].setText(l.getDuplicate() + "");
		mTextViewList[18].setText(l.getSpan() + "");
		mTextViewList[19].setText(l.getmRatioOfOdd() + "");
		
		mTextViewList[17].setTextSize(mNormalTxtSize2);
		// For example, with mNormalTxtSize2 = 38 this gives 38/38*28*1.2 = 33.6, smaller than the
		// two neighbouring columns.
		mTextViewList[18].setTextSize(mNormalTxtSize2/38*28*1.2f);
		mTextViewList[19].setTextSize(mNormalTxtSize2);
		
		mTextViewList[0].setTextSize(mNormalTxtSize * 0.8f);
		
		RowBallBlack mRowBall = (RowBallBlack) convertView.findViewById(R.id.row_ball);
		mRowBall.setNumbers(l.getN(0), l.getN(1), l.getN(2), l.getN(3), l.getN(4), l.getN(5), l.getN(6), l.getN(7), getLayoutName());
	}

	protected class LotteryAdapter extends ArrayAdapter<Integer> {
		public LotteryAdapter(ArrayList<Integer> lotterys) {
			super(mContext, android.R.layout.simple_list_item_1, lotterys);
		}

		@Override
		public int getCount() {
			// Both branches return the count of the underlying list.
			if (super.getCount() == 0) {
				return 0;
			}
			return super.getCount();
		}
		
		/**
		 * 根据像素情况分配单元高度
		 * @param position 第几个单元
		 * @param convertView
		 */
		private void calcCellHeight(int position, View convertView){
			// Rows at positions 0, n, 2n, … get one extra pixel; for example, with mAddOnePxNo =
			// 3, rows 0, 3 and 6 are one pixel taller. A value of 0 turns this off and also avoids
			// a modulo by zero. Heights are set only when a row is inflated, so a recycled view
			// keeps the height of the row it was built for.
			int _Height = mRealCellheight;
			if (mAddOnePxNo != 0
					&& position % mAddOnePxNo == 0) {
				_Height++;
			}
			
			LinearLayout item = (LinearLayout) convertView
					.findViewById(R.id.listLayout1);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.height = _Height;
			item.setLayoutParams(params);
			
			RowBallBlack rowBall = (RowBallBlack) convertView
					.findViewById(R.id.row_ball);
			ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
			rowBallParams.height = _Height;
			rowBall.setLayoutParams(rowBallParams);
		}

		@Override
		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cleared so that each branch below must supply the array for this row, either a new
			// one or the one cached on the view.
			mTextViewList = null;
			int lotteryId = getItem(position);
			
			Lottery l = mLotteries.get(lotteryId);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_chartblack, null);
				// Tag value 2 marks views built from this layout; a recycled view tagged 1 comes
				// from another layout and is inflated again instead of being reused.
				convertView.setTag(R.id.first_tag, 2);
				mTextViewList = new TextView[20];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
				calcCellHeight(position, convertView);
			} else {
				int viewType = (Integer) convertView.getTag(R.id.first_tag);
				if (viewType == 1) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.list_item_chartblack, null);
					convertView.setTag(R.id.first_tag, 2);
					mTextViewList = new TextView[20];
					setTextViewList(convertView);
					calcCellHeight(position, convertView);
				} else {
					mTextViewList = (TextView[]) convertView.getTag(R.id.second_tag);
				}
			}
			
			View view1 = convertView.findViewById(R.id.yanse_01);
			View view2 = convertView.findViewById(R.id.yanse_2);
			View view3 = convertView.findViewById(R.id.yanse_3);
			View view4 = convertView.findViewById(R.id.yanse_4);
			view1.setBackgroundColor(Color.parseColor("#000000"));
			view2.setBackgroundColor(Color.parseColor("#000000"));
			view3.setBackgroundColor(Color.parseColor("#000000"));
			view4.setBackgroundColor(Color.parseColor("#000000"));
			
			// Uses the last digit of the short period: digits 6–9 and 0 get one pair of shades and
			// 1–5 the other, so the rows alternate in bands of five. For example, period 37 gets
			// the first pair and period 34 the second.
			if (Integer.parseInt(l.getShortPeriodString()) % 10 > 5
					| Integer.parseInt(l.getShortPeriodString()) % 10 == 0) {
				view1.setBackgroundColor(Color.parseColor("#222222"));
				view2.setBackgroundColor(Color.parseColor("#1b1b1b"));
				view3.setBackgroundColor(Color.parseColor("#222222"));
				view4.setBackgroundColor(Color.parseColor("#1b1b1b"));
			} else {
				view1.setBackgroundColor(Color.parseColor("#1c1c1c"));
				view2.setBackgroundColor(Color.parseColor("#171717"));
				view3.setBackgroundColor(Color.parseColor("#1c1c1c"));
				view4.setBackgroundColor(Color.parseColor("#171717"));
			}
			
			View view = convertView.findViewById(R.id.line);
			// Periods whose value mod 5 is 1 (1, 6, 11, …) start a band and get the lighter
			// separator. Period 1 then overrides that with the accent colour.
			if (Integer.parseInt(l.getShortPeriodString()) % 5 - 1 == 0) {
				view.setBackgroundColor(Color.parseColor("#3b3b3b"));
			} else {
				view.setBackgroundColor(Color.parseColor("#272727"));
			}
			if (Integer.parseInt(l.getShortPeriodString()) == 1) {
				view.setBackgroundColor(Color.parseColor("#cba777"));
			}
			
			int _i;
			
			//如果是最后一期，则默认选中
			if (position == getCount() - 1) {
				lotteryId = getItem(getCount() - 1);
				l = mLotteries.get(lotteryId);
				setLottery(l);
			}
			
			// Only this pass sets the text size of the number cells.
			for (_i = 1; _i <= 8; _i++) {
				mTextViewList[_i].setText(Common.NUMBER_STRING4[l.getN(_i - 1)].trim());
				mTextViewList[_i].setTextSize(mNormalTxtSize2 * 0.85f);
			}
			
			// Reloads this row's own draw so the period and numbers written below always match the
			// position.
			lotteryId = getItem(position);
			l = mLotteries.get(lotteryId);
			
			mTextViewList[0].setText(l.getShortPeriodString());
			
			for (_i = 1; _i <= 8; _i++) {
				mTextViewList[_i].setText(Common.NUMBER_STRING4[l.getN(_i - 1)].trim());
			}
			
			// Runs after the cell text is set, and relies on mTextViewList holding this row's
			// views.
			getListViewItem(position, convertView, this);
			
			return convertView;
		}
	}

	@Override
	protected void executeUpdateMsg() {
		// Sort type 0 rebuilds the adapter over mLotteryIds; any other sort type keeps the adapter
		// and only tells it the data changed. Both paths recompute the hot counts and scroll to
		// the newest row.
		if (Settings.get().getSortType() == 0) {
			mAdapter = null;
			mAdapter = new LotteryAdapter(mLotteryIds);
			mListView.setAdapter(mAdapter);
			getHot();
			
			mListView.setSelection(mAdapter.getCount() - 1);
		}else {

			getHot();
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	@Override
	protected String getLayoutName() {
		// Passed to RowBallBlack.setNumbers for every row.
		return "4";
	}

	@Override
	protected int getPageIndex() {
		return 3;
	}

	@Override
	protected String getPageAnalyticsName() {
		return "黑色界面";
	}
}
