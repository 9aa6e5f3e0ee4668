/*
 * Resets a forgotten password in two requests. The code button sends an 11-digit phone number to
 * the verification-code service, with a 30-second cooldown. The confirm button checks the phone,
 * two matching passwords of six or more characters and a six-digit code, then posts them to the
 * reset service. Each request runs on its own thread behind a cancelable progress dialog and ends
 * in one of five message codes to mHandler. On the main thread mHandler closes the dialog, shows a
 * toast and, on success, stores the credentials and opens LoginActivity.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardaza.k10.HttpConnection;
import com.gardaza.k10.R;
import com.gardaza.k10.SocketService;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

/**
 * 找回密码：已注册的手机号获取验证码，再用验证码设置新密码，成功后带着新密码打开登录。
 */
public class ForgetPassWordActivity extends BaseTimeActivity {

	private EditText mUserName;
	private EditText mPassword;
	private EditText mPassword2;
	private EditText mCodeInput;
	private Button mCodeButton;
	private ProgressDialog mDialog = null;
	private String mName;
	private String mPsw;
	/**
	 * Seconds left before the code button may be used again; 0 means it is ready.
	 */
	private int mLeftCanClickTm = 0;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message code dismisses the dialog. Both click handlers create mDialog before
			// starting their thread, so it is set by the time a message arrives.
			mDialog.dismiss();

			switch (msg.what) {
			// 发送验证码成功
			case 0:
				Toast.makeText(mContext, "验证码短信已发送，请注意查收", Toast.LENGTH_LONG).show();
				break;

			// 该帐号未注册
			case 1:
				Toast.makeText(mContext, "该手机号码未注册", Toast.LENGTH_LONG).show();
				break;

			// 发送失败
			case 2:
				String errorMsg = null;
				// The reason is picked by the first failing check: no network, then no server
				// connection, otherwise a generic failure.
				if (!Common.isNetworkConnected(mContext))
					errorMsg = "当前网络不可用，请检查网络是否连接正常";
				else if (!SocketService.sIsServerConnected)
					errorMsg = "未连接到服务器，请检查网络是否连接正常";
				else
					errorMsg = "验证码发送失败，请稍后再试";
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
				break;

			// 重置成功
			case 3:
				Toast.makeText(mContext, "密码已重置，请登录", Toast.LENGTH_LONG).show();
				// The phone and new password go under the login/username and login/password keys
				// before LoginActivity opens.
				AndroidTools.setSharedPreferences(mContext, "login", "username", mName);
				AndroidTools.setSharedPreferences(mContext, "login", "password", mPsw);
				startActivity(new Intent(mContext, LoginActivity.class));
				finish();
				break;

			// 重置失败
			case 4:
				Toast.makeText(mContext, "重置失败，请确认验证码是否输入正确", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserName = (EditText) findViewById(R.id.et_uname);
		mPassword = (EditText) findViewById(R.id.et_psw);
		mPassword2 = (EditText) findViewById(R.id.et_psw2);
		mCodeInput = (EditText) findViewById(R.id.code_input);
		mCodeButton = (Button) findViewById(R.id.get_code);
		Button sure = (Button) findViewById(R.id.bt_login);

		mCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = mUserName.getText().toString().trim();
				// A tap during the cooldown is refused with the same message as a wrong-length
				// number.
				if ((phone.length() != 11) || (mLeftCanClickTm != 0)) {
					AndroidTools.showLongText(mContext, "请正确输入手机号码再获取验证码");
					return;
				}
				mCodeButton.setClickable(false);
				// Starting at 31 makes the first tick, one second later, show 30. The count runs
				// down to 1 on the label, and at 0 the button is restored.
				mLeftCanClickTm = 31;
				// The Handler is created in onClick on the main thread, so each tick runs there
				// and may change the button.
				final Handler _handler = new Handler();
				_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLeftCanClickTm--;
						mCodeButton.setText("获取验证码（" + mLeftCanClickTm + "）");
						if (mLeftCanClickTm > 0)
							_handler.postDelayed(this, 1000);
						else {
							mCodeButton.setText("获取验证码");
							mCodeButton.setClickable(true);
						}
					}
				}, 1000);
				mDialog = ProgressDialog.show(mContext, null, "正在发送验证码，请稍后..");
				mDialog.setCancelable(true);
				new Thread() {
					public void run() {
						HttpConnection httpConnection = new HttpConnection();
						// If no result can be read, the default -10 comes back and becomes message
						// 2.
						int nRet = Common.getXmlIntResult(
								httpConnection.getUrl(Settings.VERIFY_CODE + "?mobile=" + phone), -10);
						// Result 0 becomes message 0 (sent), -1 becomes 1 (not registered), and
						// any other value, -10 included, becomes 2.
						mHandler.sendEmptyMessage(nRet == 0 ? 0 : (nRet == -1 ? 1 : 2));
					}
				}.start();
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = mUserName.getText().toString().trim();
				final String psw = mPassword.getText().toString().trim();
				final String psw2 = mPassword2.getText().toString().trim();
				final String code = mCodeInput.getText().toString().trim();

				if (phone.length() != 11) {
					AndroidTools.showLongText(mContext, "请正确输入11位手机号");
					return;
				}
				// Both entries are trimmed before comparing, so a trailing space on one entry
				// still counts as a match.
				if (!psw.equals(psw2) || psw.length() < 6) {
					AndroidTools.showLongText(mContext, "请正确输入6位以上密码，并且两次输入请一致！");
					return;
				}
				if (code.length() != 6) {
					AndroidTools.showLongText(mContext, "请正确输入6位验证码！");
					return;
				}
				mDialog = ProgressDialog.show(mContext, null, "正在重置密码，请稍后..");
				mDialog.setCancelable(true);
				new Thread() {
					public void run() {
						HttpConnection httpConnection = new HttpConnection();
						// The password is percent-encoded because it may contain & or =, which
						// would split the form fields.
						String params = "mobile=" + phone + "&rndKey=" + code + "&password=" + Uri.encode(psw);
						// These are set on the worker thread before the request so that message 3
						// finds them when it stores the login.
						mName = phone;
						mPsw = psw;
						int nRet = Common.getXmlIntResult(httpConnection.getUrl(
								Settings.WEB_SERVICE_URL + "/StationResetPassword", params, "UTF-8"), -10);
						// Only result 0 counts as a reset; everything else becomes message 4.
						mHandler.sendEmptyMessage(nRet == 0 ? 3 : 4);
					}
				}.start();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_password;
	}
}
