/*
 * Holds app-wide configuration as static fields that other screens read directly, plus a lazily
 * created singleton whose instance fields mirror keys in the private "data" preferences file.
 * Static helpers store ints as strings in the "config" preferences through AndroidTools and parse
 * them back, using a fixed default when parsing fails. Most instance setters write through to
 * "data" at once with commit. The quantity, sort, line and miss setters only change memory until
 * saveSettings runs. loadSettings reads the persisted fields and then calls
 * setLotteryTypeSettings, which rewrites the per-type statics, so those statics only hold per-type
 * values after it has run.
 */
package com.gardaza.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardaza.k10.R;
import com.gardaza.tabhost.ChartBlackActivity;
import com.gardaza.tabhost.ChartBlueActivity;
import com.gardaza.tabhost.Chartold1k10;
import com.gardaza.tabhost.Chartold3k10;
import com.gardaza.tabhost.Chartold4k10;

import java.util.Vector;

public class Settings {

	public static final String HOST = "203.0.113.10";
	/**
	 * Equals the number of entries in m_HostList and m_PortList, which both hold three values.
	 */
	public static final int HOST_COUNT = 3;
	
	public static final String SIGNUP = "http://tv.chartapp.example/api/signup";
	public static final String VERIFY_CODE = "http://tv.chartapp.example/api/get-verify-code";
	public static final String LOGIN_URL = "http://iosapi.chartapp.example/site/tvlogin";
	public static final String UPDATE_INFO_URL = "http://at.chartapp.example/version/k10_TV.json";
	public static final String UPDATE_INFO_URL_debug = "http://at.chartapp.example/version/k10_TV_2.json";
	public static int images=0;
	public static String channel;
	public static String munPostion="1";
	public static String _version="";
	public static int LOGIN=0;
    public static String mSerMzStr="号码走势仅供参考，最终开奖号码以彩票中心为准。";
	public static int guanggao=0;
	public static String END_TIME="";
	public final static int MAX_NUMBER = 20;
	public final static int MIN_NUMBER = 1;
	/**
	 * Used as the denominator in getPageName's "(n/5)" suffix; it matches the five chart classes
	 * in getActivityIntentByIdx and the five names in getPageName.
	 */
	public static int mPageNum = 5;
	public static final String MISS_INFO_URL = "http://at.chartapp.example/data_kl10/miss_info.json";
	public static String MISS_DATA_URL;
	public static String PLAN_STATE_URL;
	public static String EXPERT_DATA_URL;
	public static String PLAN_DATA_URL;
	public static final String WEB_SERVICE_URL = "http://at.chartapp.example/LotteryService.asmx";
	public static boolean DEBUG = false;
	public static int DEFAULT_TYPE = 0;
	public static int PORT = 2810;
	public static String PROVINCE_NAME;
	public static long mDiffTime=0;
	public static String mPhoneNum="";

	/**
	 * Set by setLotteryTypeSettings to 84, 72, 97, 90 or 64 depending on the type; it stays 0
	 * until loadSettings has run.
	 */
	public static int MAX_LOTTERY_COUNT;
	public static int END_TIME_INT = 0;
	public static int FIRST_END_TIME;
	// 结束时间与开始时间之差，单位是秒
	public static int diffTm;
	public static final int NEW_PLAN_CHECK_TICK_COUNT = 60;
	/**
	 * Starts equal to the value for type 301 and is overwritten per type; setLotteryTypeSettings
	 * builds MISS_DATA_URL, PLAN_STATE_URL and PLAN_DATA_URL from it.
	 */
	public static String SHORT_NAME = "gdkl10";
	/**
	 * Only types 303, 304 and 307 assign this, so any other type keeps whatever was last assigned,
	 * which is 0.0 before any assignment.
	 */
	public static double DELAY;
	public static String SHARE_MESSAGE;
	
	/**
	 * Key in the "config" preferences read and written by getxuanz and setxuanz.
	 */
	public static final String mxuanz="mxz";
	
