/*
 * Runs the startup load as a chain of stages driven by messages to mHandler. show starts the
 * miss.dat download. Its end, successful or not, loads the saved miss data and starts the per-day
 * draw download. That download's completion starts a worker that writes the draws to the database
 * and saves the miss data, and MSG_SAVED then closes the dialog and notifies the caller's handler.
 * Progress messages in between resize and advance a single progress bar, and the text line names
 * the current stage.
 */
package com.gardaza.tabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardaza.k10.DatabaseHelper;
import com.gardaza.k10.HttpThread;
import com.gardaza.k10.HttpThreadEx;
import com.gardaza.k10.LotteryLab;
import com.gardaza.k10.R;
import com.gardaza.others.Settings;

/**
 * 启动加载框：下载遗漏数据 miss.dat，下载最近15天的开奖号码，写入数据库并保存遗漏数据，
 * 完成后关闭自己并向调用者发送 StartActivity.MSG_LOADED。
 */
public class LoadAllDialog extends Dialog {
	/**
	 * This code is the dialog's own, kept apart from the worker codes listed below.
	 */
	private static final int MSG_SAVED = 20;
	private Context mContext;
	private Handler mLoadedHandler;
	private TextView mText;
	private ProgressBar mProgress;
	/**
	 * Counts the days reported empty, for the status text.
	 */
	private int mFailedDays = 0;

	// HttpThread: 5 长度, 6 已读字节, 1 完成, 7 失败; HttpThreadEx: 11 某天失败, 12 全部完成;
	// batchInsertLottery: 3 总数, 2 已写入条数
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				// The maximum is at least 1, so a reported length of 0 still leaves a usable bar.
				mProgress.setMax(Math.max((Integer) msg.obj, 1));
				break;
			case 6:
				// incrementProgressBy adds to the bar, so each message 6 carries the bytes read
				// since the previous one, not a running total.
				mProgress.incrementProgressBy((Integer) msg.obj);
				break;
			case 1:
			// Codes 1 and 7 lead to the same stage, so after a failed download the previously
			// saved miss.dat is read instead.
			case 7:
				// 下载失败时仍读取上次保存的 miss.dat
				mText.setText("正在下载开奖数据...");
				// No total is known while the draws download, so the bar only shows activity.
				mProgress.setIndeterminate(true);
				new Thread() {
					public void run() {
						// Loading the miss file and starting the draw download run on a worker.
						// HttpThreadEx reports back through mHandler with codes 11 and 12.
						LotteryLab.get(mContext).loadMissData("miss.dat");
						new HttpThreadEx(mHandler, mContext).getLottery(Settings.get().getLotteryType());
					}
				}.start();
				break;
			case 11:
				mFailedDays++;
				mText.setText("正在下载开奖数据... (" + mFailedDays + "天无数据)");
				break;
			case 12:
				mText.setText("正在保存开奖数据...");
				new Thread() {
					public void run() {
						DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
						// batchInsertLottery sends codes 3 and 2 to mHandler while it writes.
						databaseHelper.batchInsertLottery(mHandler);
						databaseHelper.close();
						LotteryLab.get(mContext).saveMissData();
						// MSG_SAVED is sent only after both the insert and saveMissData have
						// returned, so the caller is not notified early.
						mHandler.sendEmptyMessage(MSG_SAVED);
					}
				}.start();
				break;
			case 3:
				// The bar switches back to a determinate count sized to the number of rows being
				// written.
				mProgress.setIndeterminate(false);
				mProgress.setMax(Math.max((Integer) msg.obj, 1));
				mProgress.setProgress(0);
				break;
			case 2:
				mProgress.setProgress((Integer) msg.obj);
				// For example, after 120 of 300 rows the text reads "正在保存开奖数据 120/300".
				mText.setText("正在保存开奖数据 " + msg.obj + "/" + mProgress.getMax());
				break;
			case MSG_SAVED:
				dismiss();
				// The caller hears of completion only after the dialog is gone.
				mLoadedHandler.sendEmptyMessage(StartActivity.MSG_LOADED);
				break;
			}
		}
	};

	public LoadAllDialog(Activity activity, Handler handler) {
		super(activity, R.style.Dialog_Fullscreen);
		// The application context is kept for the loaders, which run on threads that can outlive
		// the dialog.
		mContext = activity.getApplicationContext();
		mLoadedHandler = handler;
		setContentView(R.layout.dialog_load_all);
		// Not cancelable, so the back key cannot interrupt the chain halfway.
		setCancelable(false);
		mText = (TextView) findViewById(R.id.load_text);
		mProgress = (ProgressBar) findViewById(R.id.load_progress);
		int direction = Settings.getLayoutDirection(activity);
		// Direction 1 rotates the content 90 degrees and any other non-zero value 270; 0 leaves it
		// upright.
		if (direction != 0) {
			findViewById(R.id.view).setRotation(direction == 1 ? 90 : 270);
		}
	}

	@Override
	public void show() {
		super.show();
		mText.setText("正在下载遗漏数据...");
		new HttpThread(mHandler, mContext).getUrlBytes("miss.dat", 1, Settings.MISS_DATA_URL);
	}
}
