/*
 * Displays a lottery history chart: a list of past draws with ball rows and per-draw figures, two
 * grids of miss ("遗漏") data, a strip of hot counts for numbers 1 to 20, and a countdown line with
 * a rotating miss banner. onCreate loads the draws from LotteryLab and seven dash-separated miss
 * strings from the MissFragment classes, attaches the adapters, binds SocketService and registers
 * a Receiver for its state broadcasts. The Receiver refreshes the list, grids and hot counts on
 * state 5 and only the countdown on state 0. When LotteryAdapter draws the last row it calls
 * setLottery, which fixes the next period and its end times and then calls getTime. mTextViewList
 * is shared between LotteryAdapter.getView and getListViewItem, so getView must assign it before
 * getListViewItem reads it.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardaza.chart.RowBallChartold2k10;
import com.gardaza.k10.HorizontalMenuActivity;
import com.gardaza.k10.Lottery;
import com.gardaza.k10.LotteryLab;
import com.gardaza.k10.R;
import com.gardaza.k10.SocketService;
import com.gardaza.miss.MissFragment1;
import com.gardaza.miss.MissFragment3;
import com.gardaza.miss.MissFragment5;
import com.gardaza.miss.MissFragment6;
import com.gardaza.miss.MissFragment7;
import com.gardaza.miss.MissFragment8;
import com.gardaza.miss.MissFragment9;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.others.TextUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class Chartold2k10 extends FragmentActivity {
	private GridView mGridView;
	private LinearLayout mViewLayout;
	/**
	 * Seven dash-separated miss strings. Indexes 0 to 5 feed the six rows of MyAdapter, index 6
	 * feeds MyAdapter2, and getYilou3 cycles through all seven.
	 */
	private String[] mGridList;
	private GridView mGridView2;
	protected TextView mYiLouTextView2;
	private ListView mListView;
	private Context mContext;
	protected ArrayList<Lottery> mLotteries;
	/**
	 * Backing list of LotteryAdapter; each entry is used as an index into mLotteries.
	 */
	private ArrayList<Integer> mLotteryIds;
	private Receiver mReceiver;
	private TextView mName, mTextTime;
	protected TextView[] mTextViewList;// 存放一个list中的所有小球视图
	// 截止时间（当天秒数）
	private int mEndTime, mEndTime2;
	private Time mTime = new Time();
	/**
	 * Number of the next period, set by setLottery and shown in the countdown text.
	 */
	private int mPeriod = 0;
	/**
	 * Pads values below 10 with a leading zero, so 7 shows as "07"; the fixed two-digit width is
	 * what the color ranges in getTime count on.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00"); // 双位
	/**
	 * Cells for the hot counts of numbers 1 to 20, filled by getHot through showHot.
	 */
	private TextView mHot1, mHot2, mHot3, mHot4, mHot5, mHot6, mHot7, mHot8,
			mHot9, mHot10;
	private TextView mHot11, mHot12, mHot13, mHot14, mHot15, mHot16, mHot17,
			mHot18, mHot19, mHot20;
	private MyAdapter mMyAdapter;
	private MyAdapter2 mMyAdapter2;
	protected Timer mTimer;
	private LotteryAdapter mAdapter;
	/**
	 * Defines callbacks for service binding, passed to bindService()
	 */
	private SocketService.SocketBinder mSocketBinder = null;
	/**
	 * True only when bindService succeeded; onDestroy unbinds only in that case.
	 */
	private boolean mBound;
	/**
	 * Holds the SocketService binder while the connection is up and clears it when the service
	 * drops.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mSocketBinder = null;

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mSocketBinder = (SocketService.SocketBinder) service;
		}
	};

	/**
	 * Message 1 refreshes the countdown through getTime; other message codes are passed straight
	 * to the base handler.
	 */
	private Handler mHandler = new Handler() { // handler处理传过来的消息
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				getTime();

				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
		setContentView(R.layout.chartold2k10);
		mContext = this;
		// The two grid adapters are built from this same array object, so replacing its elements
		// later (as Receiver does) changes what they show.
		mGridList = new String[] { MissFragment1.getMiss(),
				MissFragment3.getMiss(), MissFragment5.getMiss(),
				MissFragment6.getMiss(), MissFragment7.getMiss(),
				MissFragment8.getMiss(), MissFragment9.getMiss() };
		if (!Settings.mIsShowUpdate) {
			// 检查版本更新
			Common.checkUpdate(mContext, this);
		}
		Settings.TEXT_HEIGHT2 = 20;
		mName = (TextView) findViewById(R.id.name);
		mHot1 = (TextView) findViewById(R.id.hot_1);
		mHot2 = (TextView) findViewById(R.id.hot_2);
		mHot3 = (TextView) findViewById(R.id.hot_3);
		mHot4 = (TextView) findViewById(R.id.hot_4);
		mHot5 = (TextView) findViewById(R.id.hot_5);
		mHot6 = (TextView) findViewById(R.id.hot_6);
		mHot7 = (TextView) findViewById(R.id.hot_7);
		mHot8 = (TextView) findViewById(R.id.hot_8);
		mHot9 = (TextView) findViewById(R.id.hot_9);
		mHot10 = (TextView) findViewById(R.id.hot_10);
		mHot11 = (TextView) findViewById(R.id.hot_11);
		mHot12 = (TextView) findViewById(R.id.hot_12);
		mHot13 = (TextView) findViewById(R.id.hot_13);
		mHot14 = (TextView) findViewById(R.id.hot_14);
		mHot15 = (TextView) findViewById(R.id.hot_15);
		mHot16 = (TextView) findViewById(R.id.hot_16);
		mHot17 = (TextView) findViewById(R.id.hot_17);
		mHot18 = (TextView) findViewById(R.id.hot_18);
		mHot19 = (TextView) findViewById(R.id.hot_19);
		mHot20 = (TextView) findViewById(R.id.hot_20);
		mTextTime = (TextView) findViewById(R.id.time);
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView2 = (GridView) findViewById(R.id.gridView2);
		mViewLayout = (LinearLayout) findViewById(R.id.view);
		// Each draw is then reached by looking up an id from mLotteryIds in mLotteries.
		mLotteries = LotteryLab.get(mContext).getLotterys();
		mLotteryIds = LotteryLab.get(mContext).getLotteryIds();
		mListView = (ListView) findViewById(R.id.listview);
		mMyAdapter = new MyAdapter(mGridList);
		mMyAdapter2 = new MyAdapter2(mGridList);
		mAdapter = new LotteryAdapter(mLotteryIds);
		if (!Settings.mIsShowUpdate) { // 检查版本更新
			Common.checkUpdate(mContext, this);
		}

		// 延迟设置列表适配器，并滚动到最后一期
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		}, 50);

		// Any failure while styling the banner view is swallowed, leaving it with its layout
		// defaults.
		try {
			mYiLouTextView2 = (TextView) findViewById(R.id.yilou); // 遗漏
			mYiLouTextView2.setPadding(10, 1, 10, 1);
			mYiLouTextView2.setGravity(Gravity.CENTER);
			mYiLouTextView2.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					Common.changePx2Px(20));
		} catch (Exception e1) {
		}
		mGridView.setAdapter(mMyAdapter);
		mGridView2.setAdapter(mMyAdapter2);
		// 链接socket服务
		Intent i = new Intent(mContext, SocketService.class);
		// Binding with BIND_AUTO_CREATE starts the service if it is not running; the return value
		// decides whether onDestroy unbinds.
		mBound = bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE); // 连接服务
		mReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		// Receiver reads an int extra carried by this action to pick what to refresh.
		filter.addAction("com.gardaza.kl10lottery_gd.action.socket_state");
		registerReceiver(mReceiver, filter); // socket服务的广播通道
		mName.setText(Settings.PROVINCE_NAME + "快乐十分");
		// 处理号码
		getHot();
		Settings.get().setStartState(2, mContext);
		mListView.requestFocus(); // 获取焦点
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!getPackageName().equals("")) {
			StartTm();
		}
	}

	private void StartTm() {
		// 获取上一次搁置时间
		Settings.getDefeatTm(mContext);
		int defeatPageIdx = Settings.getDefeatPageIdx(mContext);
		if (new StringBuilder(String.valueOf(defeatPageIdx + 1))
				.toString().equals("")) {
		}
	}

	// 处理菜单
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is handled; every other key code falls through to the base
		// implementation after the timestamp below is recorded.
		switch (keyCode) {
		case (KeyEvent.KEYCODE_MENU):
			// 调用选项菜单
			String ban = AndroidTools.getSharedPreferences(mContext, "config",
					"ban");
			// The stored "ban" value picks the menu screen: "2" opens TabActivity, "1" opens
			// HorizontalMenuActivity, and any other value opens nothing.
			if (ban.equals("2")) {
				Intent intent = new Intent(mContext, TabActivity.class);
				startActivity(intent);
			} else if (ban.equals("1")) {
				Intent intent = new Intent(mContext,
						HorizontalMenuActivity.class);
				startActivity(intent);
			}
			break;
		}
		// 记录用户最后一次按键的时间
		Settings.mLeftTm = (new Date()).getTime();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field makes a repeated call skip the unregister step.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// The service is unbound whenever onCreate bound it, also after onServiceDisconnected or
		// before onServiceConnected.
		if (mBound) {
			unbindService(mServiceConnection);
		}

	}

	// 统计最近20期中20个号码各自的出现次数
	public void getHot() {
		// One counter per number 1 to 20, indexed by number minus 1.
		int[] countList = new int[20];
		// If fewer than 20 draws exist, get() throws on a negative index; the catch keeps the
		// counts gathered so far, so with 15 draws only those 15 are counted and the rest of the
		// cells show their partial totals.
		try {
			int totalLotteryCount = mLotteries.size();
			for (int i = 0; i < 20; i++) {
				// i = 0 is the newest draw; with 100 draws the loop reads indexes 99 down to 80.
				Lottery lottery = mLotteries.get(totalLotteryCount - 1 - i);
				for (int j = 0; j < 8; j++) {
					// Eight numbers per draw are counted, and each value is used as a 1-based
					// index, so it must lie between 1 and 20.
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

	public void showHot(TextView textView, int hot) {
		// Twenty draws of eight numbers give 160 hits over 20 numbers, an average of 8. Counts of
		// 14 or more and 11 to 13 get the two strong colors, counts of 5 or less the third, and 6
		// to 10 the neutral style.
		if (hot >= 14) {
			textView.setBackgroundColor(Color.parseColor("#CC3300"));
			textView.setTextColor(Color.parseColor("#ffffff"));
		} else if (hot >= 11) {
			textView.setBackgroundColor(Color.parseColor("#FF6600"));
			textView.setTextColor(Color.parseColor("#ffffff"));
		} else if (hot <= 5) {
			textView.setBackgroundColor(Color.parseColor("#A9A941"));// 绿
			textView.setTextColor(Color.parseColor("#ffffff"));
		} else {
			textView.setBackgroundColor(Color.parseColor("#EBF3FF"));
			textView.setTextColor(Color.parseColor("#272727"));
		}
		textView.setText(hot + "");
		// Two-digit counts are narrowed to fit the cell.
		textView.setTextScaleX(hot > 9 ? 0.8F : 1F);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px(25));
	}

	/**
	 * @Description 设置TextView数组
	 */
	protected void setTextViewList(View convertView) {
		// Fills slots 0 to 32 from item_1 to item_33 of the row view; the array must already exist
		// with at least 33 slots, which LotteryAdapter.getView creates just before calling this.
		mTextViewList[0] = ((TextView) convertView.findViewById(R.id.item_1));
		mTextViewList[1] = ((TextView) convertView.findViewById(R.id.item_2));
		mTextViewList[2] = ((TextView) convertView.findViewById(R.id.item_3));
		mTextViewList[3] = ((TextView) convertView.findViewById(R.id.item_4));
		mTextViewList[4] = ((TextView) convertView.findViewById(R.id.item_5));
		mTextViewList[5] = ((TextView) convertView.findViewById(R.id.item_6));
		mTextViewList[6] = ((TextView) convertView.findViewById(R.id.item_7));
		mTextViewList[7] = ((TextView) convertView.findViewById(R.id.item_8));
		mTextViewList[8] = ((TextView) convertView.findViewById(R.id.item_9));
		mTextViewList[9] = ((TextView) convertView.findViewById(R.id.item_10));
		mTextViewList[10] = ((TextView) convertView.findViewById(R.id.item_11));
		mTextViewList[11] = ((TextView) convertView.findViewById(R.id.item_12));
		mTextViewList[12] = ((TextView) convertView.findViewById(R.id.item_13));
		mTextViewList[13] = ((TextView) convertView.findViewById(R.id.item_14));
		mTextViewList[14] = ((TextView) convertView.findViewById(R.id.item_15));
		mTextViewList[15] = ((TextView) convertView.findViewById(R.id.item_16));
		mTextViewList[16] = ((TextView) convertView.findViewById(R.id.item_17));
		mTextViewList[17] = ((TextView) convertView.findViewById(R.id.item_18));
		mTextViewList[18] = ((TextView) convertView.findViewById(R.id.item_19));
		mTextViewList[19] = ((TextView) convertView.findViewById(R.id.item_20));
		mTextViewList[20] = ((TextView) convertView.findViewById(R.id.item_21));
		mTextViewList[21] = ((TextView) convertView.findViewById(R.id.item_22));
		mTextViewList[22] = ((TextView) convertView.findViewById(R.id.item_23));
		mTextViewList[23] = ((TextView) convertView.findViewById(R.id.item_24));
		mTextViewList[24] = ((TextView) convertView.findViewById(R.id.item_25));
		mTextViewList[25] = ((TextView) convertView.findViewById(R.id.item_26));
		mTextViewList[26] = ((TextView) convertView.findViewById(R.id.item_27));
		mTextViewList[27] = ((TextView) convertView.findViewById(R.id.item_28));
		mTextViewList[28] = ((TextView) convertView.findViewById(R.id.item_29));
		mTextViewList[29] = ((TextView) convertView.findViewById(R.id.item_30));
		mTextViewList[30] = ((TextView) convertView.findViewById(R.id.item_31));
		mTextViewList[31] = ((TextView) convertView.findViewById(R.id.item_32));
		mTextViewList[32] = ((TextView) convertView.findViewById(R.id.item_33));
	}

	/**
	 * @Description 将Lottery封装进视图LinearLayout中。进行显示
	 */
	protected void getListViewItem(int position, View convertView,
			LotteryAdapter adapter) {
		// mTextViewList已在LotteryAdapter.getView中设置，因此直接使用
		int lotteryId = adapter.getItem(position);
		// The adapter item is an id, not a position; it indexes mLotteries to find the draw shown
		// in this row.
		Lottery l = mLotteries.get(lotteryId); // 显示记录
		// Slot 0 already holds the period text from getView; slots 1 to 8 take the eight string
		// values of the draw.
		mTextViewList[1].setText(l.getS(0));
		mTextViewList[2].setText(l.getS(1));
		mTextViewList[3].setText(l.getS(2));
		mTextViewList[4].setText(l.getS(3));
		mTextViewList[5].setText(l.getS(4));
		mTextViewList[6].setText(l.getS(5));
		mTextViewList[7].setText(l.getS(6));
		mTextViewList[8].setText(l.getS(7));

		// Slots 29 to 32 take the four per-draw figures and get a smaller scaled text size.
		mTextViewList[29].setText(l.getDuplicate() + "");
		mTextViewList[30].setText(l.getSpan() + "");
		mTextViewList[31].setText(l.getmRatioOfOdd() + "");
		mTextViewList[32].setText(l.getmRatioOfPrime() + "");

		mTextViewList[29].setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px(20));
		mTextViewList[30].setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px(20));
		mTextViewList[31].setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px(20));
		mTextViewList[32].setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Common.changePx2Px(20));

		// The custom row view draws the ball positions from the eight numbers of the draw.
		RowBallChartold2k10 rowBall = (RowBallChartold2k10) convertView
				.findViewById(R.id.row_ball);
		// 小球的构造
		rowBall.setNumbers(l.getN(0), l.getN(1), l.getN(2), l.getN(3),
				l.getN(4), l.getN(5), l.getN(6), l.getN(7));
		// The row height is 530/720 of the screen height, split over 20 rows. For example,
		// screenHeight 1080 gives 530/720*1080 = 795, then /20 = 39.75, truncated to 39px.
		int mRealCellheight = (int) (530F / 720 * Settings.screenHeight / 20);
		int _Height = mRealCellheight;
		ViewGroup.LayoutParams rowBallParams = rowBall.getLayoutParams();
		// The same computed height is applied to the ball row and to listLayout1, replacing the
		// fixed 25 that getView set moments before.
		rowBallParams.height = _Height;
		rowBall.setLayoutParams(rowBallParams);
		LinearLayout item = (LinearLayout) convertView
				.findViewById(R.id.listLayout1);
		ViewGroup.LayoutParams params = item.getLayoutParams();
		params.height = _Height;
		item.setLayoutParams(params);
	}

	private void showMissInfo(Lottery l) {

	}

	/**
	 * @Description 设置下一期开奖信息，和第一期开奖时间的维护
	 */
	public void setLottery(Lottery l) {
		// A short period equal to Settings.MAX_LOTTERY_COUNT wraps the next period to 1; any other
		// value k gives k + 1.
		if (l.getShortPeriod() == Settings.MAX_LOTTERY_COUNT) {
			mPeriod = 1;
		} else {
			mPeriod = l.getShortPeriod() + 1;
		}
		// Periods are spaced (Settings.DELAY + 600) seconds apart from the base that
		// Settings.getBeginTm returns. With base B and DELAY D, period 3 ends at B + 2 × (D +
		// 600).
		mEndTime = (int) (Settings.getBeginTm(mPeriod) + (mPeriod - 1)
				* (Settings.DELAY + 10 * 60.0));
		try {
			// The sales cut-off uses the same spacing from Settings.END_TIME_INT; if this throws,
			// mEndTime2 keeps its earlier value.
			mEndTime2 = (int) (Settings.END_TIME_INT + (mPeriod - 1)
					* (Settings.DELAY + 10 * 60.0));
		} catch (Exception e) {
		}
		// Refreshes the countdown at once so the new period shows without waiting for a broadcast.
		getTime(); // 时间
	}

	/**
	 * @Description 现在的时间，距离销售截止的时间，和备注框里的提示
	 */
	public void getTime() {
		// With no logged-in ID the banner shows a login prompt and the time line shows dashes; no
		// countdown is computed.
		if (Settings.ID == 0) {
			try {
				mYiLouTextView2.setText("您未登录，数据将不会自动更新，请按菜单键选择注册登录！");
				mYiLouTextView2.setTextColor(Color.parseColor("#FF00FF"));
			} catch (Exception e) {
			}
			mTextTime.setText("-----");
		} else {
			// 取得系统时间。
			mTime.setToNow();
			mTextTime
					.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			mTextTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					Common.changePx2Px(25));
			// 换算成当天的秒数
			int currentTime = mTime.hour * 60 * 60 + mTime.minute * 60
					+ mTime.second;
			// currentTime is seconds since midnight, so 14:30:15 gives 52215. n and n2 are the
			// seconds left until the draw and until the sales cut-off.
			int n = mEndTime - currentTime; // 距开奖剩余秒
			// Splits seconds into hours, minutes and seconds: n = 3725 gives h = 1, m = 2, s = 5.
			// Integer division truncates toward zero, so a negative n gives non-positive parts.
			int h = n / 3600;
			int m = (n - h * 3600) / 60;
			int s = n - h * 3600 - m * 60;
			int n2 = mEndTime2 - currentTime; // 距销售截止剩余秒
			int h2 = n2 / 3600; // 取整小时
			int m2 = (n2 - h2 * 3600) / 60; // 取整分钟
			int s2 = n2 - h2 * 3600 - m2 * 60; // 取整秒
			// 设置遗漏显示
			try {
				// The seconds part of the sales countdown picks which miss group the banner shows
				// (see getYilou3).
				mYiLouTextView2.setText(getYilou3(s2));
			} catch (Exception e) {
			}

			// Once sales have closed (n2 < 0), the line counts down to the draw, or shows a
			// waiting message once the draw time has passed as well; before that it counts down to
			// the sales cut-off.
			if (n2 < 0) {
				if (n < 0) {
					mTextTime.setText("正在等待开奖结果...");
				} else if (h > 0) {
					String t = " " + mPeriod + " 期开奖还剩 "
							+ mDecimalFormat.format(h) + "小时";
					// The last 4 characters are the two padded hour digits plus "小时", so only the
					// hour value is colored.
					mTextTime.setText(TextUtil.changeTextColor(t, t.length() - 4,
							t.length(), Color.parseColor("#FF7501")));
				} else {
					String t = " " + mPeriod + " 期开奖还剩 "
							+ mDecimalFormat.format(m) + "："
							+ mDecimalFormat.format(s);
					// The last 5 characters are "MM：SS", the two-digit minutes, the separator and
					// the two-digit seconds.
					mTextTime.setText(TextUtil.changeTextColor(t, t.length() - 5,
							t.length(), Color.parseColor("#FF7501")));
				}
			} else {
				// Shows whole hours only while at least one hour is left; under an hour it
				// switches to minutes and seconds.
				if (h2 > 0) {
					String t = " " + mPeriod + " 期销售还剩： "
							+ mDecimalFormat.format(h2) + "小时";
					mTextTime.setText(TextUtil.changeTextColor(t, t.length() - 4,
							t.length(), Color.parseColor("#FF7501")));
				} else {
					String t = " " + mPeriod + " 期销售还剩： "
							+ mDecimalFormat.format(m2) + "："
							+ mDecimalFormat.format(s2);
					mTextTime.setText(TextUtil.changeTextColor(t, t.length() - 5,
							t.length(), Color.parseColor("#FF7501")));
				}
			}
		}
	}

	// 每5秒轮换显示一组遗漏信息
	public String getYilou3(int s2) {
		// Rebuilds the miss strings if the array is missing, so the banner can still be formed.
		if (mGridList == null) {
			mGridList = new String[] { MissFragment1.getMiss(),
					MissFragment3.getMiss(), MissFragment5.getMiss(),
					MissFragment6.getMiss(), MissFragment7.getMiss(),
					MissFragment8.getMiss(), MissFragment9.getMiss() };
		}
		// Within a minute s2 runs 0 to 59, so s2 / 5 runs 0 to 11 and % 3 changes group every 5
		// seconds: s2 = 37 gives 7 % 3 = 1. A negative s2 gives 0, -1 or -2, and the negative
		// values fall to the last branch.
		int i = (s2 / 5) % (3);
		String yilou = "";
		// Each entry's first dash field is shown with its third field as the current miss; group 0
		// covers entries 0 to 2, group 1 entries 3 and 4, and the last group entries 5 and 6.
		if (i == 0) {
			yilou = "选一数投:" + mGridList[0].split("-")[0] + " (当前遗漏"
					+ mGridList[0].split("-")[2] + ")     " + "选二连组遗漏:"
					+ mGridList[1].split("-")[0] + " (当前遗漏"
					+ mGridList[1].split("-")[2] + ")     " + "选三连组遗漏:"
					+ mGridList[2].split("-")[0] + " (当前遗漏"
					+ mGridList[2].split("-")[2] + ")     ";
		} else if (i == 1) {
			yilou = "任选二遗漏:" + mGridList[3].split("-")[0] + " (当前遗漏"
					+ mGridList[3].split("-")[2] + ")     " + "任选三遗漏:"
					+ mGridList[4].split("-")[0] + " (当前遗漏"
					+ mGridList[4].split("-")[2] + ")     ";
		} else {
			yilou = "任选四遗漏:" + mGridList[5].split("-")[0] + " (当前遗漏"
					+ mGridList[5].split("-")[2] + ")   " + "任选五遗漏:"
					+ mGridList[6].split("-")[0] + " (当前遗漏"
					+ mGridList[6].split("-")[2] + ")   ";
		}
		return yilou;
	}

	/**
	 * @ClassName LotteryAdapter
	 * @Description ListView适配器 ,存储并管理Lottery--所有2k10单码遗漏展现
	 */
	protected class LotteryAdapter extends ArrayAdapter<Integer> {
		/**
		 * Items are the draw ids from mLotteryIds; the built-in simple layout passed here is
		 * replaced by getView.
		 */
		public LotteryAdapter(ArrayList<Integer> lotterys) {
			super(mContext, android.R.layout.simple_list_item_1, lotterys);
		}

		@Override
		public int getCount() {
			// Equals the size of the backing list, with 0 for an empty list.
			return super.getCount() == 0 ? 0 : super.getCount();
		}

		/**
		 * Each row view keeps two tags: first_tag marks the layout type (2 for this layout) and
		 * second_tag holds its 33 TextViews. A recycled view tagged 1 belongs to another layout
		 * and is inflated again; any other recycled view reuses its stored array.
		 */
		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 如果没有的话，
			if (convertView == null) { // 先实例化视图
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_chartold2k10_5, null);
				convertView.setTag(R.id.first_tag, 2);
				// 将TextView数组 与Tag绑定
				mTextViewList = new TextView[33];
				// mTextViewList must point at this row's views before getListViewItem runs, since
				// that method writes through the shared field.
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
			} else if ((int) convertView.getTag(R.id.first_tag) == 1) {
				// 类型不符，重新取得View
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_chartold2k10_5, null);
				convertView.setTag(R.id.first_tag, 2);
				// 将TextView数组 与Tag绑定
				mTextViewList = new TextView[33];
				setTextViewList(convertView);
				convertView.setTag(R.id.second_tag, mTextViewList);
			} else {
				// 从convertView中获取TAG，将TextView数组取出来
				mTextViewList = (TextView[]) convertView
						.getTag(R.id.second_tag);
			}

			// Binding the last row updates the next-period data and the countdown through
			// setLottery.
			if (position == this.getCount() - 1) {
				int lotteryId = this.getItem((this.getCount() - 1));
				Lottery l = mLotteries.get(lotteryId);
				setLottery(l);
			}
			LinearLayout item = (LinearLayout) convertView
					.findViewById(R.id.listLayout1);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			// This fixed 25 is only provisional; getListViewItem sets the computed row height
			// afterwards.
			params.height = 25;
			item.setLayoutParams(params);
			// 第1个textview
			mTextViewList[0].setTextSize(12);
			// Slot 0 shows the short period string of the draw that this id points to.
			int lotteryId = this.getItem(position);
			Lottery l = mLotteries.get(lotteryId); // 显示记录
			mTextViewList[0].setText(l.getShortPeriodString());

			// Must run after the branch above has assigned mTextViewList for this convertView, or
			// it would write into another row's views.
			getListViewItem(position, convertView, this);
			try {
				showMissInfo(l);
			} catch (Exception e) {
				Log.d("speed", "showMissInfo 出错了");
			}
			return convertView;
		}
	}

	/*
	 * 表格适配器
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * The shared miss strings; row p splits entry p into five triples of dash-separated
		 * fields.
		 */
		private String[] infos = null;

		MyAdapter(String[] info) {
			this.infos = info;
		}

		/**
		 * Six rows, one per miss entry 0 to 5; entry 6 is shown by MyAdapter2.
		 */
		public int getCount() {
			return 6;
		}

		public Object getItem(int item) {
			return item;
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New views store their looked-up TextViews in a ViewHolder tag, so recycled views
			// skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_chartold2k10_2, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.no1 = (TextView) convertView.findViewById(R.id.item_1);
				holder.no2 = (TextView) convertView.findViewById(R.id.item_4);
				holder.no3 = (TextView) convertView.findViewById(R.id.item_7);
				holder.no4 = (TextView) convertView.findViewById(R.id.item_10);
				holder.no5 = (TextView) convertView.findViewById(R.id.item_13);
				holder.now1 = (TextView) convertView.findViewById(R.id.item_2);
				holder.now2 = (TextView) convertView.findViewById(R.id.item_5);
				holder.now3 = (TextView) convertView.findViewById(R.id.item_8);
				holder.now4 = (TextView) convertView.findViewById(R.id.item_11);
				holder.now5 = (TextView) convertView.findViewById(R.id.item_14);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 处理各项数值
			if (position == 0) {
				holder.title.setText("选一数投");
			} else if (position == 1) {
				holder.title.setText("选二连组遗漏");
			} else if (position == 2) {
				holder.title.setText("选三连组遗漏");
			} else if (position == 3) {
				holder.title.setText("任选二遗漏");
			} else if (position == 4) {
				holder.title.setText("任选三遗漏");
			} else if (position == 5) {
				holder.title.setText("任选四遗漏");
			}

			// Titles follow the entry order. Fields 3k, 3k+1 and 3k+2 make triple k: the first
			// goes in the number cell and the other two are joined as "third/second".
			String[] d1 = infos[position].split("-");
			holder.no1.setText(d1[0]); // 号码
			// The colored range runs from length − 1 − length of the second field to the end, i.e.
			// the slash and the second field: "3/12" has length 4, so 4 − 1 − 2 = 1 colors "/12".
			String ma1 = d1[2] + "/" + d1[1];
			holder.now1.setText(TextUtil.changeTextColor(ma1, ma1.length()
					- 1 - d1[1].length(), ma1.length(), Color.parseColor("#930000")));
			holder.no2.setText(d1[3]); // 号码
			String ma2 = d1[5] + "/" + d1[4];
			holder.now2.setText(TextUtil.changeTextColor(ma2, ma2.length()
					- 1 - d1[4].length(), ma2.length(), Color.parseColor("#930000")));
			holder.no3.setText(d1[6]); // 号码
			String ma3 = d1[8] + "/" + d1[7];
			holder.now3.setText(TextUtil.changeTextColor(ma3, ma3.length()
					- 1 - d1[7].length(), ma3.length(), Color.parseColor("#930000")));
			holder.no4.setText(d1[9]); // 号码
			String ma4 = d1[11] + "/" + d1[10];
			holder.now4.setText(TextUtil.changeTextColor(ma4, ma4.length()
					- 1 - d1[10].length(), ma4.length(), Color.parseColor("#930000")));
			holder.no5.setText(d1[12]); // 号码
			String ma5 = d1[14] + "/" + d1[13];
			holder.now5.setText(TextUtil.changeTextColor(ma5, ma5.length()
					- 1 - d1[13].length(), ma5.length(), Color.parseColor("#930000")));

			return convertView;
		}

		private void setEditTextFoucsableFalse(ViewHolder holder) {
		}

		class ViewHolder {
			TextView title;
			TextView no1, no2, no3, no4, no5;
			TextView now1, now2, now3, now4, now5;
		}
	}

	// 第二个列表
	class MyAdapter2 extends BaseAdapter {
		/**
		 * Same shared array as MyAdapter; only entry 6 is read.
		 */
		private String[] infos = null;

		MyAdapter2(String[] info) {
			this.infos = info;
		}

		public int getCount() {
			// A single row showing all five triples of the last miss entry.
			return 1;
		}

		public Object getItem(int item) {
			return item;
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_chartold2k10_3, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.no1 = (TextView) convertView.findViewById(R.id.item_1);
				holder.no2 = (TextView) convertView.findViewById(R.id.item_4);
				holder.no3 = (TextView) convertView.findViewById(R.id.item_7);
				holder.no4 = (TextView) convertView.findViewById(R.id.item_10);
				holder.no5 = (TextView) convertView.findViewById(R.id.item_13);
				holder.now1 = (TextView) convertView.findViewById(R.id.item_2);
				holder.now2 = (TextView) convertView.findViewById(R.id.item_5);
				holder.now3 = (TextView) convertView.findViewById(R.id.item_8);
				holder.now4 = (TextView) convertView.findViewById(R.id.item_11);
				holder.now5 = (TextView) convertView.findViewById(R.id.item_14);

				holder.max1 = (TextView) convertView.findViewById(R.id.item_3);
				holder.max2 = (TextView) convertView.findViewById(R.id.item_6);
				holder.max3 = (TextView) convertView.findViewById(R.id.item_9);
				holder.max4 = (TextView) convertView.findViewById(R.id.item_12);
				holder.max5 = (TextView) convertView.findViewById(R.id.item_15);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 处理各项数值
			holder.title.setText("任选五遗漏");
			// Unlike MyAdapter, the three fields of each triple go to three separate cells, with
			// the second field in the max cell and no coloring.
			String[] d1 = infos[6].split("-");

			holder.no1.setText(d1[0]); // 号码
			holder.now1.setText(d1[2]);
			holder.max1.setText(d1[1]);
			holder.no2.setText(d1[3]); // 号码
			holder.now2.setText(d1[5]);
			holder.max2.setText(d1[4]);
			holder.no3.setText(d1[6]); // 号码
			holder.now3.setText(d1[8]);
			holder.max3.setText(d1[7]);
			holder.no4.setText(d1[9]); // 号码
			holder.now4.setText(d1[11]);
			holder.max4.setText(d1[10]);
			holder.no5.setText(d1[12]); // 号码
			holder.now5.setText(d1[14]);
			holder.max5.setText(d1[13]);

			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView no1, no2, no3, no4, no5;
			TextView now1, now2, now3, now4, now5;
			TextView max1, max2, max3, max4, max5;
		}
	}

	/**
	 * @ClassName Receiver
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra names the socket state; other state values fall through with no refresh.
			Bundle bundle = intent.getExtras();
			int n = bundle
					.getInt("com.gardaza.kl10lottery_gd.extra.socket_state");

			// State 5 triggers a full data refresh.
			if (n == 5) {
				// With sort type 0 the grids are also refreshed; with any other sort type only the
				// hot counts and the list are refreshed.
				if (Settings.get().getSortType() == 0) {
					mAdapter.notifyDataSetChanged();
					try {
						// Replacing elements in place keeps the array the adapters hold, so they
						// pick up the new strings; a failure here skips the rest of the grid
						// refresh.
						mGridList[0] = MissFragment1.getMiss();
						mGridList[1] = MissFragment3.getMiss();
						mGridList[2] = MissFragment5.getMiss();
						mGridList[3] = MissFragment6.getMiss();
						mGridList[4] = MissFragment7.getMiss();
						mGridList[5] = MissFragment8.getMiss();
						mGridList[6] = MissFragment9.getMiss();
						// Setting the adapters again makes both grids redraw with the new strings.
						mGridView.setAdapter(mMyAdapter);
						mGridView2.setAdapter(mMyAdapter2);
					} catch (Exception e1) {
					}

					getHot(); // 热号
					// Scrolls to the newest draw, which is the last item.
					mListView.setSelection(mAdapter.getCount() - 1);
				} else {
					getHot(); // 热号
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mAdapter.getCount() - 1);
				}

			} else if (n == 0) {
				// State 0 only refreshes the countdown text and banner.
				getTime();
			}
		}
	}

}