	public static final String[] m_HostList = new String[] {
		"203.0.113.11", 
		"203.0.113.10",
		"203.0.113.10",
	};
	public static final int[] m_PortList = new int[] {
		2811, 
		2813,
		2814,
	};

	/**
	 * This key and mDefeatTm below are also keys in the "config" preferences, used by the
	 * boot-start and defeat-time accessors.
	 */
	public static final String mBootStr = "bStr";
	public static final String mDefeatTm = "dTm";
	public static int mDelayTm = 0;
	public static long mLeftTm;
	public static int mPageIndex;

	public static void setIsBootStart(Context _context, int bStr){
		// The int is stored as its decimal string, because the AndroidTools helpers store strings
		// and every getter parses them back.
		AndroidTools.setSharedPreferences(_context, "config", mBootStr, bStr + "");
	}
	
	public static int getIsBootStart(Context _context){
		// Default returned when the stored value is missing or fails Integer.parseInt; the empty
		// catch swallows the exception so callers never see it.
		int _tmp = 1;
		try{
			String value = AndroidTools.getSharedPreferences(_context, "config", mBootStr);
			_tmp = Integer.parseInt(value);
		}catch(Exception e){
			
		}
		return _tmp;
	}

	public static void setDefeatTm(Context _context, int dTm){
		AndroidTools.setSharedPreferences(_context, "config", mDefeatTm, dTm + "");
	}
	public static int getDefeatTm(Context _context){
		// Default of 4 when nothing parsable is stored.
		int _tmp = 4;
		try{
			String value = AndroidTools.getSharedPreferences(_context, "config", mDefeatTm);
			_tmp = Integer.parseInt(value);
		}catch(Exception e){
			
		}
		return _tmp;
	}
	public static void setxuanz(Context _context, int mxz){
		AndroidTools.setSharedPreferences(_context, "config", mxuanz, mxz + "");
	}
	public static int getxuanz(Context _context){
		// Default of 0 when nothing parsable is stored.
		int _tmp = 0 ;
		try{
			String value = AndroidTools.getSharedPreferences(_context, "config", mxuanz);
			_tmp = Integer.parseInt(value);
		}catch(Exception e){
			
		}
		return _tmp;
	}
	public static void setPageConfig(Context _context, String pageName, int type, int value){
		// One "config" key per page and setting type, for example pageName "chart" with type
		// mNoCount (2) gives the key "chart_2".
		String key = pageName+"_"+type;
		AndroidTools.setSharedPreferences(_context, "config", key, value + "");
	}
	public static int getPageConfig(Context _context, String pageName, int type){
		String key = pageName+"_"+type;
		// The default 4 also acts as the "not set" marker that getNoCt tests for.
		int _tmp = 4;
		try{
			String value = AndroidTools.getSharedPreferences(_context, "config", key);
			_tmp = Integer.parseInt(value);
		}catch(Exception e){
			
		}
		return _tmp;
	}
	
	/*返回期数设置，默认42，范围30到99*/
	public static int getNoCt(Context _context, String pageName){
		// Worked cases: nothing stored gives the default 4, which becomes 42; stored 25 is raised
		// to 30; stored 120 is cut to 99. A value actually saved as 4 also reads as 42.
		int count = Settings.getPageConfig(_context, pageName, Settings.mNoCount);
		if(count == 4)count = 42;
		if(count <= 30)count = 30;
		if(count >= 99)count = 99;
		return count;
	}
	
	/**
	 * Setting-type slot that getNoCt passes to getPageConfig, so the period count lives under
	 * "<pageName>_2".
	 */
	public static final int mNoCount = 2;
	public static int mDTm = 4;
	
	/*推荐记录*/
	public static void setRecommed(String pageName, String value, Context context){
		// Writes to the "data" file under the page name itself; getRecommed returns "" when that
		// key is absent.
		SharedPreferences share = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();	
		editor.putString(pageName, value);
		editor.commit();
	}
	public static String getRecommed(String pageName, Context context){
		SharedPreferences share = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String value = share.getString(pageName, "");
		return value;
	}	

