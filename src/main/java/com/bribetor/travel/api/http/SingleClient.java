package com.bribetor.travel.api.http;

import com.bribetor.travel.util.ReadProperties;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** A fresh client for each call (the caller shuts it down), with the configured timeouts. */
public class SingleClient implements HttpClientPool {
	@Override
	public org.apache.http.client.HttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, ReadProperties.getPropertyByInt("client.timeout"));
		HttpConnectionParams.setSoTimeout(params, ReadProperties.getPropertyByInt("client.socketout"));
		return client;
	}
}
