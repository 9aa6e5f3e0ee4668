/*
 * Registration screen where the user enters a phone number, a password twice and an SMS code. The
 * code button starts a countdown and a worker thread that asks the server to send a code. The
 * confirm button checks the fields and posts them from a second worker thread. Both threads report
 * only through mHandler with message codes 0 to 4, and mHandler shows the result and may open
 * ShowHasResignActivity or save the login and finish. The "ban" config value picks the layout in
 * getLayoutId and decides whether all field text sizes are rescaled or only one label.
 */
package com.gardaza.k10;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;
import com.gardaza.tabhost.ShowHasResignActivity;

import java.lang.reflect.Method;
import java.util.Vector;

public class SignupActivity extends BaseTimeActivity {

	private EditText mUserName;
	private EditText mPassword;
	private EditText mPassword2;
	private EditText mCodeInput;
	private Button mCodeButton;
	private Button mSure;
	private ProgressDialog mDialog = null;
	private String mName;
	private String mPsw;
    private Activity act;
    private Boolean mIsHen = false;
    private int mLeftCanClickTm = 0;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();

			switch (msg.what) {
			// 发送验证码成功
			case 0:
				Toast.makeText(mContext, "验证码短信已发送，请注意查收",
						Toast.LENGTH_LONG).show();
				break;

			// 该帐号已注册
			case 1:
				Toast.makeText(mContext, "该手机号码已注册",
						Toast.LENGTH_LONG).show();
				// The trimmed number is kept in the shared Settings field before
				// ShowHasResignActivity is started.
				Settings.mPhoneNum = mUserName.getText().toString().trim();
				startActivity(new Intent(mContext, ShowHasResignActivity.class));
				break;

			// 发送失败
			case 2:
				String text = null;
				// The message is chosen in order: no network first, then no server socket
				// connection, otherwise a generic failure.
				if (!Common.isNetworkConnected(mContext))
					text = "当前网络不可用，请检查网络是否连接正常";
				else if (!SocketService.sIsServerConnected)
					text = "未连接到服务器，请检查网络是否连接正常";
				else
					text = "验证码发送失败，请稍后再试";
				Toast.makeText(mContext, text, Toast.LENGTH_LONG)
						.show();
				break;

			// 注册成功
			case 3:
				Toast.makeText(mContext, "注册成功，请登录", Toast.LENGTH_LONG).show();
				// mName and mPsw were set by the signup thread before it sent message 3, so they
				// hold the values that were just accepted.
				AndroidTools.setSharedPreferences(
						mContext, "login", "username", mName);
				AndroidTools.setSharedPreferences(
						mContext, "login", "password", mPsw);
				finish();	
				// finish() does not end this method, so the reset still runs after it.
				Common.reset(mContext);
				break;

			// 注册失败
			case 4:
				Toast.makeText(mContext, "注册失败，请确认验证码是否输入正确",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only "1" sets mIsHen; "2" or any other value leaves it false, matching the layout choice
		// in getLayoutId.
		String ban = AndroidTools.getSharedPreferences(mContext, "config", "ban"); 
		if(ban.equals("2")){
			mIsHen = false;
		}else if(ban.equals("1")){
			mIsHen = true;
		}
		act = this;
		mUserName = (EditText) findViewById(R.id.et_uname);
		mPassword = (EditText) findViewById(R.id.et_psw);
		mPassword2 = (EditText) findViewById(R.id.et_psw2);
		mCodeInput = (EditText) findViewById(R.id.code_input);
		mCodeButton = (Button) findViewById(R.id.get_code);
		mSure = (Button) findViewById(R.id.bt_login);
		if(mIsHen){
			Vector<TextView> _vt = new Vector<TextView>();
			_vt.add((TextView) findViewById(R.id.txt1));
			_vt.add((TextView) findViewById(R.id.txt2));
			_vt.add((TextView) findViewById(R.id.txt3));
			_vt.add((TextView) findViewById(R.id.txt4));
			_vt.add((TextView) findViewById(R.id.txt5));
			for (int _i = 0; _i < _vt.size(); ++_i) {
				// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so each current pixel size goes through
				// Common.changePx2Px and is set back as pixels.
				_vt.get(_i).setTextSize(0, Common.changePx2Px((int)_vt.get(_i).getTextSize()));
			}
			mUserName.setTextSize(0,  Common.changePx2Px((int)mUserName.getTextSize()));
			mPassword.setTextSize(0,  Common.changePx2Px((int)mPassword.getTextSize()));
			mPassword2.setTextSize(0, Common.changePx2Px((int)mPassword2.getTextSize()));
			mCodeInput.setTextSize(0, Common.changePx2Px((int)mCodeInput.getTextSize()));
			mCodeButton.setTextSize(0, Common.changePx2Px((int) mCodeButton.getTextSize()));
			mSure.setTextSize(0,  Common.changePx2Px((int)mSure.getTextSize()));
		
		}else{
			 TextView _t = (TextView)findViewById(R.id.txt6);
			  _t.setTextSize(0, Common.changePx2Px((int)_t.getTextSize()));
		}
		if(!mIsHen){
				mUserName.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
				mPassword.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				mPassword2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				mCodeInput.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
		}
		mCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final String phone = mUserName.getText().toString()
						.trim();
	
				// The same prompt covers both refusals: a number that is not 11 characters, or a
				// countdown that is still running (mLeftCanClickTm not zero).
				if ((phone.length() != 11)||(mLeftCanClickTm != 0)) {
					AndroidTools.showLongText(mContext, "请正确输入手机号码再获取验证码");
				}else{
					
					mCodeButton.setClickable(false);
					// Ticks come every second and decrement first, so the label counts from 30
					// down to 1. On the 31st tick the value reaches 0, the plain label is restored
					// and the button works again about 31 s after the click.
					mLeftCanClickTm = 31;
					// This Handler is created on the UI thread, so the countdown Runnable updates
					// the button on that thread.
					final Handler _handler = new Handler();
					  _handler.postDelayed(new Runnable() {
				          @Override
				          public void run() {
				           try{ 
				        	   mLeftCanClickTm--;
				        	   mCodeButton.setText("获取验证码（"+mLeftCanClickTm+"）");
				        	   if(mLeftCanClickTm > 0)
				        	   _handler.postDelayed(this, 1000);
				        	   else{
				        		   mCodeButton.setText("获取验证码");
				        		   mCodeButton.setClickable(true);
				        	   }
				           }catch(Exception e){} 
				          }
				      }, 1000);
					mDialog = ProgressDialog.show(mContext,
							null, "正在发送验证码，请稍后..");
					// A cancelled dialog only disappears early; the worker thread still runs and
					// mHandler dismisses the dialog again when the result arrives.
					mDialog.setCancelable(true);
					new Thread() {
						public void run() {

							HttpConnection httpConnection = new HttpConnection();
							String urlSpec = "http://signup-service.example/LotteryService.asmx/StationSignup1?mobile="
									+ phone;
							int nRet = Common.getXmlIntResult(
									httpConnection.getUrl(urlSpec), -10);

							Message msg;
							// Server result 0 means the code was sent and -1 means the number is
							// registered; any other value becomes failure case 2.
							if (nRet == 0) {
								msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
							} else if (nRet == -1) {
								msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							} else {
								msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
							}
						};
					}.start();
				}
				
			}
		});
		
		mSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				final String phone = mUserName.getText().toString()
						.trim();
				final String psw = mPassword.getText().toString()
						.trim();
				final String psw2 = mPassword2.getText().toString()
						.trim();
				final String code = mCodeInput.getText().toString()
						.trim();

				if (phone.length() != 11) {
					AndroidTools.showLongText(mContext, "请正确输入11位手机号");
					return;
				}
				
				// The passwords are compared after trimming and must be at least 6 characters.
				if (!psw.equals(psw2) || psw.length() < 6) {
					AndroidTools.showLongText(mContext, "请正确输入6位以上密码，并且两次输入请一致！");
					return;
				}
				
				// The code must be exactly 6 characters; the else branch makes a return
				// unnecessary here.
				if (code.length() != 6) {
					AndroidTools.showLongText(mContext, "请正确输入6位验证码！");
				} else {
					
		
					mDialog = ProgressDialog.show(mContext,
							null, "正在注册，请稍后..");
					mDialog.setCancelable(true);

					new Thread() {
						public void run() {

							HttpConnection httpConnection = new HttpConnection();
							String urlSpec = "http://signup-service.example/LotteryService.asmx/StationSignup2";
							// Only the password goes through Uri.encode, so characters like & or =
							// in it cannot split the form parameters.
							String params = "mobile=" + phone + "&rndKey="
									+ code + "&password=" + Uri.encode(psw);
							// These fields are written on the worker thread before the result
							// message is sent, and they are read by case 3 in mHandler.
							mName = phone;
							mPsw = psw;
							int nRet = Common.getXmlIntResult(
									httpConnection.getUrl(urlSpec, params,
											"UTF-8"), -10);

							Message msg;
							// Only 0 counts as success; every other result, including a failed
							// request, maps to case 4.
							if (nRet == 0) {
								msg = new Message();
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								msg = new Message();
								msg.what = 4;
								mHandler.sendMessage(msg);
							}

						}
					}.start();
				}
				
			}
		});
		
	
	}

	/**
	 * Hides the soft keyboard for editText. Up to API 10 it sets a null input type. On newer
	 * versions it keeps the window's keyboard hidden and calls setSoftInputShownOnFocus(false)
	 * through reflection, printing and ignoring any failure.
	 */
	private void disableSysKeyboard(EditText editText){ 
	    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
	    // 隐藏输入法
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
	    // 将InputType设置为空
	    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){ 
	        editText.setInputType(InputType.TYPE_NULL); 
	    }else{ 
	        this.getWindow().setSoftInputMode( 
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        try { 
	            Class<EditText> cls = EditText.class; 
	            Method setSoftInputShownOnFocus; 
	            // getMethod finds only public methods; if none exists, the exception lands in the
	            // catch below.
	            setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class); 
	            setSoftInputShownOnFocus.setAccessible(true); 
	            setSoftInputShownOnFocus.invoke(editText, false); 
	        } catch (Exception e) { 
	            e.printStackTrace();
	        }
	    } 
	} 
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

		event.getAction();
		// Every key event goes to the default dispatch unchanged.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected int getLayoutId()
	{
		// "1" selects activity_signupex; "2" or any other value selects activity_signup.
		String ban = AndroidTools.getSharedPreferences(mContext, "config", "ban"); 
		if(ban.equals("2")){
			return R.layout.activity_signup;
		}else if(ban.equals("1")){
			return R.layout.activity_signupex;
		}
	    return R.layout.activity_signup;
	}
		
}
