/*
 * Runs the login screen. It prefills the name and password saved in the "login" preferences,
 * scales several labels to the screen height, and links to the signup and forgotten-password
 * screens. Pressing login calls login(), which validates the input, shows a progress dialog and
 * starts a background thread. That thread queries the station-login service, parses a three-field
 * comma-separated reply, fills the static Settings fields and the saved credentials, then posts
 * what=0 (success) or 1 (failure) to mHandler. mHandler is created with the activity, so it runs
 * on the main thread, where it dismisses the dialog and shows a toast.
 */
package com.gardaza.tabhost;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardaza.k10.HttpConnection;
import com.gardaza.k10.R;
import com.gardaza.k10.SignupActivity;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.util.Vector;
import java.util.regex.Pattern;

public class LoginActivity extends BaseTimeActivity {
	public static final int MSG_LOADED = 1;
	private ProgressDialog mDialog = null;
	private String mName;
	private String mPsw;
	private Button mSure;
	private EditText mUserName;
	private EditText mPassword;
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first for every message, so it never stays up after a reply
			// arrives.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:

				// A successful login closes this screen and then calls Common.reset with the
				// activity's context.
				Toast.makeText(LoginActivity.this.mContext, "登录成功！",
						Toast.LENGTH_LONG).show();
				finish();
				Common.reset(mContext);
				break;
			case 1:
				String errorMsg = "账户或者密码错误";
				// A malformed reply and an unreachable network both arrive as message 1, so
				// connectivity is checked here to choose between the wrong-credentials text and
				// the network-error text.
				if (!Common.isNetworkConnected(mContext)) {
					errorMsg = "当前网络不可用，请检查网络是否连接正常";
				}
				Toast.makeText(LoginActivity.this.mContext, errorMsg,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * When true, the touch and click listeners on both input fields explicitly ask the input
	 * method service to show the soft keyboard.
	 */
	private Boolean mIsHen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String ban = AndroidTools.getSharedPreferences(mContext, "config",
				"ban");
		if (ban.equals("2")) {
			mIsHen = false;
		} else if (ban.equals("1")) {
			mIsHen = true;
		}
		Vector<TextView> textViews = new Vector<TextView>();
		textViews.add((TextView) findViewById(R.id.txt1));
		textViews.add((TextView) findViewById(R.id.txt2));
		textViews.add((TextView) findViewById(R.id.txt3));
		textViews.add((TextView) findViewById(R.id.txtPhone));
		textViews.add((TextView) findViewById(R.id.t1));
		// Each label is rescaled in proportion to the inherited mscreenHeight against a 1080-pixel
		// reference. For example, a 30px label on a screen 1920 pixels high becomes 30 * 1920 /
		// 1080 ≈ 53.3px.
		for (int i = 0; i < textViews.size(); i++) {
			// If a view is missing from the chosen layout, findViewById returns null and the
			// exception is swallowed here, so the remaining labels are still scaled.
			try {
				int textSize = (int) textViews.get(i).getTextSize();
				textViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mscreenHeight * textSize / 1080.0F); // 设置字体大小
			} catch (Exception e) {

			}
		}
		mIsHen = true;
		Button signup = (Button) findViewById(R.id.bt_signup);
		signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SignupActivity.class);
				startActivity(intent);
				finish();
			}
		});
		loginView();
		mUserName.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mIsHen) {
					InputMethodManager inputManager = (InputMethodManager) mUserName
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					inputManager.showSoftInput(mUserName, 0);
				}

				// Puts the cursor after the last character, so typing appends to the prefilled
				// text.
				mUserName.setSelection(mUserName.getText().length());
				// Returning false leaves the touch to the EditText's own handling, so focus and
				// normal editing still happen.
				return false;
			}
		});
		mPassword.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mIsHen) {
					InputMethodManager inputManager = (InputMethodManager) mPassword
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					inputManager.showSoftInput(mPassword, 0);
				}

				mPassword.setSelection(mPassword.getText().length());
				return false;
			}
		});
		mUserName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsHen) {
					InputMethodManager inputManager = (InputMethodManager) mUserName
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					inputManager.showSoftInput(mUserName, 0);
				}

				mUserName.setSelection(mUserName.getText().length());
			}
		});
		mPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsHen) {
					InputMethodManager inputManager = (InputMethodManager) mPassword
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					inputManager.showSoftInput(mPassword, 0);
				}

				mPassword.setSelection(mPassword.getText().length());
			}
		});
	}

	/**
	 * Binds the two input fields and prefills them from preferences. It also wires the
	 * forgotten-password button, which replaces this screen, and the login button.
	 */
	public void loginView() {

		String username = AndroidTools.getSharedPreferences(mContext, "login",
				"username"); // 取出文件当中的用户名
		String password = AndroidTools.getSharedPreferences(mContext, "login",
				"password"); // 取出文件当中密码
		mUserName = (EditText) findViewById(R.id.et_uname);
		mPassword = (EditText) findViewById(R.id.et_psw);
		mUserName.setText(username);
		mPassword.setText(password);
		// 找回密码的响应事件
		Button forgetButton = (Button) findViewById(R.id.bt_forget);
		forgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ForgetPassWordActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		});

		// 登陆的响应事件
		mSure = (Button) findViewById(R.id.bt_login);

		// With an 11-character name and a password of at least 6 characters (for example one
		// restored from preferences), focus moves to the login button so it can be pressed at
		// once.
		if (mUserName != null && mUserName.length() == 11
				&& mPassword != null && mPassword.length() > 5) {
			mSure.requestFocus();
		}
		// Both fields are trimmed before the emptiness check and before being passed on. A name or
		// password made only of spaces gets the fill-in prompt instead of a request.
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 要验证的文本
				if (mUserName.getText().toString().trim().length() > 0
						&& mPassword.getText().toString().trim().length() > 0) {
					login(mUserName.getText().toString().trim(), mPassword
							.getText().toString().trim());
				} else {
					AndroidTools.showLongText(mContext, "请正确填写密码");
				}

			}
		});
	}

	/**
	 * Rejects an empty name, a name that fails the pattern, or a password shorter than 2
	 * characters, each with a short toast. Otherwise it starts the request and returns at once,
	 * and the result comes back later through mHandler.
	 */
	public void login(String name, String psw) {
		if (name == null || name.length() == 0) {
			AndroidTools.showShortText(mContext, "请输入用户名");
			return;
		}
		// Accepts 1 to 20 characters, each from the listed Unicode ranges or a word character. So
		// "abc_12" passes, while "a b" or a 21-character name is rejected.
		String regex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{1,20}$";
		Pattern p = Pattern.compile(regex);
		// 模式匹配校验
		boolean tf = p.matcher(name).matches();

		if (!tf) {
			AndroidTools.showShortText(mContext, "用户名不可以有特殊符号!");
			return;
		} else if (psw.length() < 2) {
			AndroidTools.showShortText(mContext, "请正确输入密码");
			return;
		}
		// Kept in fields because the background thread reads them when building the query and
		// saving credentials.
		mName = name;
		mPsw = psw;
		mDialog = ProgressDialog.show(mContext, null, "正在登录，请稍后..");
		// Cancelling only hides the dialog. The thread keeps running and still posts its result.
		mDialog.setCancelable(true);
		new Thread() {
			public void run() {

				HttpConnection httpConnection = new HttpConnection();
				String url = "http://at.service.example/LotteryService.asmx/StationLogin";

				// Only the password is passed through Uri.encode. The name goes in as typed, and
				// deviceType is always 3.
				String getStr = "mobile=" + mName + "&deviceType=3&deviceId="
						+ Common.getDeviceId(mContext) + "&lotteryId="
						+ Settings.get().getLotteryType() + "&password=" + Uri.encode(mPsw);
				String content = httpConnection.getUrl(url, getStr, "UTF-8");
				content = Common.getXmlStringResult(content, "");
				String[] list = content.split(",");
				// A reply such as "42,1,x" has three fields: id 42, VIP level 1, end time "x". Any
				// other field count is treated as failure (message 1).
				if (list.length == 3) {
					int id = Integer.parseInt(list[0]);
					if (id == -1) { // 失败
						Message msg = new Message();
						msg.what = MSG_LOADED;
						// A rejected login clears the saved credentials, so they are not prefilled
						// next time.
						AndroidTools.setSharedPreferences(mContext, "login",
								"username", "");
						AndroidTools.setSharedPreferences(mContext, "login",
								"password", "");
						mHandler.sendMessage(msg);
					} else {
						// Marks the session as logged in through static Settings fields that other
						// screens can read.
						Settings.LOGIN = 1;
						Settings.VIP = Integer.parseInt(list[1]);
						Settings.ID = Integer.parseInt(list[0]);
						Settings.END_TIME = list[2];
						AndroidTools.setSharedPreferences(mContext, "login",
								"username", mName);
						AndroidTools.setSharedPreferences(mContext, "login",
								"password", mPsw);
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);

				}
			}
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mSure = (Button) findViewById(R.id.bt_login);

		// Repeats the focus rule when the screen returns, but this check requires a password
		// longer than 6 characters.
		if (mUserName != null && mUserName.length() == 11
				&& mPassword != null && mPassword.length() > 6) {
			mSure.requestFocus();
		}
	}

	@Override
	protected int getLayoutId() {
		// "2" selects the standard layout and "1" the alternate one. Any other stored value
		// returns -1.
		String ban = AndroidTools.getSharedPreferences(mContext, "config",
				"ban");
		if (ban.equals("2")) {
			return R.layout.activity_login;
		} else if (ban.equals("1")) {
			return R.layout.activity_loginex;
		}
		return -1;
	}
}