	public static int mIsBootStart = 1;
	public static int mNum = 0;
	public static boolean resetIn = false;

	public static void showChildMenu(final Activity activity){
		LayoutInflater inflater=activity.getLayoutInflater();
		String mLandscape="";
		// Orientation and ban flag are read from "config" before anything is laid out, because
		// they decide whether the button panel is rotated.
		String orientation= AndroidTools.getSharedPreferences(activity, "config", "Orientation");
		View layout = inflater.inflate(R.layout.activity_selectprovince, null);
		final Dialog dialog=new Dialog(activity,R.style.Dialog_Fullscreen);
		dialog.setContentView(layout);
		// The dialog is shown before the button listeners are attached; the listeners are wired
		// right after on the same layout.
		dialog.show();
		final LinearLayout mBtns = (LinearLayout) layout.findViewById(R.id.view);
		String mIsBan= AndroidTools.getSharedPreferences(activity,"config", "ban");
		// Rotation applies only when the ban flag is not "1" and the saved orientation is
		// "landscape"; otherwise the panel keeps its inflated layout.
		if(!mIsBan.equals("1")){
			if("landscape".equals(orientation)) {
				mLandscape = AndroidTools.getSharedPreferences(activity, "config", "landscape");
				// A stored "90" rotates the panel by 90 degrees; any other value, including a
				// missing one, rotates it by 270.
				if ("90".equals(mLandscape)) {
					mBtns.setRotation(90);
				} else {
					mBtns.setRotation(270);
				}
				Point point = AndroidTools.getZB(activity);
				LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);   //描述view的布局特性.新宽度及新高度.gravity
				sp_params.gravity = Gravity.CENTER;
				// Width and height are swapped so the rotated panel fills the screen. With point.x
				// = 1920 and point.y = 1080 the panel becomes 1080 wide and 1920 tall.
				sp_params.width = point.y;
				sp_params.height = point.x;
				mBtns.setLayoutParams(sp_params);
				// Shifts the rotated panel back into view by half the size difference; with the
				// numbers above, (1080 - 1920) / 2 = -420 pixels.
				mBtns.setTranslationY((point.y - point.x) / 2);
			}
		}

