/*
 * Keeps a lottery socket connection alive for bound clients and republishes its events as
 * broadcasts. A client calls SocketBinder.srart, which loads lottery ids, runs a first connect()
 * and starts a one-second Timer. Each tick posts MSG_Timer to mHandler, so state changes happen on
 * the service's thread. Socket callbacks reach the same mHandler because connect() passes it to
 * LotterySocket. mThreadTime is the shared liveness stamp: socket events refresh it, and a tick
 * reconnects when it is over 90 seconds old while the network is up and Settings.ID is positive.
 */
package com.gardaza.k10;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.gardaza.lotterysocket.LotterySocket;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.util.Timer;
import java.util.TimerTask;

public class SocketService extends Service
{
    /**
     * Values of Message.what. mHandler acts only on codes 0 to 7, with 7 written as a literal, and
     * ignores any other code.
     */
    public static final int      MSG_Timer                = 0;
    public static final int      MSG_SOCKET_CONNECTED     = 1;
    public static final int      MSG_SOCKET_CONNECT_FAILED = 2;
    public static final int      MSG_SOCKET_CLOSED        = 3;
    public static final int      MSG_SOCKET_ADD           = 4;
    public static final int      MSG_SOCKET_UPDATE        = 5;
    public static final int      MSG_SOCKET_NOOP          = 6;
    public static final int      MSG_LIST_TAG             = 10;
    public static final int      MSG_LIST_CONTENT         = 11;
    public static final int      MSG_LIST_LOADED          = 12;
    public static final int      MSG_SOCKET_RESTART       = 13;
    public static final int      MSG_PLAN_UPDATE          = 14;
    public static final int       MSG_LOGIN_OK             = 15;
    public static final int       MSG_LOGIN_FAILED         = 16;
    public static final int        MSG_PLAN_SENT             = 17;
    public static final int        MSG_PLAN_SEND_FAILED    = 18;
    public static final int        MSG_PLAN_CHECKED        = 19;

    /**
     * Connection flag that is set on MSG_SOCKET_CONNECTED and cleared on connect failure, on
     * close, or when a tick starts a reconnect.
     */
    public static boolean        sIsServerConnected        = false;
    
    /**
     * Broadcast action sent by mHandler; EXTRA_SOCKET_STATE carries 0 on each timer tick, 5 after
     * a data update and 6 on a keep-alive.
     */
    public static final String  ACTION_SOCKET_STATE  = "com.gardaza.kl10lottery_gd.action.socket_state";
    public static final String  EXTRA_SOCKET_STATE   = "com.gardaza.kl10lottery_gd.extra.socket_state";
    
    private SocketBinder        mSocketBinder         = new SocketBinder();
    private Timer                mTimer                  = null;  
    /**
     * Guards srart so that repeated calls create only one Timer and one initial connection.
     */
    private boolean                 mStarted             = false;
    /**
     * Set when addSocketLottery returns -2; from then on handleMessage returns at once, so ticks
     * no longer broadcast or reconnect.
     */
    private boolean             mRestart                = false;
    /**
     * Time in ms of the last sign of life or connect attempt. A value of 0 forces a reconnect on
     * the next qualifying tick, because currentTimeMillis() minus 0 is far above 90000.
     */
    private long                  mThreadTime              = 0;
    @SuppressLint("HandlerLeak")
  
