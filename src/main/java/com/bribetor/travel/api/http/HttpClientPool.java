/*
 * Supplies the Apache client that each HttpClient request executes and then shuts down.
 */
package com.bribetor.travel.api.http;

public interface HttpClientPool {
	public org.apache.http.client.HttpClient getHttpClient();

}
