/*
 * Splash screen that, once a screen orientation has been chosen, loads lottery settings, may log
 * in with saved credentials, and fetches per-lottery timing info on a background thread before
 * handing off to the main chart page. That background work posts to mHandler2, which either calls
 * Common.reset or calls start(). start() shows a LoadAllDialog, whose MSG_LOADED message to
 * mHandler triggers preloadCompleted. Meanwhile mRunnable binds SocketService and polls until two
 * seconds have passed and mLoaded is set, then launches the chosen page and finishes. If the
 * splash is destroyed before that, the process exits; screen size, channel and login results are
 * shared through static Settings fields.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardaza.k10.DatabaseHelper;
import com.gardaza.k10.HttpConnection;
import com.gardaza.k10.R;
import com.gardaza.k10.ScreenOrientationActivity;
import com.gardaza.k10.SocketService;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StartActivity extends FragmentActivity {

    /**
     * Root layout of the splash; onCreate and setRotation change its background, rotation and
     * size.
     */
    private LinearLayout mViewLayout;// 布局
    private Context mContext;

    /**
     * Minimum time in milliseconds, measured from mBiginTime, that mRunnable keeps the splash up
     * even after loading has finished.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 2000; // 毫秒

    public static final int MSG_LOADED = 1;

    /**
     * Set by preloadCompleted on the main thread and polled by mRunnable's wait loop; the hand-off
     * to the next page cannot happen until it is true.
     */
    private boolean mLoaded = false;
    private SocketService.SocketBinder mSocketBinder = null;

    /**
     * Timestamp taken in start(); both the two-second minimum and the startup time logged by
     * preloadCompleted are measured from it.
     */
    private long mBiginTime;

    /**
     * start() sets this true, so mRunnable skips the database preload and the service connection
     * leaves preloadCompleted to the MSG_LOADED message instead.
     */
    private boolean mFirstLoad = false;


    /**
     * Becomes true only after mRunnable has launched the next page; onDestroy uses it to tell a
     * normal hand-off from the user leaving the splash.
     */
    private boolean mMainActivityLoaded = false;

    private ProgressDialog mDialog = null;
    /**
     * Saved credentials read from the "login" preferences in onCreate; loginView's worker calls
     * length() on both, so they must be non-null by then.
     */
    private String username=null;
    private String password=null;
    /**
     * Accepted credentials kept as fields so that login's worker thread can build the request from
     * them.
     */
    private String mName;
    private String mPsw;
    /**
     * Receives the what=0 message that loginView's worker sends once lottery info is loaded; obj
     * "0" is the only code acted on.
     */
    public Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    String code = msg.obj.toString();

                    if ("0".equals(code)) {
                        long lastStartTime = Settings.get().getStartTime();

                        // More than 48 hours (172,800,000 ms) since the stored start time resets
                        // and returns at once, which also skips super.handleMessage. A stored time
                        // of 0 passes this check.
                        if (lastStartTime > 0 && (System.currentTimeMillis() - lastStartTime) > 1000 * 60 * 60 * 48) {//大于两天
                            Common.reset(getBaseContext());
                            return;
                        } else if (Settings.get().getStartState() == 1) {
                            Common.reset(getBaseContext());
                            break;
                        }
                        // Reached only with a recent or absent start time and a start state other
                        // than 1.
                        start();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android does not allow window features to be
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // must
        setContentView(R.layout.activity_splash2);
        this.mContext = this;

        mViewLayout = (LinearLayout) findViewById(R.id.view);

        //友盟在线参数
        MobclickAgent.updateOnlineConfig(this);
        username = null;
        password = null;
        username = AndroidTools.getSharedPreferences(mContext, "login",
                "username");
        password = AndroidTools.getSharedPreferences(mContext, "login",
                "password");

        // Screen size is kept on this activity for setRotation and published to Settings for other
        // screens, such as TabActivity's carousel radius.
        Point _pPoint = AndroidTools.getZB(mContext);
        screenWidth = _pPoint.x;
        screenHeight = _pPoint.y;
        Settings.screenWidth = screenWidth;
        Settings.screenHeight = screenHeight;

        String ban = AndroidTools.getSharedPreferences(mContext, "config",
                "ban");
        // With no saved "ban" value the stored orientation is cleared, which forces the
        // orientation picker below.
        if (ban.equals("")) {
            AndroidTools.setSharedPreferences(mContext, "config", "Orientation", "");
        }
        // If an orientation is already chosen, loading starts now; otherwise
        // ScreenOrientationActivity opens first and loginView is not called from here.
        if (!AndroidTools.getSharedPreferences(mContext, "config", "Orientation").equals("")) {
            loginView();
        } else {
            Intent intent = new Intent(mContext, ScreenOrientationActivity.class);
            startActivity(intent);
        }

        // Distribution channel from the UMENG_CHANNEL manifest meta-data, stored in
        // Settings.channel; a package lookup failure falls back to an empty string.
        String channel = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ex) {
            channel = "";
            ex.printStackTrace();
        }
        Settings.channel = channel;
        // Starts its fetch in the background and returns at once.
        Getguanggao();

        String orientation = AndroidTools.getSharedPreferences(mContext, "config", "Orientation");
        ImageView _img = (ImageView) findViewById(R.id.imgView);
        _img.setVisibility(View.GONE);
        // "2" and "1" select the two welcome backgrounds; the badge image becomes visible only for
        // the "dangbei" channel.
        if (ban.equals("2")) {
            mViewLayout.setBackgroundResource(R.drawable.welcome_bg2);
            if (!channel.equals("ali") && channel.equals("dangbei")) {
                _img.setVisibility(View.VISIBLE);
            }

        } else if (ban.equals("1")) {
            mViewLayout.setBackgroundResource(R.drawable.welcome_bg);
            if (!channel.equals("ali") && channel.equals("dangbei")) {
                _img.setVisibility(View.VISIBLE);
            }
        }

        // Failures while showing the version text are swallowed so they cannot stop the splash.
        try {
            TextView _t = (TextView) findViewById(R.id.txtVersion);
            _t.setText(Common.getVerion(mContext));
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on a new thread and returns immediately, so Settings.guanggao may still hold its
     * earlier value if read soon after. The response must be JSON with a numeric string under
     * "k10tv"; any network, JSON or number error sets the flag to 1.
     */
    public static void Getguanggao() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpConnection httpConnection = new HttpConnection();
                    String _Json = "http://203.0.113.10/tvalish.txt";
                    String s = httpConnection.getUrl(_Json);
                    JSONObject jsonObject = new JSONObject(s);
                    Settings.guanggao = Integer.parseInt(jsonObject.getString("k10tv"));
                } catch (Exception e) {
                    Settings.guanggao = 1;
                }
            }
        }).start();
    }

    /**
     * Persists the start time and start state 1 first; on a later launch, mHandler2's 48-hour and
     * state checks read these. The dialog gets mHandler so its MSG_LOADED message can call
     * preloadCompleted, while mRunnable waits for that on its own thread.
     */
    private void start() {
        Settings.get().setStartTime(System.currentTimeMillis(), this);
        Settings.get().setStartState(1, this);

        mBiginTime = System.currentTimeMillis();
        MobclickAgent.openActivityDurationTrack(false);

        mFirstLoad = true;

        LoadAllDialog loadAllDialog = new LoadAllDialog(this, mHandler);
        loadAllDialog.show();

        Thread thread = new Thread(mRunnable);
        thread.start();
    }

    /**
     * Turns the splash sideways when "ban" is 2: "90" in the "landscape" preference rotates 90
     * degrees, any other value 270. Width and height are swapped and the view is shifted by half
     * their difference to stay centred; for a 1920x1080 screen the layout becomes 1080 wide and
     * 1920 high, shifted by -420 px.
     */
    public void setRotation() {

        String mLandscape = AndroidTools.getSharedPreferences(mContext, "config",
                "landscape");
        if ("90".equals(mLandscape)) {
            mViewLayout.setRotation(90);
        } else {
            mViewLayout.setRotation(270);

        }

        LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        sp_params.gravity = Gravity.CENTER;
        sp_params.width = screenHeight;
        sp_params.height = screenWidth;
        mViewLayout.setLayoutParams(sp_params);
        mViewLayout.setTranslationY((screenHeight - screenWidth) / 2);

    }

    /**
     * 加载彩种设置并在后台登录
     */
    public void loginView() {
        if (AndroidTools.getSharedPreferences(mContext, "config", "ban").equals("2")) {
            setRotation();
        }
        // A non-zero DEFAULT_TYPE forces that lottery type before the saved settings are loaded.
        if (Settings.DEFAULT_TYPE != 0) {
            Settings.get().setLotteryType(Settings.DEFAULT_TYPE, getApplicationContext());
        }
        Settings.get().loadSettings(mContext);

        // Type 0 means no lottery is chosen yet: the child menu is shown and nothing is fetched,
        // so mHandler2 never gets its message from here.
        if (Settings.get().getLotteryType() == 0) {
            Settings.showChildMenu(StartActivity.this);
        } else {

            new Thread() {
                @Override
                public void run() {
                    // login starts its own thread, so the info fetch below does not wait for the
                    // login result.
                    if (username.length() > 0 && password.length() > 0) {
                        login(username, password);
                    }
                    HttpConnection httpConnection = new HttpConnection();
                    String s = httpConnection.getUrl("http://info.lottery.example/info/" + Settings.get().getLotteryType() + ".json");
                    // Retries every 5 seconds, with no limit, until a non-empty body arrives; the
                    // lottery type is read again on each try.
                    while(s==null||s.equals("")){
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        s = httpConnection.getUrl("http://info.lottery.example/info/" + Settings.get().getLotteryType() + ".json");
                    }

                    try {
                        // Parsed values go into static Settings fields; a parse error leaves the
                        // earlier values in place and the message is still sent. AddMilliseconds
                        // becomes seconds, so 1500 becomes 1.5.
                        JSONObject jsonObject = new JSONObject(s);
                        Settings.MAX_LOTTERY_COUNT = jsonObject.getInt("PeriodCount");
                        Settings.BEGIN_TIME_INT_Ex = jsonObject.getInt("BeginTime");
                        Settings.END_TIME_INT = jsonObject.getInt("EndTime");
                        Settings.DELAY = jsonObject.getInt("AddMilliseconds") / 1000f;
                    } catch (Exception e) {
                    }
                    // what 0 with obj "0" is the case mHandler2 handles by starting or resetting.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "0";
                    mHandler2.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * 登录验证
     */
    public void login(String name, String psw) {
        // Gives up silently on an empty name, on a name that is not 1 to 20 word characters or
        // characters from the listed CJK ranges, or on a password shorter than 2 characters.
        if(name==null||name.length()==0){
            return;
        }
        String all = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{1,20}$";
        Pattern pattern = Pattern.compile(all);
        boolean tf = pattern.matcher(name).matches();
        if(!tf|| psw.length()<2){
            return;
        }
        mName = name;
        mPsw = psw;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uname", name));
        params.add(new BasicNameValuePair("pass", psw));

        new Thread() {
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        HttpConnection httpConnection = new HttpConnection();
                        String urlSpec = "http://login.lottery.example/LotteryService.asmx/StationLogin";
                        // The form body carries the name and password from the fields set above,
                        // plus the device id and the current lottery type.
                        String params = "mobile=" + mName + "&deviceType=3&deviceId=" + Common.getDeviceId(mContext) + "&lotteryId=" + Settings.get().getLotteryType() + "&password=" + Uri.encode(mPsw);
                        String resultString = httpConnection.getUrl(urlSpec, params, "UTF-8");
                        // The reply is unwrapped from XML and expected as three comma-separated
                        // parts: id, VIP level and end time. An id of -1 marks a failed login; any
                        // other number of parts leaves the login fields unchanged.
                        resultString = Common.getXmlStringResult(resultString, "");
                        String[] list = resultString.split(",");
                        if (list.length == 3) {
                            if (Integer.parseInt(list[0]) == -1) {
                                Settings.LOGIN = 0;
                            } else {
                                // For example, "57,2,abc" gives LOGIN 1, ID 57, VIP 2 and END_TIME
                                // "abc".
                                Settings.LOGIN = 1;
                                Settings.VIP = Integer.parseInt(list[1]);
                                Settings.ID = Integer.parseInt(list[0]);
                                Settings.END_TIME = list[2];
                            }
                        }

                    }
                }.start();
            }
        }.start();
    }

    /**
     * Filled from the screen size in onCreate and used by setRotation.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Worker that start() runs on its own thread. The database preload runs only when mFirstLoad
     * is false, which start() rules out.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mFirstLoad) {
                long beignTime = System.currentTimeMillis();

                long timeSpan = System.currentTimeMillis() - beignTime;
                Log.d("LotteryList", "loadMissData 执行时间: " + timeSpan + "ms");

                DatabaseHelper databaseHelper = new DatabaseHelper(
                        getApplicationContext());

                beignTime = System.currentTimeMillis();
                databaseHelper.loadLotteryList();
                timeSpan = System.currentTimeMillis() - beignTime;
                Log.d("LotteryList", "loadLotteryList 执行时间: " + timeSpan + "ms");

                databaseHelper.close();

            }

            Intent i = new Intent(StartActivity.this, SocketService.class);
            // Bound from the worker thread; onServiceConnected arrives later on the main thread
            // and stores the binder that preloadCompleted needs.
            bindService(i, mServiceConnection, BIND_AUTO_CREATE);

            // Polls every 500 ms and exits only once SPLASH_DISPLAY_LENGTH has passed and mLoaded
            // is set; loading done at 800 ms still waits until just past 2000 ms.
            while (true) {
                long timeSpan = System.currentTimeMillis() - mBiginTime;
                if (timeSpan > SPLASH_DISPLAY_LENGTH && mLoaded == true) {
                    break;
                }

                try {
                    Log.d("LotteryList", "SplashActivity Thread.sleep(500);");
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Intent intent;

            Log.d("FlowChart", "[0] finish()");
            // When "ban" is 2 the saved default page opens, falling back to page 0 if that page
            // may not be used; otherwise the fixed chart page opens.
            if (AndroidTools.getSharedPreferences(mContext, "config", "ban").equals("2")) {
                int _idx = Settings.getDefeatPageIdx(mContext);
                if (!Settings.checkCanUseThisPage(_idx)) {
                    _idx = 0;
                }
                intent = Settings.getActivityIntentByIdx(mContext, _idx);
            } else {
                intent = new Intent(StartActivity.this,
                        Chartold2k10.class);
            }
            StartActivity.this.startActivity(intent);

            // Set before finish() so onDestroy does not end the process.
            mMainActivityLoaded = true;
            finish();
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSocketBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mSocketBinder = (SocketService.SocketBinder) service;

            // On first load, preloadCompleted is left to the dialog's MSG_LOADED message.
            if (!mFirstLoad) {
                preloadCompleted();
            }
        }
    };

    /**
     * Main-thread handler given to LoadAllDialog; MSG_LOADED is the only message it acts on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADED:
                    Log.d("FlowChart", "[0] mHandler MSG_LOADED");
                    preloadCompleted();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("LotteryList", "SplashActivity onDestroy");

        // Unbinds only when a binder has been received.
        if (mSocketBinder != null) {
            unbindService(mServiceConnection);
        }

        // Leaving the splash before the next page has opened ends the whole process.
        if (!mMainActivityLoaded) {
            System.exit(0);
        }
    }

    /**
     * Needs mSocketBinder already set by onServiceConnected. Starts the socket service work,
     * counts one application start, then sets mLoaded, which releases mRunnable's wait loop.
     */
    private void preloadCompleted() {
        Log.d("FlowChart", "[0] preloadCompleted()");

        mSocketBinder.srart(getApplicationContext());

        Settings.get().increApplicationStartCount(getApplicationContext());

        mLoaded = true;

        long timeSpan = System.currentTimeMillis() - mBiginTime;
        Log.d("LotteryList", "启动时间: " + timeSpan + "ms");
    }
}
