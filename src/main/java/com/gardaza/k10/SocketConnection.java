/*
 * Line-based TCP client that reports what it reads to a Handler using SocketService message codes.
 * connectServer must run first: it picks a host and port from Settings and retries until connected
 * or stopped, and only then are the reader and writer set. The read methods block on readLine and
 * turn each line or marker into a Handler message. End of stream and I/O errors become
 * MSG_SOCKET_CLOSED. stop() sets a volatile flag that the connect loop and waitLottery check.
 */
package com.gardaza.k10;

import android.content.Context;
import android.os.Handler;

import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

//util類，方便Socket操作
public class SocketConnection {
	private Socket mSocket = null;			
	private BufferedReader mIn = null;	
	private PrintWriter mOut = null;	
	/**
	 * Volatile so that a stop() call from another thread is seen by the blocking loops.
	 */
	private volatile boolean mStop = false;
	private Handler mHandler;
	private Context mContext;
	//construct
	public SocketConnection(Handler handler,Context context){
		mHandler = handler;
		mContext = context;
	}
	
	//發送信息
	public void sendMessage(String str) {
		// Before a connection exists the message is dropped; the writer auto-flushes, so each
		// println is sent at once.
		if (mOut != null) {
			mOut.println(str);
		}
	}
	
	//接收信息
	public String receiveMessage() {
		// Returns "" when not connected or after an IOException, and null when the stream has
		// ended.
		if (mIn == null)
			return "";
		String str = "";	
		try {
			str = mIn.readLine();	
		} catch (IOException e) {	
			e.printStackTrace();		
		}
		return str;
	}	
	public void getLotteryList() throws InterruptedException {
		try {
			while(true) {
					// A null line means end of stream; it is turned into an EOFException so the
					// catch reports MSG_SOCKET_CLOSED.
					String data = mIn.readLine();
					if (data == null)
						throw new EOFException();
					if (data.equals("end")) {
						mHandler.obtainMessage(SocketService.MSG_SOCKET_UPDATE, null).sendToTarget();
						break;		
					}
					// Each line before "end" is sent as MSG_SOCKET_ADD, with a 10 ms pause between
					// lines; "end" sends a single MSG_SOCKET_UPDATE.
					mHandler.obtainMessage(SocketService.MSG_SOCKET_ADD, data).sendToTarget();	
					Thread.sleep(10);
			}
		} catch (IOException e) {
			mHandler.obtainMessage(SocketService.MSG_SOCKET_CLOSED, null).sendToTarget();
		}
	}
	/**
	 * Reads tag and content pairs until "end", then one more line that is stored as the last MD5.
	 * For example, lines A, x, B, y, end, abc send TAG A, CONTENT x, TAG B, CONTENT y, store abc
	 * and then send MSG_LIST_LOADED.
	 */
	public void getAllLotteryList(){
		try {
        while(true) {
        	String tmpStr = mIn.readLine();
        	if (tmpStr == null)
        		throw new EOFException();
        	if (tmpStr.equals("end")) {
        		String md5Str = mIn.readLine();
        		Settings.get().setLastMD5(md5Str, mContext);
        		mHandler.obtainMessage(SocketService.MSG_LIST_LOADED, null).sendToTarget();	
        		break;		
        	}
        	else 
        		mHandler.obtainMessage(SocketService.MSG_LIST_TAG, tmpStr).sendToTarget();	
			tmpStr = mIn.readLine();
        	mHandler.obtainMessage(SocketService.MSG_LIST_CONTENT, tmpStr).sendToTarget();	
          }
        }catch(IOException e){
        	mHandler.obtainMessage(SocketService.MSG_SOCKET_CLOSED, null).sendToTarget();
       }
	}
	
	public void  waitLottery(){
		if (mIn != null) {
			try {
				while (true) {
					String line = mIn.readLine();
					// The stop flag is only checked after a line arrives; closing the socket here
					// makes the next read fail and end the loop.
					if (mStop) {
						try {
							mSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mSocket.close();
					}
					if (line != null) { 
						if (line.equals("NOOP")) {
							 mHandler.obtainMessage(SocketService.MSG_SOCKET_NOOP, null).sendToTarget();					  	     		            
					    }else{
					    	mHandler.obtainMessage(SocketService.MSG_SOCKET_ADD, line).sendToTarget();
					    	mHandler.obtainMessage(SocketService.MSG_SOCKET_UPDATE, null).sendToTarget();
					     }
					} else {
						 break;
					}
				}
			} catch (IOException e) {
			}
			// Sent once however the loop ends, whether by end of stream or by an IOException.
			mHandler.obtainMessage(SocketService.MSG_SOCKET_CLOSED, null).sendToTarget();
		}
				
	}
	
	/**
	 * With nRet 1 it starts at index 0 and throws at the first missing network or failed connect.
	 * Otherwise it starts at a random index and waits 10 s while offline. After each failed
	 * connect it moves to the next index and waits 500 ms. For example, a failure at index 2 moves
	 * to 3, which wraps to 0.
	 */
	public void connectServer(int nRet) throws Exception {
		
		// Math.random() * 3 truncates to 0, 1 or 2.
		int _index = nRet == 1 ?0 : (int) (Math.random() * 3);
		boolean bConnect = false;
		while(!mStop) { 
			if (!Common.isNetworkConnected(mContext)) {
				if(nRet == 1)
					throw new Exception();
				try {
					Thread.sleep(10 * 1000);
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else
				bConnect = true;

			// 如果网络连接成功
			if (bConnect) {
				bConnect = false;
				if(_index >= 3)
					_index = 0;
				String host = Settings.m_HostList[_index];
				int port = Settings.m_PortList[_index];	
				try {
					mSocket = new Socket();
					SocketAddress remoteAddr = new InetSocketAddress(host,port);
					// Each attempt times out after 1000 ms.
					mSocket.connect(remoteAddr, 1000);
					// 如果连接成功，就结束循环连接并处理数据（如下）
				} catch (IOException e) {
					//如果不允许换地址，直接抛出异常退出
					if(nRet == 1)
						throw new Exception();
					//否则就换个地址重试
					++_index;
					mHandler.obtainMessage(SocketService.MSG_SOCKET_CONNECT_FAILED, null).sendToTarget();
					try {
						Thread.sleep(500);
					} catch (InterruptedException enew) {
						enew.printStackTrace();
					}	
					continue;
				}
				
				try{
						// 输入
						mIn = new BufferedReader(new InputStreamReader(
								mSocket.getInputStream()));	
						// 输出
						mOut = new PrintWriter(new BufferedWriter(
								new OutputStreamWriter(mSocket.getOutputStream())), true);
				} catch(IOException e){	
					throw e;	
				}
				
				mHandler.obtainMessage(SocketService.MSG_SOCKET_CONNECTED, null).sendToTarget();
				return;	
		}			
		}
		// The loop ended because of stop(), so the socket is closed and an exception tells the
		// caller no connection was made.
		if(mStop){
			try {
				if (mSocket != null)
					mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			throw new Exception();
		}
	}
	
	public   void close(){
		if (mSocket != null) {	
			try {
				mSocket.close();	
			} catch(IOException e) {
				e.printStackTrace();	
			}
		}
	}
	
	public void stop() {
		// This only sets the flag; a blocked read keeps waiting until a line or an error arrives.
		mStop = true;	
	}
		
}
