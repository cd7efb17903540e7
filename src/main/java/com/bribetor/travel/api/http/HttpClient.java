/*
 * Sends form-encoded POST and query-string GET requests to paths under the configured server URL
 * and returns the UTF-8 response body, or opens a plain stream for a full URL. Each request gets
 * an Apache client through a SingleClient and shuts its connection manager down in finally.
 * Failures are wrapped in Exception with a user-facing Chinese message, and a non-200 status adds
 * a cause chosen by getErrorCause. The base URL and both timeouts are read from properties when
 * the class loads.
 */
package com.bribetor.travel.api.http;

import android.util.Log;

import com.bribetor.travel.util.ReadProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClient implements Serializable {
	private static final long serialVersionUID = -176092625883595547L;
	/**
	 * 服务基础路径
	 */
	private static String baseUrl = ReadProperties
			.getPropertyByStr("server.url");

	/**
	 * 连接超时
	 */
	static int timeoutConnection = ReadProperties
			.getPropertyByInt("client.timeout"); //毫秒数
	
	/**
	 * socket超时
	 */
	static int timeoutSocket = ReadProperties
			.getPropertyByInt("client.socketout"); //毫秒数
	
	/**
	 * Only OK counts as success, so a 304 or any 2xx other than 200 is reported as an error.
	 */
	private static final int OK = 200;
	private static final int NOT_MODIFIED = 304;
	private static final int BAD_REQUEST = 400;
	private static final int NOT_AUTHORIZED = 401;
	private static final int FORBIDDEN = 403;
	private static final int NOT_FOUND = 404;
	private static final int NOT_ACCEPTABLE = 406;
	private static final int INTERNAL_SERVER_ERROR = 500;
	private static final int BAD_GATEWAY = 502;
	private static final int SERVICE_UNAVAILABLE = 503;
	
	public static String getResPostJson(String uri, Map<String, String> reqMap)
			throws Exception {
		String strResult = null;
		Log.d("ARWEB", "POST:" + baseUrl + uri);
		HttpClientPool obj = new SingleClient();
		org.apache.http.client.HttpClient httpClient = obj.getHttpClient();
		HttpPost httpPost = new HttpPost(baseUrl + uri);
		try {
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			// setEntity runs on every iteration with the list built so far, so the last call
			// leaves all pairs in the body. An empty map sets no entity, and the POST goes out
			// without a body.
			for (String key : reqMap.keySet()) {
				nvps.add(new BasicNameValuePair(key, reqMap.get(key)));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			throw new Exception(e2.getMessage(), e2);
		}
		try {
			// The status-error Exception thrown below is not an IOException, so it skips these
			// catch clauses and reaches the caller with its cause text.
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == OK) {
				strResult = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.d("ARWEB", "Result:" + strResult);
			} else {
				Log.e("ARWEB", "Error Response: "
						+ response.getStatusLine().toString());
				throw new Exception("服务响应错误: "
						+ getErrorCause(response.getStatusLine()
								.getStatusCode()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误,请检查您的网络！", e);
		} catch (SocketTimeoutException e1) {
			// This clause sits ahead of IOException, its superclass, so a timeout gets its own
			// retry message instead of the generic network one.
			throw new Exception("连接超时，请重试!", e1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误，请检查您的网络!", e);
		} finally {
			Log.d("ARWEB", "POST:" + strResult);
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;

	}

	/**
	 * POST提交 不解析返回结果、可减少返回数据的流量
	 */
	public static void resPost(String uri, Map<String, String> reqMap)
			throws Exception {
		// Builds the body and maps errors the same way as getResPostJson, but never examines the
		// response, so a 4xx or 5xx reply returns normally.
		Log.d("ARWEB", "POST:" + baseUrl + uri);
		HttpClientPool obj = new SingleClient();
		org.apache.http.client.HttpClient httpClient = obj.getHttpClient();
		HttpPost httpPost = new HttpPost(baseUrl + uri);
		try {
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			for (String key : reqMap.keySet()) {
				nvps.add(new BasicNameValuePair(key, reqMap.get(key)));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			throw new Exception(e2.getMessage(), e2);
		}
		try {
			httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误,请检查您的网络！", e);
		} catch (SocketTimeoutException e1) {
			throw new Exception("连接超时，请重试!", e1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误，请检查您的网络!", e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static String getResGetJson(String uri, Map<String, String> reqMap)
			throws Exception {
		String strResult = null;
		HttpClientPool httpClientPool = new SingleClient();
		org.apache.http.client.HttpClient httpClient = httpClientPool.getHttpClient();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		for (String key : reqMap.keySet()) {
			params.add(new BasicNameValuePair(key, reqMap.get(key)));
		}

		// Names and values are percent-encoded as UTF-8, so {a=1, b=x y} gives a=1&b=x+y. The
		// map's iteration order decides the parameter order, and an empty map leaves a bare ? on
		// the URL.
		String parmStr = URLEncodedUtils.format(params, "UTF-8");
		Log.d("ARWEB", "GET:" + baseUrl + uri);
		HttpGet httpGet = new HttpGet(baseUrl + uri + "?" + parmStr);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == OK) {
				strResult = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.d("ARWEB", "Result:" + strResult);
			} else {
				Log.e("ARWEB", "Error Response: "
						+ response.getStatusLine().toString());
				throw new Exception("服务响应错误: "
						+ getErrorCause(response.getStatusLine()
								.getStatusCode()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误,请检查您的网络！", e);
		} catch (SocketTimeoutException e1) {
			throw new Exception("连接超时，请重试!", e1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误，请检查您的网络!", e);
		} finally {
			Log.d("ARWEB", "POST:" + strResult);
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/**
	 * Takes an absolute URL rather than one relative to server.url and applies the configured
	 * connect and read timeouts. The caller owns the returned stream and must close it, and a
	 * malformed URL is also an IOException, so it gets the same wrapped message.
	 */
	public static InputStream loadResource(String path) throws Exception {
		try {
			//先建立连接
			URL url = new URL(path);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误，请检查您的网络！", e);
		}
	}

	/**
	 * A 404 gives the not-found text. A 304 leaves cause null, so the message ends in the word
	 * null. An unlisted code such as 418 gives an empty string.
	 */
	private static String getErrorCause(int status) {
		String cause = null;
		switch (status) {
		case NOT_MODIFIED:
			break;
		case BAD_REQUEST:
			cause = "（错误请求）服务器不理解请求的语法.";
			break;
		case NOT_AUTHORIZED:
			cause = "（未授权） 请求要求进行身份验证.";
			break;
		case FORBIDDEN:
			cause = "（已禁止） 服务器拒绝请求.";
			break;
		case NOT_FOUND:
			cause = "（未找到） 服务器找不到请求的网页.";
			break;
		case NOT_ACCEPTABLE:
			cause = "（不接受） 无法使用请求的内容特性来响应.";
			break;
		case INTERNAL_SERVER_ERROR:
			cause = "（服务器内部错误）服务器遇到错误，无法完成请求.";
			break;
		case BAD_GATEWAY:
			cause = "（错误网关） 服务器作为网关或**，从上游服务器收到了无效的响应.";
			break;
		case SERVICE_UNAVAILABLE:
			cause = "（服务不可用） 目前无法使用服务器（由于超载或进行停机维护）.";
			break;
		default:
			cause = "";
		}

		return cause;
	}
}
