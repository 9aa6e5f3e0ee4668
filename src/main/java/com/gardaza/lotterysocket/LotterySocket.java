/*
 * Keeps one process-wide push connection. connect closes any earlier connection, then opens a new
 * SocketConnection and sends a LOGIN line. On an OK reply it blocks in waitLottery until the
 * server ends the connection. connect passes the stored application context to SocketConnection,
 * so setContext has to run first for that context to be non-null.
 */
package com.gardaza.lotterysocket;

import android.content.Context;
import android.os.Handler;

import com.gardaza.k10.SocketConnection;

/**
 * 推送连接：在 SocketConnection 上以 LOGIN:id:密码:设备类型:彩种 登录，然后等待开奖号码。
 */
public class LotterySocket {
	private static LotterySocket sLotterySocket = null;
	private Context mContext;
	private SocketConnection mConnection = null;

	public static LotterySocket get() {
		// Created on the first call and returned on every later one.
		if (sLotterySocket == null) {
			sLotterySocket = new LotterySocket();
		}
		return sLotterySocket;
	}

	public void setContext(Context context) {
		// The application context is kept so the long-lived instance holds no activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 返回 0：登录成功后服务器结束了连接；-1：游客、连接失败或密钥被拒绝（发送消息 7）。
	 */
	public int connect(Handler handler, int id, String password, int deviceType, int lotteryId, String url) {
		// Any earlier connection is stopped and closed before a new login, including when the new
		// call then returns early for a guest.
		if (mConnection != null) {
			mConnection.stop();
			mConnection.close();
			mConnection = null;
		}
		// 游客没有登录密钥，只从每天的数据文件取号码
		if (id == 0) {
			return -1;
		}
		SocketConnection connection = new SocketConnection(handler, mContext);
		// The connection is stored before the login so that a later connect call can stop it while
		// this one waits in waitLottery.
		mConnection = connection;
		try {
			connection.connectServer(0);
		} catch (Exception e) {
			return -1;
		}
		connection.sendMessage("LOGIN:" + id + ":" + password + ":" + deviceType + ":" + lotteryId);
		String answer = connection.receiveMessage();
		// KEYERROR also fails the OK check below, so this case both sends message 7 (with a null
		// object) and returns -1.
		if ("KEYERROR".equals(answer)) {
			handler.obtainMessage(7, null).sendToTarget();
		}
		if (!"OK".equals(answer)) {
			connection.close();
			return -1;
		}
		// This call blocks until the server ends the session, and only then is 0 returned.
		connection.waitLottery();
		return 0;
	}
}
