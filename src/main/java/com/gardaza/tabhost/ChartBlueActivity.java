/*
 * Displays a scrolling chart of lottery draws, one list row per draw with eight drawn numbers,
 * extra statistics and a RowBallBlue strip, plus a header row that counts how often each number 1
 * to 20 came up in the last 30 draws. LotteryAdapter maps each list position to an id in
 * mLotteryIds, reads that Lottery from mLotteries, and fills the row through setTextViewList and
 * getListViewItem. Those two methods share the mTextViewList field, so getView must point it at
 * the current row's views before calling them. onCreate, onResume and executeUpdateMsg rebuild or
 * refresh the adapter, scroll to the newest draw and recompute the hot counts.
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

import com.gardaza.chart.RowBallBlue;
import com.gardaza.k10.Lottery;
import com.gardaza.k10.R;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.util.ArrayList;
import java.util.Vector;

public class ChartBlueActivity extends BaseChartActivity {

	/**
	 * Holds the 20 text cells of whichever row getView is filling, not one fixed row; getView
	 * reassigns it for every row.
	 */
	protected TextView[] mTextViewList;
	protected LotteryAdapter mAdapter;
	/**
	 * Its items are ids into mLotteries, not list positions, so every lookup goes through getItem
	 * first.
	 */
	protected class LotteryAdapter extends ArrayAdapter<Integer>{
		public LotteryAdapter(ArrayList<Integer> lotterys) {
			super(ChartBlueActivity.this.mContext, android.R.layout.simple_list_item_1, lotterys);
		}
		
		@Override
		public int getCount() {
			return super.getCount() == 0 ? 0 : super.getCount();
		}
		
		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Converts the list position to a lottery id, then fetches the draw that id names.
			int lotteryId = getItem(position);
			final Lottery l = mLotteries.get(lotteryId);
			if (null == convertView) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_chartblue, null);
				// Tag 2 marks a row built by this adapter, and second_tag caches its 20 TextViews
				// so a recycled row can skip findViewById.
				convertView.setTag(R.id.first_tag, 2);
				//重新设置组件
				mTextViewList = new TextView[20];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);

				// Rows built in this branch keep the base cell height; only the tag-1 branch below
				// adds the extra pixel.
				int _Height =  mRealCellheight;
				RowBallBlue rowBall;
				rowBall = (RowBallBlue) convertView.findViewById(R.id.row_ball);
				ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
				rowBallParams.height = _Height;
				rowBall.setLayoutParams(rowBallParams);
				
				LinearLayout item = (LinearLayout) convertView.findViewById(R.id.listLayout1);
				ViewGroup.LayoutParams params = item.getLayoutParams();
				params.height = _Height;
				item.setLayoutParams(params);
			}
			else if ((Integer)convertView.getTag(R.id.first_tag) == 1) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_chartblue,null);
				convertView.setTag(R.id.first_tag, 2);
				mTextViewList = new TextView[20];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
				int _Height =  mRealCellheight;
				//每隔 mAddOnePxNo 行增加1像素高度
				if (_Height != 0 && (position % mAddOnePxNo) == 0) {
					_Height += 1;
				}
				RowBallBlue rowBall;
				rowBall = (RowBallBlue) convertView.findViewById(R.id.row_ball);
				ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
				rowBallParams.height = _Height;
				rowBall.setLayoutParams(rowBallParams);
				
				LinearLayout item = (LinearLayout) convertView.findViewById(R.id.listLayout1);
				ViewGroup.LayoutParams params = item.getLayoutParams();
				params.height = _Height;
				item.setLayoutParams(params);
			}
			else { 
				// Reuses the cell array cached on a row built earlier, so mTextViewList points at
				// this row's views.
				mTextViewList = (TextView[])convertView.getTag(R.id.second_tag);
			}
			
			View lineView1=convertView.findViewById(R.id.yanse_1);
			View lineView2=convertView.findViewById(R.id.yanse_2);
			View lineView3=convertView.findViewById(R.id.yanse_3);
			View lineView4=convertView.findViewById(R.id.yanse_4);
			// Resets all four stripes to black first, so a recycled row never keeps the colours of
			// the draw it showed before.
			lineView1.setBackgroundColor(Color.parseColor("#000000"));
			lineView2.setBackgroundColor(Color.parseColor("#000000"));
			lineView3.setBackgroundColor(Color.parseColor("#000000"));
			lineView4.setBackgroundColor(Color.parseColor("#000000"));
			
						//odd是单数，even是双数
						if(Integer.parseInt(l.getShortPeriodString())%2 >0)//单数
						{
							lineView4.setBackgroundColor(Color.parseColor("#fff9e0"));
							lineView1.setBackgroundColor(Color.parseColor("#d8f2ff"));
							lineView2.setBackgroundColor(Color.parseColor("#fff9e0"));
							lineView3.setBackgroundColor(Color.parseColor("#eef9ff"));
						}
						else
						{
							lineView4.setBackgroundColor(Color.parseColor("#fff4c8"));
							lineView1.setBackgroundColor(Color.parseColor("#a6e1ff"));
							lineView2.setBackgroundColor(Color.parseColor("#fff4c8"));
							lineView3.setBackgroundColor(Color.parseColor("#def4ff"));
						}
						
						View lineView = convertView.findViewById(R.id.line);
						//借用这个数据的变化，修改对应的内容行间隔的颜色
						if((Integer.parseInt(l.getShortPeriodString())%5-1 == 0) ){
							lineView.getLayoutParams().height = 1;
							lineView.setBackgroundColor(Color.parseColor("#00a0e9"));
							
						}else{
							lineView.getLayoutParams().height = 0;
							lineView.setBackgroundColor(Color.parseColor("#cccccc"));
						}
						
						//第1期的分隔线是深红色
						if(Integer.parseInt(l.getShortPeriodString())==1){
							
							lineView.setBackgroundColor(Color.parseColor("#CC3300"));
							lineView.getLayoutParams().height = 2;
						}
			
			// Only the last row, the newest draw, is passed to setLottery.
			if(position == getCount()-1) {
				//选号信息
				lotteryId = getItem(position);
				final Lottery l1 = mLotteries.get(lotteryId);
				setLottery(l1);
			}

			for(int _i=1;_i<=8;_i++)
			{
				mTextViewList[_i].setTextSize(mNormalTxtSize2*0.85f);
			}
			lotteryId = getItem(position);
			final Lottery l1 = mLotteries.get(lotteryId);
			// Cell 0 shows the short period; cells 1 to 8 show the eight numbers, looked up in
			// NUMBER_STRING4 by their value.
			mTextViewList[0].setText(l1.getShortPeriodString());	
			//一次设置
			for(int _i=1;_i<=8;_i++)
			{
				mTextViewList[_i].setText(Common.NUMBER_STRING4[l1.getN(_i - 1)].trim());
			}
			
			// Applies colours, statistics and the ball strip, and sets the number cells again; it
			// needs mTextViewList to already point at this row.
			getListViewItem(position,convertView,this);//填入数据
			
			return convertView;
		}
	}
	
	@Override
	protected String getLayoutName() {
		// Passed to RowBallBlue.setNumbers as the layout selector for the ball strip.
		return "5";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chartblue;
	}
	
	@Override
	protected int getPageIndex() {
		return 4;
	}
	
	@Override
	protected String getPageAnalyticsName() {
		return "蓝色界面";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the list at its last row, so the newest draw is visible first, and removes
		// dividers because rows draw their own separator lines.
		mAdapter = new LotteryAdapter(mLotteryIds);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mAdapter.getCount() -1);
		mListView.setDivider(null);

		resetYuXuan();
		
		// Any exception from this colour change is caught and ignored.
		try {
			mYiLouTextView2.setTextColor(Color.parseColor("#272727"));
		} catch (Exception e) {
		}
		
		// Scales 30px at a 1080px reference height to the real screen height, converts it to dip,
		// and uses it to size the cells.
		float kuandu=Common.px2dip(mContext,Settings.screenHeight*30/1080);
		
		calcCellheight(kuandu);

	}
	
	/**
	 * Spaces the 20 header frames and then fills their hot counts.
	 */
	private void resetYuXuan()
	{
		Vector<FrameLayout> _vt=new Vector<FrameLayout>();
		_vt.add((FrameLayout) findViewById(R.id.idFramt1)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt2)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt3)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt4)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt5)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt6)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt7)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt8)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt9)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt10)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt11)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt12)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt13)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt14)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt15)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt16)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt17)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt18)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt19)) ;
		_vt.add((FrameLayout) findViewById(R.id.idFramt20)) ;

		// Each cell takes 700/20 = 35 reference units of the scaled height; since the ball is as
		// wide as the cell, the margin is 10% of the cell, e.g. cell 35px gives (35 − 28) / 2 =
		// 3px on each side.
		int _cellWith=(int) (Common.dip2px(mContext, Common.getHeightDip(mContext)/1080f ) * 700/20);
		int _ballWith=_cellWith;
		int _px=(int) ((_cellWith-_ballWith*0.8)/2);
	    for (int _i = 0; _i < _vt.size(); _i++) {
	    	ViewGroup.LayoutParams _lp_cell= _vt.get(_i).getLayoutParams();
		    // The cast requires every frame's parent to be a LinearLayout; any other parent would
		    // throw ClassCastException.
		    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _lp_cell;  
	       lp.setMargins(_px, 0, _px, 0);

	       _vt.get(_i).setLayoutParams(lp);
	    }
	    //选出蓝色区域的热 早遗 情况
	    getHot();
	}
	
	/**
	 * 统计最近30期每个数字的出现次数并显示
	 */
	@Override
	public void getHot() {
		// Index n − 1 counts number n, so numbers are expected in 1..20; over 30 draws of 8
		// numbers each, one count can reach at most 30.
		int[] countList = new int[20];
		
		try {
			int totalLotteryCount = mLotteries.size();
			for(int i = 0; i < 30; i++) {
				// Walks backwards from the newest draw; with fewer than 30 draws the index goes
				// negative and throws, and the catch keeps the counts gathered so far.
				Lottery lottery = mLotteries.get(totalLotteryCount -1 -i);
				for(int j = 0; j < 8; j++) {
					 countList[lottery.getN(j) - 1]++;
				}
			}
		}
		catch (Exception e) {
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
		// Colour bands: 20 or more hits is red, 10 to 19 grey, below 10 green; for example, a
		// count of 12 shows as grey "12".
		if (hot >= 20) {
			textView.setTextColor(Color.parseColor("#ef3c64"));
		}
		else if (hot >= 10) {
			textView.setTextColor(Color.parseColor("#a4a4a4"));
		}
		else {
			textView.setTextColor(Color.parseColor("#68bd2e"));
		}
		textView.setText(""+hot);
		// Scales a 20px text size by screenHeight over a 1080px reference.
		textView.setTextSize(Common.px2dip(mContext, 20)*screenHeight/1080);
	}
	
	protected void setTextViewList(View convertView)
	{
		// Slot k holds view item_(k+1): 0 is the period, 1 to 8 the numbers, 17 to 19 the
		// statistics.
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
		
		// Loads the typeface from assets again each time a row is inflated and stores it in the
		// shared _typeface field.
		_typeface = Typeface.createFromAsset(ChartBlueActivity.this.mContext.getAssets(), "bold.ttf");
	}
	
	protected void getListViewItem(int position,View convertView,LotteryAdapter adapter)
	{
		int lotteryId = adapter.getItem(position);
		final Lottery l = mLotteries.get(lotteryId);
		// Resets every cell to black before colouring, because recycled rows keep their old text
		// colours.
		for(int _i = 0;_i < mTextViewList.length;_i++) {
			mTextViewList[_i].setTextColor(Color.parseColor("#000000"));
		}
		// Only the first three number cells, 1 to 3, are shown in orange-red.
		mTextViewList[1].setTextColor(Color.parseColor("#f44d1f"));
		mTextViewList[2].setTextColor(Color.parseColor("#f44d1f"));
		mTextViewList[3].setTextColor(Color.parseColor("#f44d1f"));
		
		for(int _i = 1;_i <= 8;_i++) { //数字
		    mTextViewList[_i].setText(Common.NUMBER_STRING4[l.getN(_i - 1)].trim());
		    mTextViewList[_i].setTextSize(mNormalTxtSize2*0.85f);
		}
		  //多几个横坐标
		mTextViewList[17].setText(""+ l.getDuplicate()); 
		mTextViewList[18].setText(""+ l.getSpan()); 		
		mTextViewList[19].setText(""+ l.getmRatioOfOdd()+"");
		mTextViewList[17].setTextSize(mNormalTxtSize2);
		mTextViewList[18].setTextSize(mNormalTxtSize2/38*28*1.2f);
		// Span text is shrunk and narrowed to 80% width so it fits its cell.
		mTextViewList[18].setTextScaleX(0.8f);
		mTextViewList[19].setTextSize(mNormalTxtSize2);
		mTextViewList[0].setTextSize(mNormalTxtSize*0.8f);
		
		RowBallBlue rowBall = (RowBallBlue) convertView.findViewById(R.id.row_ball);
		// Passes all eight numbers to the ball strip in draw order, with this page's layout name.
		rowBall.setNumbers(l.getN(0), l.getN(1), l.getN(2), l.getN(3),l.getN(4), l.getN(5), l.getN(6),l.getN(7),getLayoutName());
	}
	
	private void showMissInfo(Lottery l)
	{
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Compares pending settings with the applied ones; if either changed, the chart is rebuilt
		// with the new values.
		boolean _isCellNumChanged=_newpagenum!=mSpecialNumType;
		boolean _isPeriodChanged=_newmCount!=mCount;
		
		if (_isCellNumChanged|_isPeriodChanged) {
			mSpecialNumType= _newpagenum;
			mCount=_newmCount;
			// Setting the adapter to null and back makes the list drop its current rows and
			// inflate them again with the new settings.
			mListView.setAdapter(null);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mAdapter.getCount() - 1);
			
			resetYuXuan();

			float kuandu=Common.px2dip(mContext,Settings.screenHeight*30/1080);
			calcCellheight(kuandu);
			
		}
	}
	
	@Override
	protected void executeUpdateMsg() {
		// Sort type 0 gets a fresh adapter over mLotteryIds; any other sort type only notifies the
		// current adapter. Either way the hot counts are recomputed and the list scrolls to the
		// last row.
		if (Settings.get().getSortType() == 0) {
			mAdapter = null;
			mAdapter = new LotteryAdapter(mLotteryIds);
			mListView.setAdapter(mAdapter);
			
			getHot();
			mListView.setSelection(mAdapter.getCount() - 1);
		}
		else {			
			getHot();
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

}
