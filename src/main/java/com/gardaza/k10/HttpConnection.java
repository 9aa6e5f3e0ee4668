/*
 * Fetches URLs with HttpURLConnection, either into memory or into a file, and can report progress
 * to a Handler. The readers copy the body in 1024-byte chunks. They send message 5 with the
 * reported content length and then message 6 with each chunk's byte count. The string getters wrap
 * getUrlBytes and decode with UTF-8, GB2312 or a charset the caller gives. They return an empty
 * string when the bytes are null or an IOException occurs.
 */
package com.gardaza.k10;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

//AndroidManifest.xml中加入权限：android.permission.INTERNET
public class HttpConnection{
	//开发者通过字符串（String）的形式给出URL（字符串）
	//获得数据，以Byte为单位，前面无需说了，那么在这里，就会产生问题，产生什么问题？
	//即：服务器返回HTTP代码不是200时候的处理！
	public String getUrlUTF8(String urlSpec){
		// The result stays empty for a null body or an IOException, so callers cannot tell a
		// failure from an empty reply.
		String strResult = "";

			byte[] data;
			try {
				data = getUrlBytes(urlSpec, null);
				if(data == null){
					strResult = "";
				}
				else{
					strResult = EncodingUtils.getString(data, "UTF-8");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		return strResult;
	}
	
	/**
	 * Returns true only after the whole body is written to FileName. A non-200 status returns
	 * false before the file is opened, so no file is created or truncated in that case. Exceptions
	 * reach the caller after the connection is disconnected.
	 */
	public boolean getUrlBytesEx(String urlSpec, Handler h, String FileName) throws IOException{
		boolean bResult = false;
		URL url = new URL(urlSpec);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		FileOutputStream fos = null;
		try{
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
				 return bResult;
			 }
			File file = new File(FileName);
			fos = new FileOutputStream(file);
			InputStream in = connection.getInputStream();
			
			if(h != null){
				// getContentLength gives -1 when the server sends no length, so whoever receives
				// message 5 must handle that value.
				h.obtainMessage(5, connection.getContentLength()).sendToTarget();
			}
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			// read returns -1 at end of stream, and the > 0 test also stops on a zero-byte read.
			while((bytesRead = in.read(buffer)) > 0){
				fos.write(buffer, 0, bytesRead);
				if(h != null){
					h.obtainMessage(6, bytesRead).sendToTarget();
				}
			}
			fos.close();
			bResult = true;
		}
		finally{
			connection.disconnect();
			if(fos != null){
				fos.close();
			}
		}
		return bResult;
	}

	public byte[] getUrlBytes(String urlSpec, Handler h)throws IOException{
		URL url = new URL(urlSpec);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try{
			 ByteArrayOutputStream out = new ByteArrayOutputStream();
			 // getInputStream runs before the status check, and HttpURLConnection throws from it
			 // for statuses of 400 and above. Most failures therefore arrive as an IOException,
			 // and null is returned only for other non-200 codes.
			 InputStream in = connection.getInputStream();

			 if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
				 return null;
			 }
			 if(h != null){
				h.obtainMessage(5, connection.getContentLength()).sendToTarget();
			 }
			 
			 byte[] buffer = new byte[1024];

			 int bytesRead = 0;
			 while((bytesRead = in.read(buffer)) > 0){
				 out.write(buffer, 0, bytesRead);
				 
				 if(h != null){
					 h.obtainMessage(6, bytesRead).sendToTarget();
				 }
			 }
			 out.close();
			 return out.toByteArray();
		}finally{
			connection.disconnect();
		}
	}
	
	public byte[] getUrlBytes(String urlSpec,String params, Handler h)throws IOException{
		URL url = new URL(urlSpec);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// POST and doOutput must be set before the output stream is opened. params.getBytes()
		// encodes with the platform default charset, and the body is written before the try block.
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		byte[] bytes = params.getBytes();
		connection.getOutputStream().write(bytes);// 输入参数
		
		try{
			 ByteArrayOutputStream out = new ByteArrayOutputStream();
			 InputStream in = connection.getInputStream();

			 if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
				 return null;
			 }
			 if(h != null){
				h.obtainMessage(5, connection.getContentLength()).sendToTarget();
			 }
			 
			 byte[] buffer = new byte[1024];

			 int bytesRead = 0;
			 while((bytesRead = in.read(buffer)) > 0){
				 out.write(buffer, 0, bytesRead);
				 
				 if(h != null){
					 h.obtainMessage(6, bytesRead).sendToTarget();
				 }
			 }
			 out.close();
			 return out.toByteArray();
		}finally{
			connection.disconnect();
		}
	}
	
	/**
	 * Same as getUrlUTF8 except that it decodes the bytes as GB2312.
	 */
	public String getUrl(String urlSpec){
		String strResult = "";

		byte[] data;
		try {
			data = getUrlBytes(urlSpec, null);
			if(data == null){
				strResult = "";
			}
			else{
				strResult = EncodingUtils.getString(data, "GB2312");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	
	public String getUrl(String urlSpec, String charset){
		String strResult = "";
		
		byte[] data;
		try {
			data = getUrlBytes(urlSpec, null);
			if(data == null){
				strResult = "";
			}
			else{
			    strResult = EncodingUtils.getString(data, charset);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	/**
	 * Sends params as the POST body through the three-argument getUrlBytes, without a progress
	 * handler.
	 */
	public String getUrl(String urlSpec,String params, String charset){
		String strResult = "";
		
		byte[] data;
		try {
			data = getUrlBytes(urlSpec, params, null);
			if(data == null){
				strResult = "";
			}
			else{
			    strResult = EncodingUtils.getString(data, charset);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
}
