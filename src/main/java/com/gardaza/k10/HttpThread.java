/*
 * Runs one HTTP fetch per call on a new background thread and reports the outcome to the Handler
 * given to the constructor. Each public method stores its arguments in shared fields, then starts
 * a thread on one of four Runnables that reads those fields when it runs. The four paths are: a
 * download via getUrlBytesEx; a download written to app-private or external storage; a string
 * fetch; and an image fetch that is saved privately and decoded to a Bitmap. Success posts what 1,
 * since MSG_SUCCESS and MSG_LOADED share that value; download failures post what 7.
 */
package com.gardaza.k10;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HttpThread {
	
	private Handler mHandler;
	private Thread mThread = null;
	private String mFilename;
	private String mUrlSpec;
	private Context mContext;
	private int mFileType;
	
	public HttpThread(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}
	
	public final static int MSG_SUCCESS = 1;
	public final static int MSG_LOADED = 1;
	
	Runnable mDownloadToPathRunnable = new Runnable() {
		@Override
		public void run() {
			HttpConnection http = new HttpConnection();
			try {
				// A false return is turned into an IOException so that a refusal and an I/O error
				// take the same reporting path.
				if (!http.getUrlBytesEx(mUrlSpec, mHandler, mFilename))
					throw new IOException("refused: " + mUrlSpec);
			} catch (IOException ioe) {
				Log.e("LotteryList", "HttpThread Error", ioe);
				// On failure, a refused answer included, what 7 is posted with a null obj.
				mHandler.obtainMessage(7, null).sendToTarget();
				return;
			}

			mHandler.obtainMessage(MSG_LOADED, null).sendToTarget();
		}
		
	};
	// 从Web下载文件到本地存储
	Runnable mDownloadRunnable = new Runnable() {
		@Override
		public void run() {
			HttpConnection http = new HttpConnection();
			byte[] outBuf;
			
			try {
				outBuf = http.getUrlBytes(mUrlSpec, mHandler);
			} catch (IOException ioe) {
				Log.e("LotteryList", "HttpThread Error", ioe);
				mHandler.obtainMessage(7, null).sendToTarget();
				return;
			}
			// A null buffer is reported with what 7, the same as a thrown IOException.
			if (outBuf == null) {
				mHandler.obtainMessage(7, null).sendToTarget();
			} else {
				FileOutputStream outFile = null;
		        try {
		        	// Type 1 writes an app-private file, replacing any earlier one; any other
		        	// value writes to the root of external storage.
		        	if (mFileType == 1) {
		        		outFile = mContext.openFileOutput(mFilename, Context.MODE_PRIVATE);
		        	} else {
			        	File sdFile = new File(Environment.getExternalStorageDirectory(), mFilename);
			        	outFile = new FileOutputStream(sdFile);
		        	}
					outFile.write(outBuf);
				} catch (Exception e) {
					mHandler.obtainMessage(7, null).sendToTarget();
					return;
				} finally {
					// The stream is closed whether or not the write succeeded; close errors are
					// swallowed, so a completed write still reaches MSG_LOADED.
					try {
						if (outFile != null) {							
							outFile.close();
						}
					} catch (Exception e) {
					}
				}
		        
				mHandler.obtainMessage(MSG_LOADED, null).sendToTarget();
			}
		}
	};
	
    Runnable mStringRunnable = new Runnable() {
        @Override
        public void run() {
			HttpConnection http = new HttpConnection();
			String result;
			result = http.getUrl(mUrlSpec);
			// No failure message exists on this path: whatever getUrl returns is posted as obj,
			// and the receiver must handle it.
			mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
		}
    };
	
	Runnable mImageRunnable = new Runnable() {
		@Override
		public void run() {
			byte[] outBuf = null;
			HttpConnection http = new HttpConnection();
			try {
				// No handler is passed, and an exception or a null buffer returns without posting,
				// so the caller gets no message on failure.
				outBuf = http.getUrlBytes(mUrlSpec, null);
			} catch (IOException e) {
				return;
			}
			if (outBuf == null) {
				return;
			}
			
			FileOutputStream outFile = null;
	        try {
	        	outFile = mContext.openFileOutput(mFilename, Context.MODE_PRIVATE);
				outFile.write(outBuf);
			} catch (Exception e) {
			} finally {
				try {
					if (outFile != null) {							
						outFile.close();
					}
				} catch (Exception e) {
				}
			}
		    
			// Decoding uses the in-memory buffer, so a failed file write does not stop the Bitmap;
			// decodeByteArray yields null for undecodable bytes, and that null is posted.
			Bitmap bmp = BitmapFactory.decodeByteArray(outBuf, 0, outBuf.length);
			
			mHandler.obtainMessage(MSG_SUCCESS, bmp).sendToTarget();
		}
	};

	/**
	 * Unlike getUrlBytes, mFileType is not set; the Runnable passes the filename to getUrlBytesEx.
	 */
	public void getUrlBytes_v2(String filename, String urlSpec) {
		mFilename = filename;
		mUrlSpec = urlSpec;
		mThread = new Thread(mDownloadToPathRunnable);
		mThread.start();
	}
	
	// 从Web下载文件到本地存储
	public void getUrlBytes(String filename, int type, String urlSpec) {
		Log.d("FlowChart", "[A2] HttpThread Get miss.dat");
		mFilename = filename;
		mFileType = type;
		mUrlSpec = urlSpec;
		mThread = new Thread(mDownloadRunnable);
		mThread.start();
	}
	
    public void getUrlString(String urlSpec) {
        mUrlSpec = urlSpec;
        mThread = new Thread(mStringRunnable);
        mThread.start();
    }

	public void getImage(String filename, String urlSpec) {	
		mFilename = filename;
		mUrlSpec = urlSpec;
		mThread = new Thread(mImageRunnable);
		mThread.start();
	}
}