		// Eight buttons map in order to lottery types 301 to 308, the same range that
		// setLotteryTypeSettings branches on.
		final int[] _idList = {
				R.id.button_01,
				R.id.button_02,
				R.id.button_03,
				R.id.button_04,
				R.id.button_05,
				R.id.button_06,
				R.id.button_07,
				R.id.button_08,
		};
		for(int i = 0; i < _idList.length; i ++)
		{
			final Button _btn = (Button)mBtns.findViewById(_idList[i]);
			// The index is stored as an autoboxed Integer tag, which onClick casts back to compute
			// the type.
			_btn.setTag(i);
			_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{			
					int _lotteryIdx = (Integer)(v.getTag());
					int _lotteryType = _lotteryIdx + 301;
					// Clicking the current type does nothing. Otherwise the new type is persisted,
					// then Common.reset runs; setLotteryType alone does not refresh the per-type
					// statics.
					if(_lotteryType != Settings.get().getLotteryType())
					{
						Settings.get().setLotteryType(_lotteryType, activity);
						Common.reset(activity);
					}
				}
			});
		}
	}
	
	/*跳转到相应页码*/
	public static Intent getActivityIntentByIdx(Context context, int pageIdx){
		// List order defines the page index: index 0 is the first chart class and index 4 the last
		// of five.
		Vector<Class<?>> _vtChartName = new Vector<Class<?>>();
		_vtChartName.add(Chartold1k10.class);
		_vtChartName.add(Chartold3k10.class);	
		_vtChartName.add(Chartold4k10.class);
		_vtChartName.add(ChartBlackActivity.class);
		_vtChartName.add(ChartBlueActivity.class);
		// Index 0 is the fallback target.
		Intent intent = new Intent(context, _vtChartName.get(0));
		try{
			// An index outside 0 to 4 makes Vector.get throw; the catch keeps the fallback to
			// index 0.
			intent = new Intent(context, _vtChartName.get(pageIdx));
		}catch(Exception e){
			
		}
		return intent;
	}
	/*获得相应的中文名*/
	public static String getPageName(int pageIdx, Boolean isNum){
		Vector<String> _vtPageName = new Vector<String>();
		_vtPageName.add("老版开奖分布");
		_vtPageName.add("数字版开奖分布");
		_vtPageName.add("球版开奖分布");
		_vtPageName.add("黑版开奖分布");
		_vtPageName.add("蓝版开奖分布");
		// Example: pageIdx 2 with isNum true gives the third name followed by " (3/5)". Unlike
		// getActivityIntentByIdx, an out-of-range pageIdx throws here because the get below has no
		// catch.
		int _numIdx = pageIdx + 1;
		String _numStr = " (" + _numIdx + "/" + mPageNum + ")";
		String _tmpStr = _vtPageName.get(pageIdx);
		if(isNum){
			_tmpStr += _numStr;
		}
		return _tmpStr;
	}
	
	public static void setDefeatPageIdx(Context _context, int homePageIdx){
		// Stored in "config" under "homes" as a string.
		AndroidTools.setSharedPreferences(_context, "config", "homes", homePageIdx + "");
	}

	public static int _homePos = 1;
	public static int getDefeatPageIdx(Context _context){
		// Defaults to 4, the last of the five pages, when "homes" is missing or not a number.
		int _idx = 4;
		try{
			String _idxStr = AndroidTools.getSharedPreferences(_context, "config", "homes");
			_idx = Integer.parseInt(_idxStr);
			
		}catch(Exception e){
			
		}
		return _idx;
	}
	
	/*检查是否可以跳转*/
	public static boolean checkCanUseThisPage(int index){
		// Pages 3 and 4 are restricted. Cases: LOGIN 0 gives false; LOGIN 1 with VIP 0 gives
		// false; LOGIN 1 with VIP nonzero gives true; any other LOGIN value gives true regardless
		// of VIP. Other pages always give true.
		boolean isVipPage = index == 4 | index == 3;
		return isVipPage==false ||(LOGIN!=0 && (LOGIN!=1 || VIP!=0));
	}
	/*判断是否可以使用*/
	public static Boolean getCanUseThisPage(Activity activity, int index){
		Boolean isCan = true;
		return isCan;
	}
	
	
	/*获取开始时间*/
	public static int getBeginTm(int pID){
		int lotteryType = Settings.get().getLotteryType();
		// The base start comes from BEGIN_TIME_INT_Ex, so loadSettings must already have set the
		// type's values.
		int _rst = BEGIN_TIME_INT_Ex;
		// For type 305 after period 13 the offset is 57600/2 - 600 = 28200 seconds.
		if(pID > 13 && lotteryType == 305)_rst += 57600/2 - 10 * 60;
		// For type 307 after period 54 the offset is 7200 + 240 - 600 = 6840 seconds.
		if(pID > 54 && lotteryType == 307)_rst += 7200 + 240 - 10 * 60;
		return _rst;
	}
	
	public static float TEXT_HEIGHT2 = 25.8f;
	public static int BEGIN_TIME_INT_Ex;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int _size = 0;
	public static int sNewVersionCode;
	public static String sNewVersionName;
	public static int[] sMissInfoCounts;
	public static Boolean mIsShowUpdate = false;
	public static Vector<Activity> _vtActivity = new Vector<Activity>();
	public static int TEXT_SIZE = 17;
	public static int TEXT_HEIGHT = 25;//表格高度
	public static final String[] TYPE_NAME_LIST = {
		"数投",
		"红投",
		"选二连直",
		"选二连组",
		"选三前组",
		"任选二",
		"任选三",
		"任选四",
		"任选五" };

	public static String BEGIN_TIME_STRING;//开始时间

	public static final int[] PLAN_PROFIT = { 25, 5, 62, 31, 1300, 8, 24, 80,
			320 };
	public static int VIP=0;
	public static int ID=0;
	private static Settings sSettings = null;
	public static final int[] SETTINGS_QUANTITY = { 100, 200, 500, 1000 };
	public static int sExpertID = 0;
	public static final double[] PROBABILITY_LIST = { 20.0, 20.0, 54.0, 27.0,
			1140.0, 6.8, 20.0, 69.0, 277.0 };
	public static final String[] CHART_NAME_LIST = { 
		"综合走势", 
		"尾号分布", 
		"同尾号分布",
		"隔位码分布小区", 
		"隔位码分布大区", 
		"二连号分布小区",
		"二连号分布大区", 
		"大小走势", 
		"奇偶走势",
		"质合走势", 
		"冷热数据", 
		"012路", 
		"第一位走势", 
		"第二位走势", 
		"第三位走势" };

	/**
	 * This field and those below are the singleton's in-memory copies of keys in the "data"
	 * preferences, filled by loadSettings.
	 */
	public int mPlanTypeId;
	private int mQuantityType;
	private int mSortType;
	private int mLineType;
	private int mMissType;
	private int mNewLine;
	private boolean mSound;
	private int mApplicationStartCount;
	private int mLastPlanUpdateTime;
	private int mIgnoreVersionCode;

	private int mPlanProfitRate;
	private int mPlanPeriodCount;
	private int mLastExpertUpdateTime = 0;
	private String mLastMD5;
	private String mExpertName;
	private String mExpertPassword;
	
	/**
	 * Remains 0 until loadSettings runs; 0 matches no branch in setLotteryTypeSettings.
	 */
	public int mLotteryType = 0;
	
	private int mStartState;
	private long mStartTime;
	
	/**
	 * Kept only in memory; no preference key backs it.
	 */
	private boolean mRestart = false;
	
	public static final int mSpecialNum = 1;
	public static final int mChildPageSelected = 0;
	

	public int getIgnoreVersionCode() {
		return mIgnoreVersionCode;
	}

	public boolean isRestart() {
		return mRestart;
	}

	public void setRestart(boolean restart) {
		mRestart = restart;
	}

	/**
	 * Each of types 301 to 308 overwrites the province, short name, period count and time bounds.
	 * A type matching no branch leaves the previous values but still recomputes diffTm and the
	 * URLs below.
	 */
	private void setLotteryTypeSettings(){
		if(mLotteryType == 301){
			PROVINCE_NAME = "广东";
			SHORT_NAME = "gdkl10";
			MAX_LOTTERY_COUNT = 84;//总期数
			BEGIN_TIME_INT_Ex = 33110;
			END_TIME_INT = 33025;
			BEGIN_TIME_STRING = "9:00";//开始时间
		}else if(mLotteryType == 302){
			PROVINCE_NAME = "湖南";
			SHORT_NAME = "hnkl10";
			MAX_LOTTERY_COUNT = 84;//总期数
			BEGIN_TIME_INT_Ex = 33075;
			END_TIME_INT = 33000;
			BEGIN_TIME_STRING = "9:00";//开始时间
		}else if(mLotteryType == 303){
			PROVINCE_NAME = "云南";
			SHORT_NAME = "ynkl10";
			MAX_LOTTERY_COUNT = 72;
			BEGIN_TIME_INT_Ex = 35157;
			END_TIME_INT = 35100;
			BEGIN_TIME_STRING = "9:35";//开始时间
			DELAY = 14.85;
		}else if(mLotteryType == 304){
			PROVINCE_NAME = "天津";
			SHORT_NAME = "tjkl10";
			MAX_LOTTERY_COUNT = 84;
			BEGIN_TIME_INT_Ex = 32760;
			END_TIME_INT = 32700;
			BEGIN_TIME_STRING = "9:38";//开始时间
			DELAY = 3.62;
		}else if(mLotteryType == 305){
			PROVINCE_NAME = "重庆";
			SHORT_NAME = "cqkl10";
			MAX_LOTTERY_COUNT = 97;
            BEGIN_TIME_INT_Ex = 0;
			END_TIME_INT = 00000;
			BEGIN_TIME_STRING = "23:50";//开始时间
		}else if(mLotteryType == 306){
			PROVINCE_NAME = "山西";
			SHORT_NAME = "sxkl10";
			MAX_LOTTERY_COUNT = 90;
			END_TIME_INT = 32640;
			BEGIN_TIME_INT_Ex = 32702;
			BEGIN_TIME_STRING = "8:55";//开始时间
		}else if(mLotteryType == 307){
			PROVINCE_NAME = "陕西";
			SHORT_NAME = "shxkl10";
			MAX_LOTTERY_COUNT = 64;
			BEGIN_TIME_INT_Ex = 33050;
			END_TIME_INT = 33000;
			DELAY = 12.55;
			BEGIN_TIME_STRING = "9:00";//开始时间
		}else if(mLotteryType == 308){
			PROVINCE_NAME = "黑龙江";
			SHORT_NAME = "hljkl10";
			MAX_LOTTERY_COUNT = 84;//总期数
			BEGIN_TIME_INT_Ex = 31515;
			END_TIME_INT = 31440;
			BEGIN_TIME_STRING = "9:00";//开始时间
		}
		// Derived from the two bounds just set; for type 305 both are 0, so diffTm is 0.
		diffTm = END_TIME_INT - BEGIN_TIME_INT_Ex;
		// Per-type data URLs end with the short name, for example "miss_" + SHORT_NAME + ".dat".
		MISS_DATA_URL = "http://203.0.113.12/data_kl10/miss_"+SHORT_NAME + ".dat";
		PLAN_STATE_URL = "http://ss.chartapp.example/data/n_"+SHORT_NAME + ".json";
		EXPERT_DATA_URL = "http://ss.chartapp.example/data/expert/";
		PLAN_DATA_URL = "http://ss.chartapp.example/data/plan_"+SHORT_NAME + "/";
		// The share text is the same for every lottery type.
		SHARE_MESSAGE = "我正在使用快乐十分中奖助手，感觉很不错，你也可以试试，下载地址：http://api.chartapp.example/newapk/kl10chart_GD.apk";

	}

	/**
	 * Created on the first call and returned unchanged afterwards, so every caller shares one
	 * instance and its fields.
	 */
	public static Settings get() {
		if (sSettings == null) {
			sSettings = new Settings();
		}
		return sSettings;
	}

	public void loadSettings(Context context) {
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// The default 4 lies outside 1 to 3, so a fresh install gets mNewLine 1 below.
		mQuantityType = share.getInt("QuantityType", 4);
		mSortType = share.getInt("SortType", 0);
		mLineType = share.getInt("LineType", 0);
		mMissType = share.getInt("MissType", 0);
		mApplicationStartCount = share.getInt("ApplicationStartCount", 0);// 使用次数为0
		mLastMD5 = share.getString("LastMD5", "");// 上次缺失期数的MD5值
		mLastPlanUpdateTime = share.getInt("LastPlanUpdateTime", 0);// 上次方案更新的时间
		mLastExpertUpdateTime = share.getInt("LastExpertUpdateTime", 0);// 上次专家方案更新的时间
		mExpertName = share.getString("ExpertName", "");// 专家名
		mExpertPassword = share.getString("ExpertPassword", "");// 专家密码
		mPlanTypeId = share.getInt("PlanTypeId", 0);// 玩法类型
		mPlanProfitRate = share.getInt("PlanProfitRate", 25);
		mPlanPeriodCount = share.getInt("PlanPeriodCount", 15);

		// mNewLine is derived rather than stored: quantity types 1 to 3 give 0, anything else
		// gives 1. setQuantityType repeats the same rule.
		if (mQuantityType >= 1 && mQuantityType <= 3) {
			mNewLine = 0;
		} else {
			mNewLine = 1;
		}

		mSound = share.getBoolean("Sound", true);
		
		// Without a stored type this is 0, so setLotteryTypeSettings changes no per-type values.
		mLotteryType = share.getInt("LotteryType", 0);
		mStartState = share.getInt("StartState", 0);
		mStartTime = share.getLong("StartTime", 0);
		mIgnoreVersionCode = share.getInt("IgnoreVersionCode", 0);
		// Must run after mLotteryType is loaded, since it branches on that field.
		setLotteryTypeSettings();
	}

	public int getPlanProfitRate() {
		return mPlanProfitRate;
	}

	public void setPlanProfitRate(int planProfitRate, Context context) {
		mPlanProfitRate = planProfitRate;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("PlanProfitRate", mPlanProfitRate);
		editor.commit();
	}

	/**
	 * Saves only these four fields, the ones whose setters do not write through. Fields with
	 * write-through setters are untouched here.
	 */
	public void saveSettings(Context context) {
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("QuantityType", mQuantityType);
		editor.putInt("SortType", mSortType);
		editor.putInt("LineType", mLineType);
		editor.putInt("MissType", mMissType);
		editor.commit();
	}

	public int getQuantityType() {
		return mQuantityType;
	}

	public void setQuantityType(int quantityType) {
		mQuantityType = quantityType;
		// The same rule as in loadSettings keeps mNewLine consistent. The new quantity is not
		// persisted until saveSettings is called.
		if (quantityType >= 1 && quantityType <= 3) {
			mNewLine = 0;
		} else {
			mNewLine = 1;
		}
	}

	public int getSortType() {
		return mSortType;
	}

	public void setSortType(int sortType) {
		mSortType = sortType;
	}

	public int getLineType() {
		return mLineType;
	}

	public void setLineType(int lineType) {
		mLineType = lineType;
	}

	public int getMissType() {
		return mMissType;
	}

	public void setMissType(int missType) {
		mMissType = missType;
	}

	public int getNewLine() {
		return mNewLine;
	}

	public int getApplicationStartCount() {
		return mApplicationStartCount;
	}

	public void setApplicationStartCount(int applicationStartCount,
			Context context) {
		mApplicationStartCount = applicationStartCount;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("ApplicationStartCount", mApplicationStartCount);
		editor.commit();
	}

	public void increApplicationStartCount(Context context) {
		// The in-memory count is incremented first, then the new value is committed, so memory and
		// storage agree after the call.
		mApplicationStartCount++;
		Log.d("FlowChart", "mApplicationStartCount = " + mApplicationStartCount);
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("ApplicationStartCount", mApplicationStartCount);
		editor.commit();
	}

	public String getLastMD5() {
		return mLastMD5;
	}

	public void setLastMD5(String lastMD5, Context context) {
		mLastMD5 = lastMD5;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("LastMD5", mLastMD5);
		editor.commit();
	}

	public int getLastExpertUpdateTime() {
		return mLastExpertUpdateTime;
	}

	public void setLastExpertUpdateTime(int lastExpertUpdateTime,
			Context context) {
		mLastExpertUpdateTime = lastExpertUpdateTime;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("LastExpertUpdateTime", mLastExpertUpdateTime);
		editor.commit();
	}

	public String getExpertName() {
		return mExpertName;
	}

	public void setExpertName(String expertName, Context context) {
		mExpertName = expertName;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("ExpertName", mExpertName);
		editor.commit();
	}

	public String getExpertPassword() {
		return mExpertPassword;
	}

	public void setExpertPassword(String expertPassword, Context context) {
		mExpertPassword = expertPassword;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("ExpertPassword", mExpertPassword);
		editor.commit();
	}

	public int getPlanTypeId() {
		return mPlanTypeId;
	}

	public void setPlanTypeId(int planTypeId, Context context) {
		mPlanTypeId = planTypeId;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("PlanTypeId", mPlanTypeId);
		editor.commit();
	}

	public boolean isSound() {
		return mSound;
	}

	public void setSound(boolean sound, Context context) {
		mSound = sound;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("Sound", mSound);
		editor.commit();
	}

	public int getLastPlanUpdateTime() {
		return mLastPlanUpdateTime;
	}

	public void setLastPlanUpdateTime(int lastPlanUpdateTime, Context context) {
		mLastPlanUpdateTime = lastPlanUpdateTime;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("LastPlanUpdateTime", mLastPlanUpdateTime);
		editor.commit();
	}

	/**
	 * Clears the start count, update times, MD5 and start state in memory and in "data" in one
	 * commit. The lottery type, expert credentials, sound and display settings are kept.
	 */
	public void reset(Context context) {
		mApplicationStartCount = 0;
		mLastPlanUpdateTime = 0;
		mLastExpertUpdateTime = 0;
		mLastMD5 = "";
		mStartState = 0;
		mStartTime = 0;
		
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("ApplicationStartCount", 0);
		editor.putInt("LastPlanUpdateTime", 0);
		editor.putInt("LastExpertUpdateTime", 0);
		editor.putString("LastMD5", "");
		editor.putInt("StartState", 0);
		editor.putLong("StartTime", 0);
		editor.commit();
	}

	public int getLotteryType() {
		return mLotteryType;
	}

	/**
	 * Only records and persists the type. PROVINCE_NAME, SHORT_NAME and the other per-type statics
	 * keep the old type's values until loadSettings runs again.
	 */
	public void setLotteryType(int lotteryType, Context context) {
		Log.d("FlowChart", "setLotteryType = " + lotteryType);
		mLotteryType = lotteryType;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("LotteryType", mLotteryType);
		editor.commit();
	}

	public int getStartState() {
		return mStartState;
	}

	public void setStartState(int startState, Context context) {
		mStartState = startState;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("StartState", mStartState);
		editor.commit();
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long startTime, Context context) {
		mStartTime = startTime;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putLong("StartTime", mStartTime);
		editor.commit();
	}

	public void setMissDate(int type, int number, Context context) {
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// One key per type, "MissDate2_" + type; getMissDate returns 0 for a type never saved.
		editor.putInt("MissDate2_" + type, number);
		editor.commit();
	}

	public int getMissDate(int type, Context context) {
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return share.getInt("MissDate2_" + type, 0);
	}

	public static Fragment getChartFragment(int position){
        return null;
	}

	
	public void setIgnoreVersionCode(int ignoreVersionCode, Context context) {
		mIgnoreVersionCode = ignoreVersionCode;
		SharedPreferences share = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("IgnoreVersionCode", mIgnoreVersionCode);
		editor.commit();
	}


	/*0 竖屏 1右横屏 2左横屏*/
	public static int getLayoutDirection(Context context){
		// Returns 0 for portrait, 1 for landscape at 90, 2 for any other landscape value, as the
		// comment above states.
		int itemp=0;
		String mOrientation= AndroidTools.getSharedPreferences(context, "config", "Orientation");
		String mIsBan= AndroidTools.getSharedPreferences(context,"config", "ban");
		// Landscape applies only when the ban flag is neither "" nor "1" and the orientation is
		// "landscape"; otherwise the result stays 0.
		if(!mIsBan.equals("") && !mIsBan.equals("1") && "landscape".equals(mOrientation)){
			String mLandscape = AndroidTools.getSharedPreferences(context, "config", "landscape");
			if(mLandscape.equals("90")){
				itemp=1;
			}else{
				itemp=2;
			}
		}
		return itemp;
	}

}
