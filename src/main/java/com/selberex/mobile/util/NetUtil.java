/*
 * Network helpers. One checks for an active connection; the other posts a JSON body to a path
 * under SynchConfig.SERVER_URL and returns the parsed JSON reply.
 */
package com.selberex.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selberex.mobile.sync.base.SynchConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与服务器的通讯:JSON请求和应答
 */
public class NetUtil {

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 把body以JSON发送到服务器的path,返回应答的JSON对象
	 */
	public static JSONObject postJson(String path, Object body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(SynchConfig.SERVER_URL + path).openConnection();
		// The same SynchConfig.TIMEOUT bounds both the connect step and each read.
		conn.setConnectTimeout(SynchConfig.TIMEOUT);
		conn.setReadTimeout(SynchConfig.TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(JSON.toJSONString(body).getBytes("UTF-8"));
			out.close();
			// Any status other than 200 throws before the body is read, with the code and path in
			// the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + path);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// Reads the whole reply into memory in 8 KB chunks, so the parser gets the complete
			// text.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return JSON.parseObject(buf.toString("UTF-8"));
		} finally {
			// Runs on success and on any exception, so the connection is released either way.
			conn.disconnect();
		}
	}
}
