/*
 * Downloads an image with a Commons HttpClient GET and decodes it into a downsampled Bitmap. All
 * three public methods share one retry loop and differ only in their decode options: sampling by 2
 * at ARGB_8888, by 8 at RGB_565, or by 4 at RGB_565. getHttpClient builds a new client for every
 * attempt, and each attempt's connection is released in finally.
 */
package com.bribetor.travel.api.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribetor.travel.util.ReadProperties;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class NetPicRequest {
	
	/**
	 * 连接超时
	 */
	private static int timeoutConnection = ReadProperties
			.getPropertyByInt("client.timeout"); //毫秒数
	
	/**
	 * socket超时
	 */
	private static int timeoutSocket = ReadProperties
			.getPropertyByInt("client.socketout"); //毫秒数

	/**
	 * 建立客户端连接对象
	 */
	private static org.apache.commons.httpclient.HttpClient getHttpClient(){
		// Both timeouts are milliseconds taken from the same properties HttpClient reads. The
		// default retry handler adds library-level retries beneath the attempts counted by the
		// callers.
		org.apache.commons.httpclient.HttpClient httpclient = new org.apache.commons.httpclient.HttpClient();
		httpclient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new DefaultHttpMethodRetryHandler());
		httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(timeoutConnection);  
		httpclient.getHttpConnectionManager().getParams().setSoTimeout(timeoutSocket);  
		httpclient.getParams().setContentCharset("UTF-8");
		return httpclient;
	}
	
	public static Bitmap getNetBitmap(String url) throws Exception {
		
		// The loop makes up to three attempts. time counts the failed ones, a success breaks out,
		// and the third HttpException or IOException is rethrown, so there are at most two
		// one-second pauses. An interrupt during a pause is swallowed and the loop carries on.
		final int RETRY_COUNT = 3;
		int time = 0;
		GetMethod getMethod = null;
		Bitmap bitmap = null;
		do {
			try {
				org.apache.commons.httpclient.HttpClient httpclient = getHttpClient();
				getMethod = new GetMethod(url);
				int statusCode = httpclient.executeMethod(getMethod);
				// A non-200 status throws a plain Exception carrying the code. Neither catch
				// clause matches it, so the loop ends at once without a retry, and finally still
				// releases the connection.
				if (statusCode != org.apache.commons.httpclient.HttpStatus.SC_OK) {
					throw new Exception(String.valueOf(statusCode));
				} else {
					InputStream inStream = getMethod.getResponseBodyAsStream();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// inSampleSize 2 halves each dimension, so an 800x600 image decodes to
					// 400x300, a quarter of the pixels.
					opts.inSampleSize = 2;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					// decodeStream returns null for data it cannot decode, and the loop still
					// breaks, so the caller can receive null without an exception.
					bitmap = BitmapFactory.decodeStream(inStream, null, opts);
					inStream.close();
					break;
				}
			} catch (HttpException e) {
				if (++time >= RETRY_COUNT) {
					e.printStackTrace();
					throw e;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
				continue;
			} catch (IOException e) {
				if (++time >= RETRY_COUNT) {
					e.printStackTrace();
					throw e;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
				continue;
			} finally {
				// getMethod still refers to the current attempt's request, so its connection is
				// returned before the next try begins or the method exits.
				if (getMethod != null)
					getMethod.releaseConnection();
			}
		} while (time < RETRY_COUNT);
		return bitmap;
	}
	
	
	
	public static Bitmap getNetBitmapWeiX(String url) throws Exception {
		
		final int RETRY_COUNT = 3;
		int time = 0;
		GetMethod getMethod = null;
		Bitmap bitmap = null;
		do {
			try {
				org.apache.commons.httpclient.HttpClient httpclient = getHttpClient();
				getMethod = new GetMethod(url);
				int statusCode = httpclient.executeMethod(getMethod);
				if (statusCode != org.apache.commons.httpclient.HttpStatus.SC_OK) {
					throw new Exception(String.valueOf(statusCode));
				} else {
					InputStream inStream = getMethod.getResponseBodyAsStream();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Sampling by 8 turns 800x600 into 100x75, and RGB_565 stores two bytes per
					// pixel instead of the four used by ARGB_8888.
					opts.inSampleSize = 8;
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					opts.outHeight = 32;
					opts.outWidth = 32;
					bitmap = BitmapFactory.decodeStream(inStream, null, opts);
					inStream.close();
					break;
				}
			} catch (HttpException e) {
				if (++time >= RETRY_COUNT) {
					e.printStackTrace();
					throw e;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
				continue;
			} catch (IOException e) {
				if (++time >= RETRY_COUNT) {
					e.printStackTrace();
					throw e;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
				continue;
			} finally {
				if (getMethod != null)
					getMethod.releaseConnection();
			}
		} while (time < RETRY_COUNT);
		return bitmap;
	}
	
	
	
	public static Bitmap getNetBitmapSina(String url) throws Exception {
		
		final int RETRY_COUNT = 3;
		int time = 0;
		GetMethod getMethod = null;
		Bitmap bitmap = null;
		do {
			try {
				org.apache.commons.httpclient.HttpClient httpclient = getHttpClient();
				getMethod = new GetMethod(url);
				int statusCode = httpclient.executeMethod(getMethod);
				if (statusCode != org.apache.commons.httpclient.HttpStatus.SC_OK) {
					throw new Exception(String.valueOf(statusCode));
				} else {
					InputStream inStream = getMethod.getResponseBodyAsStream();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Sampling by 4 turns 800x600 into 200x150. Retries and releases work the same
					// as in getNetBitmap.
					opts.inSampleSize = 4;
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					opts.outHeight = 32;
					opts.outWidth = 32;
					bitmap = BitmapFactory.decodeStream(inStream, null, opts);
					inStream.close();
					break;
				}
			} catch (HttpException e) {
				if (++time >= RETRY_COUNT) {
					e.printStackTrace();
					throw e;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
				continue;
			} catch (IOException e) {
				if (++time >= RETRY_COUNT) {
					e.printStackTrace();
					throw e;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
				continue;
			} finally {
				if (getMethod != null)
					getMethod.releaseConnection();
			}
		} while (time < RETRY_COUNT);
		return bitmap;
	}
	
}
