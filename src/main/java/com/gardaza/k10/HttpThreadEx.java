/*
 * Downloads per-day binary draw files for a site, decodes them into 8-byte little-endian records
 * and stores the results. getLottery starts a background thread that walks the last 15 days,
 * oldest first. Each day goes through getLotteryThread, which splits each record into a period and
 * eight numbers, keeps records whose numbers are all in 1..20 and adds them through LotteryLab,
 * then posts what 12 at the end. getLottery2 runs on the caller's thread over the last 20 days
 * from a given date, and getLotteryThread2 hands the raw longs to DatabaseHelper. Both build URLs
 * with getLotteryDataUrl, and mSiteId must be set before the thread reads it.
 */
package com.gardaza.k10;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpThreadEx {
	private Handler mHandler;
	private Thread mThread = null;
	private Context mContext;
	private int mSiteId;
	
	public HttpThreadEx(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}
	
	public final static int MSG_SUCCESS = 1;
	
    Runnable mRunnableGetLottery = new Runnable() {
        @Override
        public void run() {
        	// 加载最近15天期数
        	final byte DateCount = 15;
        	SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd", Locale.CHINA);
        	for (int i = 0; i < DateCount; ++i) {
        		// i=0 gives 14 days before now and i=14 gives today; the largest offset, 14 days
        		// in milliseconds, stays within int range.
        		String monthDay = formatter.format(new Date(new Date().getTime() - (DateCount - 1 - i) * 24 * 60 * 60 * 1000));
        		getLotteryThread(Integer.parseInt(monthDay));
        	}
        	// Sent once after every day has been tried, even when some days already posted what
        	// 11.
        	mHandler.obtainMessage(12, null).sendToTarget();
		}
    };
	
    private String getLotteryDataUrl(int siteId, int date) {
		String urlSpec = "http://b.gardaza.com/" + siteId + "/" + date + ".dat";
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
		// The query appends the current time as twelve yyMMddHHmmss digits, preceded by the sum of
		// those digits; digits summing to 30 give "?s=am30" followed by the twelve digits.
		String nonce = formatter.format(new Date());
		int sum = 0;
		for (int i = 0; i < nonce.length(); ++i) {
			sum += Integer.parseInt(nonce.substring(i, i + 1));
		}
		urlSpec += "?s=a" + "m" + sum + nonce;
		Log.d("LotteryList", "urlSpec = " + urlSpec);
		
		return urlSpec;
    }
	private void getLotteryThread(int date) {
		byte[] outBuf;

		HttpConnection http = new HttpConnection();
		try {
			// 根据期数构建URL
			String urlSpec = getLotteryDataUrl(mSiteId, date);
			outBuf = http.getUrlBytes(urlSpec, null);
		} catch (IOException e) {
			Log.e("LotteryList", "HttpThread Error", e);
			mHandler.obtainMessage(11, null).sendToTarget();
			return;
		}

		if (outBuf == null) {
			mHandler.obtainMessage(11, null).sendToTarget();
		} else {
			// 下载下来的是二进制的文件内容，按小端字节序组合为长整型
			int size = outBuf.length / 8;
	        long orgData[] = new long[size];

	        for (int l = 0; l < size * 8; l += 8) {
	        	orgData[l / 8] = 0;
	        	// Each shifted byte is masked so that a negative byte's sign extension cannot set
	        	// higher bits; byte 0 is the least significant.
	        	orgData[l / 8] |=  (long) outBuf[l + 0]        & 0x00000000000000FFL;
	        	orgData[l / 8] |= ((long) outBuf[l + 1] << 8)  & 0x000000000000FF00L;
	        	orgData[l / 8] |= ((long) outBuf[l + 2] << 16) & 0x0000000000FF0000L;
	        	orgData[l / 8] |= ((long) outBuf[l + 3] << 24) & 0x00000000FF000000L;
	        	orgData[l / 8] |= ((long) outBuf[l + 4] << 32) & 0x000000FF00000000L;
	        	orgData[l / 8] |= ((long) outBuf[l + 5] << 40) & 0x0000FF0000000000L;
	        	orgData[l / 8] |= ((long) outBuf[l + 6] << 48) & 0x00FF000000000000L;
	        	orgData[l / 8] |= ((long) outBuf[l + 7] << 56) & 0xFF00000000000000L;
	        }
			
			// 解析8字节长整型，转换为期号和8个号码
			for (int i = 0; i < size; ++i) {
				
				// The record's last two decimal digits are the period within the day; adding
				// date*100 gives an 8-digit int, so a record ending in 37 for date D becomes
				// D*100+37.
				int period = (int) (orgData[i] % 100);	// 期数
				period += date * 100;
				
		        // 截取号码部分转换为8个号码
				String originNumber8 = Long.toString(orgData[i] / 100 % 10000000000000000L); // 截取16位号码
				int d1 = 0;
				int d2 = 0;
				int d3 = 0;
				int d4 = 0;
				int d5 = 0;
				int d6 = 0;
				int d7 = 0;
				int d8 = 0;
				
				if (originNumber8.length() == 15) {
					d1 = Integer.parseInt(originNumber8.substring(0, 1));
					d2 = Integer.parseInt(originNumber8.substring(1, 3));
					d3 = Integer.parseInt(originNumber8.substring(3, 5));
					d4 = Integer.parseInt(originNumber8.substring(5, 7));
					d5 = Integer.parseInt(originNumber8.substring(7, 9));
					d6 = Integer.parseInt(originNumber8.substring(9, 11));
					d7 = Integer.parseInt(originNumber8.substring(11, 13));
					d8 = Integer.parseInt(originNumber8.substring(13, 15));
				} else if (originNumber8.length() == 16) {
					d1 = Integer.parseInt(originNumber8.substring(0, 2));
					d2 = Integer.parseInt(originNumber8.substring(2, 4));
					d3 = Integer.parseInt(originNumber8.substring(4, 6));
					d4 = Integer.parseInt(originNumber8.substring(6, 8));
					d5 = Integer.parseInt(originNumber8.substring(8, 10));
					d6 = Integer.parseInt(originNumber8.substring(10, 12));
					d7 = Integer.parseInt(originNumber8.substring(12, 14));
					d8 = Integer.parseInt(originNumber8.substring(14, 16));
				}
				
				// A record is skipped unless all eight numbers are in 1..20; one of any other length,
				// such as a zero-filled record, keeps them at 0.
				if (d1 < 1 || d1 > 20) {
					continue;
				}
				if (d2 < 1 || d2 > 20) {
					continue;
				}
				if (d3 < 1 || d3 > 20) {
					continue;
				}
				if (d4 < 1 || d4 > 20) {
					continue;
				}
				if (d5 < 1 || d5 > 20) {
					continue;
				}
				if (d6 < 1 || d6 > 20) {
					continue;
				}
				if (d7 < 1 || d7 > 20) {
					continue;
				}
				if (d8 < 1 || d8 > 20) {
					continue;
				}
				
				// The application context is passed, so the stored reference does not depend on
				// the calling component.
				LotteryLab.get(mContext.getApplicationContext()).addBatchLottery3(
						period, d1, d2, d3, d4, d5, d6, d7, d8);
			}
					
		}
	}
	
	// 获取指定站点最近15天的号码数据
	public void getLottery(int siteId) {
		mSiteId = siteId;
		mThread = new Thread(mRunnableGetLottery);
		mThread.start();
	}
	
	// 补齐指定站点从指定日期开始的号码数据
	public void getLottery2(int siteId, int date) {
		Log.d("LotteryList", "加载号码数据: " + date);
    	// 加载最近20天期数
    	final byte DateCount = 20;
    	SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd", Locale.CHINA);
    	for (int i = 0; i < DateCount; ++i) {
    		String monthDay = formatter.format(new Date(new Date().getTime() - (DateCount - 1 - i) * 24 * 60 * 60 * 1000));
    	    // yyMMdd values compare in date order as ints, so only days on or after the given date
    	    // are fetched again.
    	    if (Integer.parseInt(monthDay) >= date) {
    	    	// 需要重新下载这一天的数据
    	    	getLotteryThread2(siteId, Integer.parseInt(monthDay));
    	    }
    	}

	}
	
	/**
	 * Unlike getLotteryThread, no message is posted; failures only log and return, so the caller
	 * sees nothing.
	 */
	private void getLotteryThread2(int siteId, int date) {
		byte[] outBuf;

		HttpConnection http = new HttpConnection();
		try {
			// 根据期数构建URL
			String urlSpec = getLotteryDataUrl(siteId, date);
			outBuf = http.getUrlBytes(urlSpec, null);
			Log.e("LotteryList", "" + outBuf);
			if (outBuf == null) {
				return;
			}
		} catch (IOException e) {
			Log.e("LotteryList", "HttpThread Error", e);
			return;
		}

		// 下载下来的是二进制的文件内容，按小端字节序组合为长整型
		int size = outBuf.length / 8;
		Log.e("LotteryList", size + "获得的期数");
        long orgData[] = new long[size];

        for (int l = 0; l < size * 8; l += 8) {
        	orgData[l / 8] = 0;
        	orgData[l / 8] |=  (long) outBuf[l + 0]        & 0x00000000000000FFL;
        	orgData[l / 8] |= ((long) outBuf[l + 1] << 8)  & 0x000000000000FF00L;
        	orgData[l / 8] |= ((long) outBuf[l + 2] << 16) & 0x0000000000FF0000L;
        	orgData[l / 8] |= ((long) outBuf[l + 3] << 24) & 0x00000000FF000000L;
        	orgData[l / 8] |= ((long) outBuf[l + 4] << 32) & 0x000000FF00000000L;
        	orgData[l / 8] |= ((long) outBuf[l + 5] << 40) & 0x0000FF0000000000L;
        	orgData[l / 8] |= ((long) outBuf[l + 6] << 48) & 0x00FF000000000000L;
        	orgData[l / 8] |= ((long) outBuf[l + 7] << 56) & 0xFF00000000000000L;
        }
        
		// A helper is opened for each day and closed right after the batch insert, which receives
		// the undecoded longs.
		DatabaseHelper db = new DatabaseHelper(mContext);
		db.batchInsertLottery2(date, orgData);
		db.close();
		Log.e("LotteryList", "数据库已经关闭");
	}
}
