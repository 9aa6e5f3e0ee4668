/*
 * Static helpers for an Android app. They cover cached text Paints, conversions between dp, px and
 * reference screen sizes, fitting a font size into a cell, and pulling single values out of XML
 * text with regexes. They also cover MD5 hex, small combinatorics, network and version lookups,
 * and restarting the app. The Paint fields and the dp screen sizes are caches filled on first use
 * and then returned unchanged.
 */
package com.gardaza.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.view.Gravity;
import android.widget.TextView;

import com.gardaza.k10.DatabaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common { 

	public static final String TAG1 = "LotteryList";
	public static final String TAG2 = "FlowChart";

	/**
	 * Index n maps to the label for n. NUMBER_STRING2 writes 10 to 19 as the single letters A to
	 * J, and NUMBER_STRING3 zero-pads 1 to 9 to two digits.
	 */
	public static final String[] NUMBER_STRING = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };
	public static final String[] NUMBER_STRING2 = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "20" };
	public static final String[] NUMBER_STRING4 = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };
	public static final String[] NUMBER_STRING3 = new String[] { "0", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };
	/**
	 * Each Paint stays null until its getter first runs, and later calls return that same
	 * instance, so changes made by callers persist.
	 */
	public static Paint mTextPaint1 = null;
	public static Paint mTextPaint3 = null;
	public static Paint mTextPaint2 = null;
	/**
	 * Screen size in dp, where 0 means not yet computed.
	 */
	private static int mWidthDip = 0;
	private static int mHeightDip = 0;

	/**
	 * Loads bold.ttf from assets at 23dp. setFakeBoldText(false) clears the fake-bold flag set in
	 * the constructor. The context only matters on the first call.
	 */
	public static Paint getPaint(Context mContext) {
		if (mTextPaint1 == null) {
			mTextPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			mTextPaint1.setAntiAlias(true);
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "bold.ttf");
			mTextPaint1.setTypeface(typeface);
			mTextPaint1.setFakeBoldText(false);
			mTextPaint1.setColor(Color.parseColor("#7a056b"));
			mTextPaint1.setTextSize(dip2px(mContext, 23));
		}
		return mTextPaint1;
	}
	public static Paint getPaint3(Context mContext) {
		if (mTextPaint3 == null) {
			mTextPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			mTextPaint3.setAntiAlias(true);
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "bold.ttf");
			mTextPaint3.setTypeface(typeface);
			mTextPaint3.setFakeBoldText(false);
			mTextPaint3.setColor(Color.parseColor("#151764"));
			mTextPaint3.setTextSize(dip2px(mContext, 23));
		}
		return mTextPaint3;
	}
	/**
	 * Same colour and settings as getPaint3 but a separate instance, so callers can change one
	 * without affecting the other.
	 */
	public static Paint getPaint2(Context mContext) {
		if (mTextPaint2 == null) {
			mTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			mTextPaint2.setAntiAlias(true);
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "bold.ttf");
			mTextPaint2.setTypeface(typeface);
			mTextPaint2.setFakeBoldText(false);
			mTextPaint2.setColor(Color.parseColor("#151764"));
			mTextPaint2.setTextSize(dip2px(mContext, 23));
		}
		return mTextPaint2;
	}

	/** 按屏幕高度与 1080 的比例换算 px(像素) */
	public static  int  changePx2Px(int px){
		// For example, screenHeight 1920 and px 30 give 1920*30/1080 = 53.3, truncated to 53.
		return (int) (Settings.screenHeight * px/1080f);
	}
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Not rounded, so with density 3, 23dp gives exactly 69.0.
		return dpValue * scale;
	}
	/** 按屏幕高度(dp)与 720 的比例换算 dp */
	public static float changeDp2Dp(Context ct, int dp) {
		// Uses the cached height in dp, so 640dp and dp 72 give 72*640/720 = 64.
		float _dp = getHeightDip(ct);
		return dp * _dp / 720F;
	}
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static float dip2pxfloat(Context context, float dpValue) {
		float cDensity = context.getResources().getDisplayMetrics().density;
		return dpValue * cDensity + 0.5f;
	}
	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest. For example, 100px at density 3 gives
		// 33.33 + 0.5, which truncates to 33.
		return (int) (pxValue / scale + 0.5f);
	}
	/** 按屏幕高度与 1080 的比例换算 px(像素) */
	public static  int  changePx2PxWidth(int px){
		return (int) (Settings.screenHeight * px/1080f);
	}
	/** 按屏幕宽度与 1920 的比例换算 px(像素) */
	public static  int  changePx2PxHeight(int px){
		// For example, screenWidth 1080 and px 960 give 540.
		return (int) (Settings.screenWidth * px/1920f);
	}
	
	public static int getWidthDip(Context context) {
		// Computed once, so later calls return the first value even if the display size changes.
		if(mWidthDip == 0){
			final float scale = context.getResources().getDisplayMetrics().density;		
			float _width = context.getResources().getDisplayMetrics().widthPixels;
			mWidthDip = (int) (_width / scale + 0.5f);
		}
 
		return mWidthDip;
	}

	public static int getHeightDip(Context context) {
		if(mHeightDip == 0){
			final float scale = context.getResources().getDisplayMetrics().density;
			// Height is taken from the y of the point returned by AndroidTools.getZB, not from
			// display metrics.
			Point _pPoint = AndroidTools.getZB(context);
			float _height = _pPoint.y;
			mHeightDip = (int) (_height / scale + 0.5f);
		}
		return mHeightDip;
	}

	/**
	 * '1' to '9' map to 1 to 9 and 'A' to 'K' map to 10 to 20, so 'C' gives 12. '0' and every
	 * other byte give 0.
	 */
	public static int byteToInt(byte b) {
		if (b >= '1' && b <= '9') {
			return (b - '0');
		}
		if (b >= 'A' && b <= 'K') {
			return (b - 'A' + 10);
		}
		return 0;
	}

	public static String getTimeString() {
		Time time = new Time();
		time.setToNow();
		// Formats the current local time as 24-hour hours:minutes:seconds, each two digits.
		return time.format("%H:%M:%S");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not connected.
		return (networkInfo != null) ? networkInfo.isAvailable() : false;
	}

	/**
	 * getBytes uses the platform default charset. Each digest byte becomes two lowercase hex
	 * digits, with a leading 0 below 16, giving 32 characters. Returns null if MD5 is unavailable.
	 */
	public static String MD5(String strObj) {
		byte[] b = null;
		try {
			b = MessageDigest.getInstance("MD5").digest(strObj.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder buf = new StringBuilder(b.length * 2);
		for (byte bb : b) {
			if ((bb & 255) < 16) {
				buf.append("0");
			}
			buf.append(Integer.toHexString(bb & 255));
		}
		return buf.toString();
	}

	/**
	 * Zero or negative input returns 1. Results are exact only up to 12!, since 13! exceeds the
	 * int range.
	 */
	public static int factorial(int from) {
		int result = 1;
		while (from > 0) {
			result = result * from--;
		}
		return result;
	}

	public static int combination(int m, int n) {
		// For example, combination(5,2) = 120/2/6 = 10. Because of the factorials, m must stay at
		// most 12.
		return factorial(m) / factorial(n) / factorial(m - n);
	}

	public static void checkUpdate(Context context) {
	}
	
	/**
	 * Passes false as the third argument to Update.checkUpdate, while checkUpdateEx passes true.
	 * Both set mIsShowUpdate after the call.
	 */
	public static void checkUpdate(Context context, FragmentActivity fragmentActivity) {
		Update update = new Update();
		update.checkUpdate(context, fragmentActivity,false);
		Settings.mIsShowUpdate = true;
	}


	public static void checkUpdateEx(Context context, FragmentActivity fragmentActivity) {
		Update update = new Update();
		update.checkUpdate(context, fragmentActivity,true);
		Settings.mIsShowUpdate = true;
	}


	/**
	 * Clears the database and closes it, then resets Settings. It then finishes every registered
	 * activity, ignoring any failure. The launch intent is started before the process kills
	 * itself, so the restart is already requested.
	 */
	public static void reset(final Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		databaseHelper.clearDb(); 
		databaseHelper.close();
		Settings.get().reset(context);
		for(int _i = 0;_i<Settings._vtActivity.size();_i++){
			try{
				Settings._vtActivity.get(_i).finish();
			}
			catch(Exception ex){

			}
		}
		
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Counts the elements of a2 whose value appears in a1, matching on decimal-string keys.
	 * Duplicates in a2 count each time, so a1={1,2} and a2={2,2,3} give 2.
	 */
	public int findSame(int[] a1, int[] a2) { 
		List<Integer> result = new ArrayList<Integer>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		for (int i = 0; i < a1.length; i++) {
			String temp = a1[i] + "";
			hashMap.put(temp, temp);
		}
		for (int i = 0; i < a2.length; i++) {
			String temp = a2[i] + "";
			if (hashMap.get(temp) != null) {
				result.add(a2[i]);
			}
		}
		return result.size();
	}
	
	public static Date getXmlDateResult(String xml, Date defaultResult) {
			Date result = defaultResult;
			// Takes the first text between '>' and the nearest "</" and parses it as yyyy-MM-dd
			// HH:mm:ss. No match or a parse failure leaves the default.
			Pattern pattern = Pattern.compile(">(.*?)</");
			Matcher matcher = pattern.matcher(xml);
			if (matcher.find()) {
				try {
					final String date = matcher.group(1);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					result = format.parse(date);
				} catch (Exception ex) {
					
				}
			}
			return result;
		}

	public static String getXmlStringResult(String xml, String defaultResult) {
		String result = defaultResult;
		// Matches only text in square brackets sitting directly between '>' and '<', so
		// "<v>[abc]</v>" gives "abc".
		Pattern pattern = Pattern.compile(">\\[(.*?)\\]<");
		Matcher matcher = pattern.matcher(xml);
		if (matcher.find()) {
			try {
				result = matcher.group(1);
			} catch (Exception ex) {
				
			}
		}
		return result;
	}
	
	public static int getXmlIntResult(String xml, int defaultResult) {
		int result = defaultResult;
		// Matches an optional minus sign and digits, so "<n>-12</n>" gives -12. Values outside the
		// int range fail parseInt and fall back to the default.
		Pattern pattern = Pattern.compile(">(-?\\d+)<"); 
		Matcher matcher = pattern.matcher(xml);
		if (matcher.find()) {
			try {
				result = Integer.parseInt(matcher.group(1));
			} catch (Exception ex) {
				
			}
		}
		return result;
	}
	
	public static String getDeviceId(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns the Wi-Fi MAC address when connection info exists. Otherwise it returns a random
		// UUID, which differs on every call.
		WifiInfo wiffo = wm == null ? null : wm.getConnectionInfo();
		String uniqueId = null;
		if (wiffo != null) {
			uniqueId = wiffo.getMacAddress();
		} else {
			uniqueId = UUID.randomUUID().toString();
		}
		return uniqueId;
	}	

	public static void checkVip(final Context context) {
		// The dialog cannot be dismissed by back or outside taps. The negative button does nothing
		// beyond closing it.
		new AlertDialog.Builder(context).setTitle("提醒").setMessage("您的VIP权限已经到期，请续费！").setCancelable(false)
		.setNegativeButton("续费", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).setPositiveButton("下次吧", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The preference must be written before reset, because reset kills the process.
				AndroidTools.setSharedPreferences(context, "config", "home", "4");
		        Common.reset(context);
			}
		}).show();
	}
	
	/**
	 * Returns 1 if str does not fit at txtSize, using width and a height of descent minus top
	 * rounded up. With needAgain it returns 0 when txtSize fits but txtSize+1 does not, meaning
	 * txtSize is the largest fitting size, and -1 otherwise. The paint keeps the last size tested.
	 */
	private static int checkSizeIsOk(Paint txtPaint,int txtSize,String str,float cellWith,float cellHeight,Boolean needAgain) {
		txtPaint.setTextSize(txtSize);		
		float _textWidth = txtPaint.measureText(str);
		Paint.FontMetrics _sF = txtPaint.getFontMetrics();
		// 计算出字符串高度
		int _height = (int) Math.ceil(_sF.descent - _sF.top);
		if ((_textWidth > cellWith) | (_height > cellHeight)) {
			return 1;
		}
		else{		
			if(needAgain){	
				int _rstBigger = checkSizeIsOk(txtPaint, txtSize+1, str, cellWith, cellHeight, false);
				if(_rstBigger == 1){
					return 0;
				}
				else {
					return -1;
				}
			}else{
				return -1;
			}
		}
	}
	
	/**
	 * Binary search over sizes 0 to 100 for the size where checkSizeIsOk gives 0. For example, if
	 * sizes up to 40 fit and 41 does not, it returns 40. When every size up to 100 fits, low
	 * passes high and the fallback below runs.
	 */
	public static int getTextSize(Context ct,String showStr,float cellWith,float cellHeight,Boolean isSp) {
		int _low = 0;
        int _high = 100;
        int _middle;
        String _displayText = showStr;
        Paint _txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(isSp){
        	Typeface typeface = Typeface.createFromAsset(ct.getAssets(), "bold.ttf");
        	_txtPaint.setTypeface(typeface);
        }
        while (_low <= _high) {
            _middle = (_low + _high) / 2;
            int _rst = checkSizeIsOk(_txtPaint, _middle, showStr, cellWith, cellHeight, true);

            if (_rst == 0)
            {
                return _middle;
            }
            else
            	if (_rst == 1)
            	{
                _high = _middle - 1;
            	}
            	else
            	{
                _low = _middle + 1;
            	}
        }

        // 二分查找未命中时从 100 逐级缩小字号
        int _txtSize = 100;
        _txtPaint.setTextSize(_txtSize);
		float _textWidth = _txtPaint.measureText(_displayText);
		Paint.FontMetrics sF = _txtPaint.getFontMetrics();
		// 计算出字符串高度
		int _height = (int) Math.ceil(sF.descent - sF.top);
		// Same fit test as checkSizeIsOk. If size 100 already fits, the loop never runs and 100 is
		// returned.
		while((_textWidth > cellWith) | (_height > cellHeight)){
			_txtSize = _txtSize -1;
	        _txtPaint.setTextSize(_txtSize);
			_textWidth = _txtPaint.measureText(_displayText);
			sF = _txtPaint.getFontMetrics();
			// 计算出字符串高度
			_height = (int) Math.ceil(sF.descent - sF.top);			
		}
		     
		return _txtSize;
	}

	public static void changeTxtType(String ttfName,TextView t,Context ct) {
		// 从 assets 加载字体并居中显示
		if (!"".equals(ttfName)) {
			AssetManager mgr = ct.getAssets();
			Typeface tf = Typeface.createFromAsset(mgr, ttfName);
			t.setTypeface(tf);
		}
		t.setIncludeFontPadding(false);
		t.setGravity(Gravity.CENTER);
	}
	
	public static TextView getTextView(final int wheight, String ttf,Context mContext) {
		TextView _txtNo = new TextView(mContext);
		_txtNo.setGravity(Gravity.CENTER);
		_txtNo.setIncludeFontPadding(false);
		// setWidth and setHeight take pixels, so the view is a wheight-pixel square.
		_txtNo.setWidth(wheight);
		_txtNo.setHeight(wheight);
		if (!"".equals(ttf)) {
			AssetManager mgr = mContext.getAssets();
			Typeface tf = Typeface.createFromAsset(mgr, ttf);
			_txtNo.setTypeface(tf);
		}
		return _txtNo;
	}
	
	public static int getVerionCode(Context context) {
		// Stays -1 when the package lookup fails, while getVerion returns "" in that case.
		int verCode = -1;
		try {
			PackageManager manager;
			PackageInfo info = null;
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			verCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public static String getVerion(Context context) {
		String verName = "";
		try {
			PackageManager manager;
			PackageInfo info = null;
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			verName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * Same restart as reset, but the database and Settings are left untouched.
	 */
	public static void resetEx(final Context context) {
		for(int _i = 0;_i<Settings._vtActivity.size();_i++){
			try{
				Settings._vtActivity.get(_i).finish();
			}
			catch(Exception ex){

			}
		}
		
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/**
	 * Pads to at least two digits, so 7 formats as "07".
	 */
	public static DecimalFormat sDecimalFormat = new DecimalFormat("00"); 
}