    private Handler mHandler = new Handler() {
        
        public void handleMessage(Message msg)
        { 
            
            if(mRestart)
                return;
            
            super.handleMessage(msg);
            
            // A fresh Intent is built per message; only the cases that broadcast fill in its
            // action and extra.
            Intent intent = new Intent();
            
            switch (msg.what) {
          
            case MSG_Timer:
                intent.putExtra(EXTRA_SOCKET_STATE, 0);
                intent.setAction(ACTION_SOCKET_STATE);
                sendBroadcast(intent);
                // Reconnects only when the network is up and a user id is set; case 7 sets ID to
                // 0, which switches this branch off.
                if(Common.isNetworkConnected(getApplication()))
                {
                    if(Settings.ID>0)
                    {                       
                        // reconnect when nothing was heard from the socket for 90 seconds
                        if(System.currentTimeMillis()-mThreadTime>1000*90)
                        {
                            sIsServerConnected=false;
                            // Stamping before connect() keeps the following ticks from starting a
                            // second connect for another 90 seconds; for example, a silent link
                            // reconnects at about 91 s.
                            mThreadTime=System.currentTimeMillis();
                            connect();
                        }
                    }
                }
                break;
              
            case MSG_SOCKET_CONNECTED:
                sIsServerConnected = true;
                mThreadTime = System.currentTimeMillis();
                break;
                
            // A failed attempt also refreshes the stamp, so the next retry waits another 90
            // seconds instead of firing on the next tick.
            case MSG_SOCKET_CONNECT_FAILED:
                sIsServerConnected = false;
                mThreadTime = System.currentTimeMillis();
                break;
                
            // Closing leaves mThreadTime as it was, so the reconnect comes 90 seconds after the
            // last event, not 90 seconds after the close.
            case MSG_SOCKET_CLOSED:
                sIsServerConnected = false;
                break;
                
            case MSG_SOCKET_ADD:
                
                // msg.obj must hold a String. A result of -2 stops all further message handling
                // and calls Common.reset.
                if(LotteryLab.get(getApplicationContext()).addSocketLottery((String)msg.obj)==-2)
                {
                    mRestart = true;
                    Common.reset(getBaseContext());
                }
                break;
                
            case MSG_SOCKET_UPDATE:
                                
                // Data updates and keep-alives both count as liveness and push the 90-second
                // reconnect further out.
                mThreadTime = System.currentTimeMillis();
                Log.d("LotteryList", "SocketService MSG_SOCKET_UPDATE");
                intent.putExtra(EXTRA_SOCKET_STATE, 5);
                intent.setAction(ACTION_SOCKET_STATE);
                sendBroadcast(intent);               
                
                break;
                
            case MSG_SOCKET_NOOP:
                
                mThreadTime = System.currentTimeMillis();                
                intent.putExtra(EXTRA_SOCKET_STATE, 6);
                intent.setAction(ACTION_SOCKET_STATE);
                sendBroadcast(intent);               
                break;
                
            case 7:
                // the stored login key was rejected: log out and reset
                Log.d("LotteryList", "MSG_SOCKEY_KEY_ERROR");
                // Clearing ID stops the timer's reconnect branch, and the saved password is
                // emptied before Common.resetEx runs.
                Settings.ID=0;
                Settings.VIP=0;
                AndroidTools.setSharedPreferences(getApplicationContext(),"login", "password", "");
                Common.resetEx(getApplicationContext());
                break;
            }
            
        }
    };
    
    public SocketService()
    {
      
    }
    
    @Override
    public void onCreate()
    {      
        super.onCreate();
        // Gives the LotterySocket singleton this service as its context before any connect() can
        // run.
        LotterySocket.get().setContext(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch also covers mTimer being null when srart was never called.
        try
        {
            mTimer.cancel();
        }catch(Exception e){}
        mTimer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
       
        // Every bind returns the same SocketBinder, so all clients share one connection and one
        // timer.
        return mSocketBinder;
    }
    
    public class SocketBinder extends Binder {

        /**
         * Lottery ids are reloaded on every call, even when the service has already started.
         */
        public void srart(Context context) {
            
            Log.d("FlowChart", "[B1] srart(0)");
            
            LotteryLab.get(getApplicationContext()).loadLotteryIds();
            
            if(mStarted)
            {
                Log.d("LotteryList", "SocketService Started!");
            }
            else
            {
                mStarted=true;
                connect();
                // Set after connect(), so even when the network was down and connect() stored 0,
                // the first retry still waits 90 seconds.
                mThreadTime = System.currentTimeMillis();                                   
                mTimer = new Timer();
                // The first tick fires at once and then every 1000 ms. The TimerTask runs on the
                // Timer's own thread, so it only posts MSG_Timer for mHandler to process.
                mTimer.schedule(new TimerTask() {
                
                    @Override
                    public void run() {
                    
                        mHandler.obtainMessage(MSG_Timer, null).sendToTarget();
                    }
                }, 0, 1000);  
            }
        }
    };
    
    private void connect()
    {
        // With no network the stamp becomes 0, so the first tick after the network returns
        // reconnects at once, provided Settings.ID is positive.
        if(!Common.isNetworkConnected(getApplication()))
        {      
            mThreadTime=0;
            return;
        }                           
        mThreadTime = System.currentTimeMillis();               
        // HTTP and socket work run on a new thread, and results come back only as messages to
        // mHandler.
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                Log.d("LotteryList", "Socket thread start: " + Thread.currentThread().getId());
                
                HttpThreadEx httpThread = new HttpThreadEx(null, getApplicationContext());
                // Fetches lottery data over HTTP with LotteryLab.getLastPeriod() divided by 100,
                // then sends MSG_SOCKET_UPDATE so listeners refresh before the socket opens.
                httpThread.getLottery2(Settings.get().getLotteryType(),LotteryLab.getLastPeriod()/100);                
                mHandler.obtainMessage(MSG_SOCKET_UPDATE, null).sendToTarget();
                
                String password = AndroidTools.getSharedPreferences(getApplicationContext(), "login", "password");                                
                
                // The log line after this call marks when connect returns on this thread, and
                // mHandler receives the socket's messages.
                int ret = LotterySocket.get().connect(mHandler, Settings.ID, password, 3,Settings.get().getLotteryType(),"http://service.example/LotteryService.asmx");
                
                Log.d("LotteryList", "Socket thread end: " + Thread.currentThread().getId());
                
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                // A return of 0, checked after the 5-second pause, clears the stamp, so the next
                // tick with network and a user id reconnects at once instead of after 90 seconds.
                if(ret==0)
                {
                    mThreadTime=0;
                }
            }
        });
        
        thread.start();
    }
    
}
