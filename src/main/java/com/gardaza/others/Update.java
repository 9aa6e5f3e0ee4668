/*
 * Checks a remote JSON file for a newer app version and, when one applies, shows a full-screen
 * dialog that can download the new APK and open it for installation. checkUpdate stores its
 * arguments and runs mRunnable on a new thread, which fetches and parses the JSON and then posts a
 * message to mHandler. mHandler runs on the looper of the thread that created this object and
 * decides whether to call showUpdate. The dialog's update button calls update(), whose HttpThread
 * is given mHandler, and HttpThread.MSG_LOADED then triggers install(). checkUpdate must run
 * first, because update() reads fields that it or the runnable fills.
 */
package com.gardaza.others;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardaza.k10.HttpConnection;
import com.gardaza.k10.HttpThread;
import com.gardaza.k10.R;

import java.io.File;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {

	private Context mContext;	
	private FragmentActivity mFragmentActivity;
	
	/**
	 * Parsed from the version JSON by mRunnable; mHandler compares mNewCode and mMinCode with the
	 * installed version code.
	 */
	private int mNewCode;
	private int mMinCode;
	private String mNewVersion;
	private String mApkUrl;
	private String mUpdateLog;
	/**
	 * When true, the dialog is offered even for a version code the user chose to ignore.
	 */
	private Boolean mIscheck;
	public final static int MSG_UPDATE_INFO_LOADED = 2;
	public final static int MSG_UPDATE_INFO_FORMAT_ERROR = 3;
 
	public void checkUpdate(Context context, FragmentActivity fa, Boolean check) {
		mFragmentActivity=fa;
		mContext = context;
		mIscheck=check;
		
		Thread thread = new Thread(mRunnable);
		thread.start();
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			
			HttpConnection httpConnection = new HttpConnection();
			String json_url = "http://updates.example/version/k10_TV.json";
			
			// The debug channel reads a separate version file.
			if ( Settings.channel.equalsIgnoreCase("debug") )
				json_url = "http://updates.example/version/k10_TV_2.json";
			String jsonStr = httpConnection.getUrl( json_url );
			int _times = 0;
			
			// Retries every 5 seconds while the response is null or empty; once _times passes 5,
			// after six retries and about 30 seconds of sleeping, the runnable returns without
			// posting any message.
			while ( (null == jsonStr) || jsonStr.equals("")) 
			{
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				++_times;
				jsonStr = httpConnection.getUrl( json_url );
				if ( _times > 5 )
				{
					return;
				}
			}
			
			try 
			{
				// A missing key or wrong type throws JSONException, which posts
				// MSG_UPDATE_INFO_FORMAT_ERROR instead of the loaded message.
				JSONObject jsonObj = new JSONObject(jsonStr);
				mNewVersion = jsonObj.getString("new_version");
				mNewCode = jsonObj.getInt("new_code");
				mMinCode = jsonObj.getInt("min_code");
				mApkUrl = jsonObj.getString("apk_url");
				mUpdateLog = jsonObj.getString("update_log");
				
				// Also published to static Settings fields so other screens can read the newest
				// version.
				Settings.sNewVersionName = mNewVersion;
				Settings.sNewVersionCode = mNewCode;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mHandler.obtainMessage(MSG_UPDATE_INFO_FORMAT_ERROR, null)
						.sendToTarget();
				return;
			}
			
			mHandler.obtainMessage(MSG_UPDATE_INFO_LOADED, null)
					.sendToTarget();
		}
	};

	// HttpThread.MSG_LOADED: apk downloaded, install it; MSG_UPDATE_INFO_LOADED: compare versions and offer the update
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case HttpThread.MSG_LOADED:
					install();
					break;
				case MSG_UPDATE_INFO_LOADED:
					int curVersionCode = Common.getVerionCode(mContext);
					// Nothing happens unless the installed code is lower. Example: installed 10,
					// new 12, min 11, ignored 12 and mIscheck false gives bIgnore false, so no
					// dialog; with mIscheck true the dialog shows, and since 10 < 11 its ignore
					// button is hidden.
					if( curVersionCode < mNewCode)
					{
						boolean bIgnore = ((mNewCode != Settings.get().getIgnoreVersionCode())|mIscheck);
						if ( bIgnore )
						{
							if ( curVersionCode < mMinCode )
								bIgnore = false;
							showUpdate( bIgnore );
						}
					}
					break;
			}//end switch msg.what
			super.handleMessage(msg);
		}
	};

	private void showUpdate( boolean bIgnore ) 
	{		
	    LayoutInflater inflater = mFragmentActivity.getLayoutInflater();
	    String _orientaion =AndroidTools.getSharedPreferences(mContext, "config", "Orientation");
	    String ban=AndroidTools.getSharedPreferences(mContext, "config", "ban");
	    View layout=null;
	    // The "ban" preference picks the layout: "2" uses dialog_update and "1" uses
	    // dialog_update_ex.
	    if (ban.equals("2"))
        { 
        	layout=inflater.inflate(R.layout.dialog_update,null);
        }else if(ban.equals("1")){
        	layout=inflater.inflate(R.layout.dialog_update_ex,null);
        }
        
	    final Dialog builder = new Dialog(mFragmentActivity, R.style.Dialog_Fullscreen);

    	builder.setContentView(layout);	    	
    	builder.show();
        final LinearLayout view=(LinearLayout)layout.findViewById(R.id.view);
        
        if (ban.equals("2"))
        {
        	// In landscape the view gets swapped width and height, a quarter turn, and a shift of
        	// half the difference; e.g. width 1080 and height 1920 give a 1920 by 1080 view moved
        	// down 420 px.
        	if ("landscape".equals(_orientaion))
            {
            	String behind=AndroidTools.getSharedPreferences(mContext, "config", "landscape");
            	if ("90".equals(behind))
            	{
            		view.setRotation( 90f);
            	}else
            	{
            		   view.setRotation( 270f);
            	}
            	LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                
                sp_params.gravity =Gravity.CENTER;
                sp_params.width = Settings.screenHeight;
                sp_params.height = Settings.screenWidth;
                view.setLayoutParams(sp_params);
                view.setTranslationY((Settings.screenHeight-Settings.screenWidth)/2);
            }
        }
	    
		// Back cannot dismiss the dialog; it closes only through one of its buttons.
		builder.setCancelable(false);
				

		TextView mTextView=(TextView)view.findViewById(R.id.text_info);
	    mTextView.setText("最新版本: " + mNewVersion + "\n当前版本: "+Common.getVerion(mFragmentActivity) +"\n\n" +mUpdateLog);
	    Vector<TextView> _vt = new Vector<TextView>();
	    TextView _updateNow = (TextView)view.findViewById(R.id.txtUpdateNow);
	    // Gives initial focus to the update button so a D-pad can select it directly.
	    _updateNow.requestFocus();
	    TextView _igNow=(TextView)view.findViewById(R.id.txtIgNow);
	    _vt.add(_updateNow);
	    _vt.add(_igNow);
	    _vt.add(mTextView);
	    _vt.add((TextView)view.findViewById(R.id.txtTitle));
	    
	    // Unit 0 is pixels, so each current pixel size is rescaled through Common.changePx2Px.
	    for ( int _i = 0; _i < _vt.size(); ++_i )
		{
			_vt.get(_i).setTextSize( 0, Common.changePx2Px((int)_vt.get(_i).getTextSize()) );
		}
		
	    _updateNow.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View arg0) 
			{
				update();
				builder.dismiss();
			}
	    	
	    });
	    
	    
	    _igNow.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View arg0) 
			{
				// Storing this code makes later checks with mIscheck false skip this version.
				Settings.get().setIgnoreVersionCode(mNewCode , mContext);
				builder.dismiss();
			}	    	
	    });
	    
	    // bIgnore is false when the installed version is below min_code, so only the update choice
	    // remains.
	    if ( !bIgnore )
	    {
	    	_igNow.setVisibility(View.GONE);
	    }
	    
	}

	public void update() 
	{
		HttpThread httpThread = new HttpThread( mHandler, mContext);
		// This path must match the file install() opens; completion reaches mHandler as
		// HttpThread.MSG_LOADED.
		httpThread.getUrlBytes_v2( Environment.getExternalStorageDirectory().toString() + "/11x5.apk", mApkUrl);
	}


	private void install() 
	{
		// Opens the downloaded APK with the package-archive MIME type in a new task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "11x5.apk")),
				"application/vnd.android.package-archive");
		mFragmentActivity.startActivity(intent);
	}
}
