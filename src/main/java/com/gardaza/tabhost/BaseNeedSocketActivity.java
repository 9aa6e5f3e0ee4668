/*
 * Base activity for lottery pages that bind to a socket service, listen for its state broadcasts,
 * and keep a countdown and a rotating line of miss statistics current. onCreate binds the service,
 * registers Receiver, loads the draw lists from LotteryLab, starts a background thread that stores
 * the local-minus-server clock offset in Settings.mDiffTime, and finds, sizes and scales the
 * shared header views. A state-5 broadcast lets the subclass refresh through executeUpdateMsg,
 * reloads the miss strings and recomputes the next period and its end time. A state-0 broadcast
 * calls getTime, which draws the countdown from mEndTime and the offset-corrected clock. The
 * cell-size helpers, hot-number colouring and consecutive-run background colours serve the
 * subclass grids, and onDestroy undoes the registration and the binding.
 */
package com.gardaza.tabhost;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardaza.k10.HttpConnection;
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
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Subclasses supply executeUpdateMsg, getPageAnalyticsName and getPageIndex. When the current
 * layout lacks an id, findViewById returns null, so most view setup sits in try blocks that
 * swallow the failure and leave that field null.
 */
public abstract class BaseNeedSocketActivity extends BaseActivity {

    /**
     * mHot1 to mHot20 show how often each number from 1 to 20 appeared in the last 20 draws;
     * getHot fills them, and the other hot rows are not touched in this class.
     */
    protected TextView mHot1,mHot2,mHot3,mHot4,mHot5,mHot6,mHot7,mHot8,mHot9,mHot10,mHot11,mHot12,mHot13,mHot14,mHot15,mHot16,mHot17,mHot18,mHot19,mHot20;
    protected TextView mHot2_1,mHot2_2,mHot2_3,mHot2_4,mHot2_5,mHot2_6,mHot2_7,mHot2_8,mHot2_9,mHot2_10,mHot2_11;
    protected TextView mHot3_1,mHot3_2,mHot3_3,mHot3_4,mHot3_5,mHot3_6,mHot3_7,mHot3_8,mHot3_9,mHot3_10,mHot3_11;
    protected TextView mHot4_1,mHot4_2,mHot4_3,mHot4_4,mHot4_5,mHot4_6,mHot4_7,mHot4_8,mHot4_9,mHot4_10,mHot4_11;
    protected LinearLayout top1;
    protected LinearLayout top2;
    protected LinearLayout top3;
    protected LinearLayout top4;
    protected LinearLayout top5;
    protected LinearLayout top6;
    protected LinearLayout top7;
    /**
     * After onCreate these hold the layout params of top1 to top6 with their heights already
     * scaled; top7 and lp7 are not assigned here.
     */
    protected ViewGroup.LayoutParams lp1;
    protected ViewGroup.LayoutParams lp2;
    protected ViewGroup.LayoutParams lp3;
    protected ViewGroup.LayoutParams lp4;
    protected ViewGroup.LayoutParams lp5;
    protected ViewGroup.LayoutParams lp6;
    protected ViewGroup.LayoutParams lp7;
    
    
    protected TextView mTextTime;
    protected TextView mTextTime2;
    protected TextView mTextTime3;
    protected TextView mTextTime4;
    protected TextView mName;
    protected TextView menu;
    protected TextView menu1;
    protected TextView[] mTextViewList;
    protected TextView[] mTextViewList1;
    protected TextView[] mTextViewList2;
    protected TextView[] mTextViewList3;
    protected TextView mYiLouTextView2;
    protected int mCount;
    /**
     * These three fields encode the page's special-number mode and are set from the page
     * configuration in onCreate and again in onResume.
     */
    protected int mNeedChangeThreeRed = 0;
    protected Boolean mNeedShowSpecial = false;
    protected Boolean mNeedQuanJiQuanOu = false;
    /**
     * Shared by getYilou2, getYilou3 and getTime, and set each time to local time minus
     * Settings.mDiffTime, so its fields read as server-clock time.
     */
    protected Time mTime = new Time();
    protected ListView mListView;
    protected ListView mListView2;
    protected ListView mListView3;
    protected TextView mVip;
    protected TextView mVip2;
    protected ArrayList<Lottery> mLotteries;
    protected int mRealCellheight;
    /**
     * Number of cells after which the truncated fractional heights add up to one pixel;
     * calcCellheight sets it.
     */
    protected int mRealCellheight2;
    protected int mAddOnePxNo;
    protected float kuandu;
    protected int _Height;
    protected int _newpagenum;
    protected int _newmCount;
    /**
     * Seven dash-separated strings from the MissFragment classes, where field 0 is the value shown
     * and field 2 is the current miss count; built lazily and rebuilt on each state-5 update.
     */
    protected String[] mGridList;
    protected Typeface _typeface;
    protected int mSpecialNumType;
    protected ArrayList<Integer> mLotteryIds;
    /**
     * mPeriod is the next period number, and mEndTime is its end in seconds since midnight,
     * compared in getTime against the server-clock second of the day.
     */
    protected int mPeriod;
    protected int mEndTime;
    /**
     * Non-null only while the service is connected, so callers must check it before use.
     */
    protected SocketService.SocketBinder mSocketBinder = null;
    /**
     * Holds the result of bindService, so onDestroy unbinds only when binding was accepted.
     */
    private boolean mBound;
    private ServiceConnection mServiceConnection = new ServiceConnection(){
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            //service disconnected

            mSocketBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            //binded and get service instance

            mSocketBinder = (SocketService.SocketBinder)service;
        }
    };
    protected Receiver mReceiver;
    /**
     * Pads to two digits, so 7 becomes "07" in the countdown.
     */
    protected DecimalFormat mDecimalFormat = new DecimalFormat("00");
    /**
     * These sizes are static, so they are shared by every page, and whichever page last called
     * calcCellheight sets them.
     */
    protected static int mNormalTxtSize;
    protected static int mNormalTxtSize2;
    protected static int mNormalTxtSize3;
    protected static int mSpectTxtSize;
    protected static int mSpectTxtSize2;

    public static int getmNormalTxtSize() {
        return mNormalTxtSize;
    }
    /**
     * Time of the last back press in exit mode "1"; a second press within 2000 ms exits.
     */
    protected long exitTime = 0;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        long beginTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        Log.d("speed", "BaseNeedstart");

        mTextTime = (TextView) findViewById(R.id.time);
        mTextTime2 = (TextView) findViewById(R.id.time2);
        mTextTime3 = (TextView) findViewById(R.id.time3);
        mTextTime4 = (TextView) findViewById(R.id.caidan);

        // BIND_AUTO_CREATE starts the service if it is not already running.
        Intent i = new Intent(mContext,SocketService.class);
        mBound = bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);

        mReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gardaza.kl10lottery_gd.action.socket_state");
        registerReceiver(mReceiver, filter);

        // The code below treats the last element of this list as the newest draw.
        mLotteries = LotteryLab.get(mContext).getLotterys();
        mLotteryIds = LotteryLab.get(mContext).getLotteryIds();
        // Runs asynchronously, so until the request finishes mDiffTime keeps its previous value.
        checkDateTime();
        Settings.get().setStartState(2, mContext);
        if (Settings.PROVINCE_NAME.equals("")) {
            Common.reset(mContext);
        }
        if (!Settings.mIsShowUpdate) {
            Common.checkUpdate(mContext, this);
        }

        try {
            mHot1=(TextView) findViewById(R.id.hot_1);
            mHot2=(TextView) findViewById(R.id.hot_2);
            mHot3=(TextView) findViewById(R.id.hot_3);
            mHot4=(TextView) findViewById(R.id.hot_4);
            mHot5=(TextView) findViewById(R.id.hot_5);
            mHot6=(TextView) findViewById(R.id.hot_6);
            mHot7=(TextView) findViewById(R.id.hot_7);
            mHot8=(TextView) findViewById(R.id.hot_8);
            mHot9=(TextView) findViewById(R.id.hot_9);
            mHot10=(TextView) findViewById(R.id.hot_10);
            mHot11=(TextView) findViewById(R.id.hot_11);
            mHot12=(TextView) findViewById(R.id.hot_12);
            mHot13=(TextView) findViewById(R.id.hot_13);
            mHot14=(TextView) findViewById(R.id.hot_14);
            mHot15=(TextView) findViewById(R.id.hot_15);
            mHot16=(TextView) findViewById(R.id.hot_16);
            mHot17=(TextView) findViewById(R.id.hot_17);
            mHot18=(TextView) findViewById(R.id.hot_18);
            mHot19=(TextView) findViewById(R.id.hot_19);
            mHot20=(TextView) findViewById(R.id.hot_20);
        }catch (Exception e){}
        // 兼容分辨率
        try {
            top1 = (LinearLayout) findViewById(R.id.top1);
            lp1 = top1.getLayoutParams();
            // Heights are designed for a 1080-pixel-tall screen and are multiplied before dividing
            // to keep precision, so 100 px on a 720-pixel screen becomes 100*720/1080 = 66. The
            // first failure in this block skips the remaining rows.
            lp1.height = lp1.height * Settings.screenHeight / 1080;
            top2 = (LinearLayout) findViewById(R.id.top2);
            lp2 = top2.getLayoutParams();
            lp2.height = lp2.height * Settings.screenHeight / 1080;
            top3 = (LinearLayout) findViewById(R.id.top3);
            lp3 = top3.getLayoutParams();
            lp3.height = lp3.height * Settings.screenHeight / 1080;
            top4 = (LinearLayout) findViewById(R.id.top4);
            lp4 = top4.getLayoutParams();
            lp4.height = lp4.height * Settings.screenHeight / 1080;
            top5 = (LinearLayout) findViewById(R.id.top5);
            lp5 = top5.getLayoutParams();
            lp5.height = lp5.height * Settings.screenHeight / 1080;
            top6 = (LinearLayout) findViewById(R.id.top6);
            lp6 = top6.getLayoutParams();
            lp6.height = lp6.height * Settings.screenHeight / 1080;
        } catch (Exception e) {}



        // Each view gets its own try block, so a missing view does not stop the ones after it.
        try {
            mName= (TextView) findViewById(R.id.name);
            mName.setText( Settings.PROVINCE_NAME+"快乐十分");
            // A unit of 0 is TypedValue.COMPLEX_UNIT_PX, so sizes from changePx2Px are applied as
            // raw pixels; the one-argument calls elsewhere convert with px2dip first.
            mName.setTextSize(0, Common.changePx2Px(20));
            mName.setPadding(10, 0, 0, 0);
            mName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } catch (Exception e) {}
        try{ menu = (TextView) findViewById(R.id.menu);
            menu.setTextSize(0, Common.changePx2Px(27));
            menu.setGravity(Gravity.CENTER);}
        catch (Exception e){}
        try{ menu1 = (TextView) findViewById(R.id.menu2);
            menu1.setTextSize(0, Common.changePx2Px(27));
            menu1.setGravity(Gravity.CENTER);}
        catch (Exception e){}
        try{ mTextTime2.setTextSize(0, Common.changePx2Px(15));
            mTextTime2.setIncludeFontPadding(false);
            mTextTime2.setGravity(Gravity.CENTER);
            mTextTime2.setBackgroundResource(R.drawable.endblue);}
        catch (Exception e){}
        try{ mTextTime3.setTextSize(0, Common.changePx2Px(14));
            mTextTime3.setBackgroundResource(R.drawable.endblue);
            mTextTime3.setIncludeFontPadding(false);
            mTextTime3.setGravity(Gravity.CENTER);}
        catch (Exception e){}
        try{ mTextTime4.setTextSize(0, Common.changePx2Px(27));}
        catch (Exception e){}
        try{ mYiLouTextView2 = (TextView) findViewById(R.id.yilou);
            mYiLouTextView2.setPadding(10,1,10,1);
            mYiLouTextView2.setGravity(Gravity.CENTER);
            mYiLouTextView2.setTextSize(0, Common.changePx2Px(20));}
        catch (Exception e){}

        Common.changeTxtType("GuardianEgyp.otf", mTextTime, mContext);

        // Mode 0 and unknown values clear all three flags, modes 1 to 3 set mNeedChangeThreeRed to
        // the mode number, and mode 4 turns on both boolean flags. Here modes 1 to 4 leave the
        // other fields at their field defaults, whereas onResume sets every field on each branch.
        mSpecialNumType = Settings.getPageConfig(mContext, getLayoutName(), Settings.mSpecialNum);
        if (mSpecialNumType == 0) {
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
            mNeedChangeThreeRed = 0;
        } else if (mSpecialNumType == 1) {
            mNeedChangeThreeRed = 1;
        } else if (mSpecialNumType == 2) {
            mNeedChangeThreeRed = 2;
        } else if (mSpecialNumType == 3) {
            mNeedChangeThreeRed = 3;
        } else if (mSpecialNumType == 4) {
            mNeedQuanJiQuanOu = true;
            mNeedShowSpecial = true;
        } else {
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
            mNeedChangeThreeRed = 0;
        }

        // Rows per page; calcCellheight divides by it, so it must be positive before those helpers
        // run.
        mCount = Settings.getNoCt(mContext, getLayoutName());

        Log.d("speed", "BaseNeedend");
        long s = System.currentTimeMillis() - beginTime;
        Log.d("LotteryList", "BaseNeed 批量处理数据时间 = " + s + "ms");

        try
        {

            TextView mianze=(TextView)findViewById(R.id.mianze);
            mianze.setTextSize(Common.px2dip(mContext,Common.changePx2Px(20)));
            mianze.setGravity(Gravity.CENTER);
            mianze.setText(Settings.mSerMzStr);

        }catch(Exception e)
        {}



    }

    protected void calcCellheight() {
        // The cell height is 0.8333333 of the screen width split across mCount rows, truncated to
        // whole pixels. mAddOnePxNo is the reciprocal of the dropped fraction, meaning how many
        // cells it takes for the lost remainder to add up to one pixel. For example, width 720 and
        // mCount 35 give 17.142856, so the cell is 17 and mAddOnePxNo is 7. mCount must be
        // positive. An exact fraction of 0 makes 1/_fraction infinite, and casting that to int gives
        // Integer.MAX_VALUE.
        mRealCellheight = (int) (screenWidth * 0.8333333f / mCount);
        float _fraction = screenWidth * 0.8333333f / mCount - mRealCellheight;
        mAddOnePxNo = (int) (1 / _fraction);

        // TEXT_HEIGHT2 is the cell height in dip. The normal size fits "11" and the special size
        // fits "9" into a 24 dp wide box at 95% of that height.
        Settings.TEXT_HEIGHT2 = Common.px2dip(mContext, mRealCellheight);
        mNormalTxtSize = Common.getTextSize(mContext, "11",
                Common.dip2px(mContext, 24), Settings.TEXT_HEIGHT2 * 0.95f, false);
        mSpectTxtSize = Common.getTextSize(mContext, "9",
                Common.dip2px(mContext, 24), Settings.TEXT_HEIGHT2 * 0.95f, true);
    }

    /**
     * Same row split as the no-argument version, but text is fitted into the caller's width kuandu
     * at the full cell height. It also fills mNormalTxtSize2, mNormalTxtSize3 and mSpectTxtSize2
     * for the samples "11", "1:1" and the special "11".
     */
    protected void calcCellheight(float kuandu) {

        mRealCellheight = (int) (screenWidth * 0.8333333f / mCount);
        float _fraction = screenWidth * 0.8333333f / mCount - mRealCellheight;
        mAddOnePxNo = (int) (1 / _fraction);

        Settings.TEXT_HEIGHT2 = Common.px2dip(mContext, mRealCellheight);

        mNormalTxtSize = Common.getTextSize(mContext, "1",
                kuandu, Settings.TEXT_HEIGHT2 * 1f, false);
        mNormalTxtSize2 = Common.getTextSize(mContext, "11",
                kuandu, Settings.TEXT_HEIGHT2 * 1f, false);
        mNormalTxtSize3 = Common.getTextSize(mContext, "1:1",
                kuandu, Settings.TEXT_HEIGHT2 * 1f, false);

        mSpectTxtSize = Common.getTextSize(mContext, "9",
                kuandu, Settings.TEXT_HEIGHT2 * 1f, true);
        mSpectTxtSize2 = Common.getTextSize(mContext, "11",
                kuandu, Settings.TEXT_HEIGHT2 * 1f, true);
    }

    protected abstract void executeUpdateMsg();

    protected abstract String getPageAnalyticsName();
    protected abstract int getPageIndex();

    /**
     * Counts each number 1 to 20 across the eight numbers of each of the 20 newest draws, walking
     * back from the last list entry, so a full run adds up to 160. With fewer than 20 draws the
     * list index goes negative, the exception is swallowed, and the counts gathered so far are
     * shown.
     */
    public void getHot(){
        int[] countList = new int[20];
       try{
        int total = mLotteries.size();

        for (int i = 0; i < 20; i++) {
            Lottery l = mLotteries.get(total - 1 - i);
            // 从每期中遍历冷热号
            for (int j = 0; j < 8; j++) {
                countList[l.getN(j) - 1]++;
            }
        }
        }catch (Exception e){}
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

    /**
     * Counts of 14 or more get the first colour, 11 to 13 the second, 5 or less the third, and 6
     * to 10 a light background with dark text. For example, 12 gets the second colour with white
     * text, and two-digit counts are narrowed to 0.8 scale so they fit.
     */
    public void showHot(TextView textView, int hot) {
        if(hot >= 14)
        {
            textView.setBackgroundColor(Color.parseColor("#CC3300"));
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(hot >= 11)
        {
            textView.setBackgroundColor(Color.parseColor("#FF6600"));
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(hot <= 5)
        {
            textView.setBackgroundColor(Color.parseColor("#A9A941"));
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            textView.setBackgroundColor(Color.parseColor("#EBF3FF"));
            textView.setTextColor(Color.parseColor("#272727"));
        }

        textView.setText(hot + "");
        textView.setTextScaleX(hot > 9 ? 0.8f : 1f);
        textView.setTextSize(0, Common.changePx2Px(25));
}

    // 按当前秒数每5秒轮换一次显示的遗漏信息
    public String getYilou2(int s2) {

		// t = (s/5) % 7 changes every 5 seconds in a 35-second cycle. At 10:00:17 server time, s =
		// 36017, 36017/5 = 7203, and 7203 % 7 = 0, so the first group shows. Slots 1, 2, 4 and 6
		// show Settings.mSerMzStr.
		long _time = new Date().getTime();
		mTime.set(_time - Settings.mDiffTime);
        int s = mTime.hour*60*60+mTime.minute*60+mTime.second;
        String yilou;
        // Loads the miss strings on first use when no broadcast has filled them yet.
        if (mGridList == null) {
            mGridList = new String[]{MissFragment1.getMiss(),
                    MissFragment3.getMiss(), MissFragment5.getMiss(),
                    MissFragment6.getMiss(),MissFragment7.getMiss(),
                    MissFragment8.getMiss(),MissFragment9.getMiss() };
        }
        int t = (s/5) % 7;
         if(t==0)
        {
                     // Every miss string must have at least three dash-separated fields, because
                     // field 0 is shown as the value and field 2 as the current miss.
                     yilou = "选一数投:"+ mGridList[0].split("-")[0]
                        + " (当前遗漏"+mGridList[0].split("-")[2]+")"
                        + "     选二连组遗漏:"+ mGridList[1].split("-")[0]
                        + " (当前遗漏"+mGridList[1].split("-")[2]+")     "
                        + "选三连组遗漏:"+ mGridList[2].split("-")[0]
                        + " (当前遗漏"+mGridList[2].split("-")[2]+")     ";
                }else if(t==3)
                {
                    yilou =   "任选二遗漏:"+mGridList[3].split("-")[0]
                            + " (当前遗漏"+mGridList[3].split("-")[2]+")" +
                         "     任选三遗漏:"+ mGridList[4].split("-")[0]
                        + " (当前遗漏"+mGridList[4].split("-")[2]+")     ";
        } else if(t==5)
                {
                    yilou = "任选四遗漏:"+ mGridList[5].split("-")[0]
                        + " (当前遗漏"+mGridList[5].split("-")[2]+")"
                            + "   任选五遗漏:"+mGridList[6].split("-")[0]
                        + " (当前遗漏"+mGridList[6].split("-")[2]+")   ";
                }else {
                    yilou = Settings.mSerMzStr;
                }
		return yilou;
	}
    /**
     * Works like getYilou2, but with an 8-slot cycle of 40 seconds. The seven miss groups are
     * spread over slots 0, 3, 5 and 7, with line breaks so each group fits a narrower view.
     */
    public String getYilou3(int s2) {
        long _time = new Date().getTime();
        mTime.set(_time - Settings.mDiffTime);
        int s = mTime.hour*60*60+mTime.minute*60+mTime.second;
        String yilou;
        if (mGridList == null) {
            mGridList = new String[]{MissFragment1.getMiss(),
                    MissFragment3.getMiss(), MissFragment5.getMiss(),
                    MissFragment6.getMiss(),MissFragment7.getMiss(),
                    MissFragment8.getMiss(),MissFragment9.getMiss() };
        }
        int t = (s/5) % 8;
        if(t==0)
        {
            yilou = "选一数投:"+ mGridList[0].split("-")[0]
                    + " (当前遗漏"+mGridList[0].split("-")[2]+")"
                    + "     \n选二连组遗漏:"+ mGridList[1].split("-")[0]
                    + " (当前遗漏"+mGridList[1].split("-")[2]+")     ";
        }else if(t==3)
        {
            yilou = "选三连组遗漏:"+ mGridList[2].split("-")[0]
                    + " (当前遗漏"+mGridList[2].split("-")[2]+")     ";
        } else if(t==5)
        {
            yilou = "任选二遗漏:"+ mGridList[3].split("-")[0]
                    + " (当前遗漏"+mGridList[3].split("-")[2]+")"
                    + "     \n任选三遗漏:"+mGridList[4].split("-")[0]
                    + " (当前遗漏"+mGridList[4].split("-")[2]+")     ";
        } else if(t==7)
        {
            yilou = "任选四遗漏:"+ mGridList[5].split("-")[0]
                    + " (当前遗漏"+mGridList[5].split("-")[2]+")"
                    + "   \n任选五遗漏:"+mGridList[6].split("-")[0]
                    + " (当前遗漏"+mGridList[6].split("-")[2]+")   ";
        }else {
            yilou = Settings.mSerMzStr;
        }
        return yilou;
    }
    /**
     * Sorts the draw's eight numbers; numCount is a position in that sorted order. For distinct
     * numbers, entries i and i+k differing by k means a run of k+1 consecutive numbers, and the
     * position gets the run's colour when it lies inside it. Five-runs are checked first, so their
     * positions get that colour rather than the four-run one. For example, sorted 2,3,4,5,9,...
     * colours positions 0 to 3 as a four-run, and positions outside any run are transparent.
     */
    protected int getBackGroundColor(Lottery l, int numCount) {
        int[] _numList =
                {l.getN(0), l.getN(1), l.getN(2), l.getN(3),
                        l.getN(4), l.getN(5), l.getN(6), l.getN(7)};
        Arrays.sort(_numList);
        int _i;
        //五连号
        for (_i = 0; _i <= 3; _i++) {
            if (_numList[_i] == _numList[_i + 4] - 4 &&
                    numCount >= _i && numCount <= _i + 4) {
                return Color.parseColor("#96b1ed");
            }
        }
        //四连号
        for (_i = 0; _i <= 4; _i++) {
            if (_numList[_i] == _numList[_i + 3] - 3 &&
                    numCount >= _i && numCount <= _i + 3) {
                return Color.parseColor("#a9a940");
            }
        }
        //三连号
        for (_i = 0; _i <= 5; _i++) {
            int _num1 = _numList[_i];
            int _num2 = _numList[_i + 2] - 2;
            if (_num1 == _num2 && numCount >= _i && numCount <= _i + 2) {
                return Color.parseColor("#a9a940");
            }
        }
        //无连号
        return Color.parseColor("#00000000");
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics are started here and ended in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart(getPageAnalyticsName());  //统计页面
        MobclickAgent.onResume(this);          //统计时长
        setRotation();
            Settings.mPageIndex = (getPageIndex());
            try {
                mVip = (TextView) findViewById(R.id.vip);
                mVip.setTextSize(Common.px2dip(mContext, Common.changePx2Px(20)));
                mVip.setPadding(0,0,10,0);
                mVip.setText("版本号: " + Common.getVerion(mContext)+" ");
            } catch (Exception e) {}

            // When the default-page setting is 4, the page index is stored for later use.
            int _mDefeatTm = Settings.getDefeatTm(mContext);
            if (_mDefeatTm == 4){
                Settings.setDefeatPageIdx(mContext,getPageIndex());
            }


            // The configuration is read again on resume because it can change while the page is
            // paused. Every branch sets all three flags; the new row count is only stored in
            // _newmCount and does not replace mCount.
            _newpagenum = Settings.getPageConfig(mContext,getLayoutName(),Settings.mSpecialNum);
            _newmCount = Settings.getNoCt(mContext, getLayoutName());
            if (_newpagenum == 0){
                mNeedShowSpecial = false;
                mNeedQuanJiQuanOu = false;
                mNeedChangeThreeRed = 0;
            }else if (_newpagenum == 1){
                mNeedChangeThreeRed = 1;
                mNeedShowSpecial = false;
                mNeedQuanJiQuanOu = false;
            }else if (_newpagenum == 2){
                mNeedChangeThreeRed = 2;
                mNeedShowSpecial = false;
                mNeedQuanJiQuanOu = false;
            }else if (_newpagenum == 3){
                mNeedChangeThreeRed = 3;
                mNeedShowSpecial = false;
                mNeedQuanJiQuanOu = false;
            }else if (_newpagenum == 4){
                mNeedChangeThreeRed = 0;
                mNeedQuanJiQuanOu = true;
                mNeedShowSpecial = true;

            }
            else {
                mNeedShowSpecial = false;
                mNeedQuanJiQuanOu = false;
                mNeedChangeThreeRed = 0;
            }
    }

    @Override
    protected void onPause() { //在后台结束统计
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getPageAnalyticsName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the receiver to null after unregistering prevents a second unregister.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // Unbinding happens whenever onCreate bound the service, with or without a binder held.
        // Calling unbindService for a connection that is not bound throws IllegalArgumentException.
        if (mBound)
        {
            unbindService(mServiceConnection);
        }
    }

    /**
     * Takes the newest draw, and the period after Settings.MAX_LOTTERY_COUNT wraps to 1. The end
     * time is the period's begin time plus 600 seconds per earlier period, so a latest period of 5
     * gives mPeriod 6 and getBeginTm(6) + 3000. On an empty list, the earlier values are kept.
     */
    public void showLastUpdated() {
            Lottery l = null;
            if (mLotteries.size() > 0) {
                l = mLotteries.get(mLotteries.size() - 1);
            }
            if (l == null) {
                return;
            }
            if (l.getShortPeriod() == Settings.MAX_LOTTERY_COUNT) {
                mPeriod = 1;
            } else {
                mPeriod = l.getShortPeriod() + 1;
            }
            mEndTime = Settings.getBeginTm(mPeriod) + (mPeriod - 1) * 10 * 60;
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only states 5 and 0 are handled; other values are ignored.
            int n = intent.getExtras().getInt("com.gardaza.kl10lottery_gd.extra.socket_state");
            if (n == 5) {

                // Miss strings and executeUpdateMsg run only in sort type 0, but the next period
                // is recomputed in every case.
                if (Settings.get().getSortType() == 0) {
                    executeUpdateMsg();
                    mGridList = new String[]{MissFragment1.getMiss(),
                            MissFragment3.getMiss(), MissFragment5.getMiss(),
                            MissFragment6.getMiss(), MissFragment7.getMiss(),
                            MissFragment8.getMiss(), MissFragment9.getMiss()};
                }
                showLastUpdated();
            }else if (n == 0) {
                getTime();
            }
        }
    }

    /**
     * When Settings.ID is 0, a login prompt and dashes are shown instead of a countdown. Otherwise
     * n is the number of seconds left, split into hours, minutes and seconds. For example, with
     * mEndTime 36600 and the current time 36017, n = 583, which is 0 hours, 9 minutes and 43
     * seconds, so "09:43" is shown with all five characters coloured. A negative n shows the
     * waiting text.
     */
    public void getTime() {
        if (Settings.ID == 0) {
            try {
                mYiLouTextView2.setText("您未登录，数据将不会自动更新，请按菜单键选择注册登录！");
                mYiLouTextView2.setTextColor(Color.parseColor("#FF00FF"));
            } catch (Exception e) {
            }

            mTextTime.setText("-----");
        }
        else
        {
            long _time = new Date().getTime();
            mTime.set(_time - Settings.mDiffTime);

            int s = mTime.hour * 60 * 60 + mTime.minute * 60 + mTime.second;
            int n = mEndTime - s;
            int h = n / 3600;
            int m = (n - h * 3600) / 60;
            int _s = n - h * 3600 - m * 60;
            mTextTime.setTextSize(0, Common.changePx2Px(30));
            try {
                mYiLouTextView2.setText(getYilou2(0));
            } catch (Exception e) {
            }
            if (n < 0) {
                mTextTime.setText("等待开奖");
                mTextTime.setTextSize(Common.px2dip(mContext, Common.changePx2Px(30)));
                mTextTime2.setText("第" + mPeriod + "期");
                mTextTime3.setText("等待开奖");
            } else if (h > 0) {
                // With hours left, only the hour count is shown; the last four characters, the two
                // digits and the unit, are coloured.
                String t = " " + mDecimalFormat.format(h) + "小时";
                mTextTime.setText(TextUtil.changeTextColor(t, t.length() - 4,
                        t.length(), Color.parseColor("#ff4917")));
                mTextTime2.setText("第" + mPeriod + "期");
                mTextTime3.setText("等待开奖");
            } else {
                String t = mDecimalFormat.format(m) + ":" + mDecimalFormat.format(_s);
                mTextTime.setText(TextUtil.changeTextColor(t, t.length() - 5,
                        t.length(), Color.parseColor("#ff4917")));

                mTextTime2.setText("第" + mPeriod + "期");
                mTextTime3.setText("等待开奖");
            }
        }
    }

    /**
     * Unlike showLastUpdated, each earlier period adds 600 + Settings.DELAY seconds, computed in
     * double and truncated to int. The countdown is then redrawn at once.
     */
    public void setLottery(Lottery l) {
        if (l.getShortPeriod() == Settings.MAX_LOTTERY_COUNT) {
            mPeriod = 1;
        } else {
            mPeriod = l.getShortPeriod() + 1;
        }
        mEndTime = (int) ((Settings.getBeginTm(mPeriod) + (mPeriod - 1) * (600.0 + Settings.DELAY)));
        getTime();
    }

    private void checkDateTime() { //获取本地时间和服务器时间的毫秒差
        // Runs on a worker thread because it makes a network call. The difference, local minus
        // server in milliseconds, is written to Settings.mDiffTime, and every clock reading in
        // this class subtracts it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpConnection httpConnection = new HttpConnection();
                String urlSpec = "/GetNow";
                String s = httpConnection.getUrl(
                        "http://service.example/LotteryService.asmx" + urlSpec, "UTF-8");
                Date nRet = Common.getXmlDateResult(s, new Date());
                long _nowTime = new Date().getTime();
                long _serTime = nRet.getTime();
                Settings.mDiffTime = _nowTime - _serTime;
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The stored "ban" value picks the back-key behaviour. With "2", TabActivity is
                // started and the key still passes to the default handler. With "1", a second
                // press within 2 seconds finishes the activity and ends the process, and the key
                // is consumed. Other values fall through to the default handler.
                String ban = AndroidTools.getSharedPreferences(mContext, "config", "ban");
                if (ban.equals("2")) {
                    Intent intent=new Intent(mContext,TabActivity.class);
                    startActivity(intent);
                } else if (ban.equals("1")) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if ((System.currentTimeMillis() - exitTime) > 2000) {
                            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                            exitTime = System.currentTimeMillis();

                        } else {
                            finish();
                            System.exit(0);
                        }
                    }
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
