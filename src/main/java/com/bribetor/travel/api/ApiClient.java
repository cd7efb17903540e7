/*
 * Wraps the server endpoints the app's screens use. Each method fills a string map with form
 * fields, which are fixed except for the version or theme code passed in. It posts the map through
 * HttpClient.getResPostJson to a path under the configured server URL and hands the body to
 * ProtocolHelper.parserRes. Network failures and non-200 statuses reach the caller as Exception,
 * while a body that cannot be parsed comes back as a failure ResponseObject.
 */
package com.bribetor.travel.api;

import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class ApiClient extends BaseClient {
	
	/**
	 * 获取欢迎页信息
	 */
	public ResponseObject getWelocomeInfo(String version) throws Exception{
		try {
			Map<String,String> reqMap = new HashMap<String, String>();
			reqMap.put("version", version);
			reqMap.put("cityId", "101160808");
			reqMap.put("system", "android");
			// Paths have no leading slash and are appended directly to server.url, so that
			// property has to end with a slash for the URL to be well formed.
			return  ProtocolHelper.parserRes(HttpClient.getResPostJson("indexService/getIndex", reqMap));
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取首页列表数据
	 */
	public ResponseObject getIndexList() throws Exception{
		try {
			Map<String,String> reqMap = new HashMap<String, String>();
			reqMap.put("rowNum", "3");
			reqMap.put("otherNum", "6");
			reqMap.put("picType", "A");
			reqMap.put("resAdapter", "1");
			return  ProtocolHelper.parserRes(HttpClient.getResPostJson("indexService/getIndexContent", reqMap));
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取专题页信息
	 */
	public ResponseObject getTheme(String themeCode) throws Exception{
		try {
			Map<String,String> reqMap = new HashMap<String, String>();
			reqMap.put("themeCode", themeCode);
			return  ProtocolHelper.parserRes(HttpClient.getResPostJson("indexService/getTheme", reqMap));
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取第二屏
	 */
	public ResponseObject getSecFramData() throws Exception{
		try {
			Map<String,String> reqMap = new HashMap<String, String>();
			reqMap.put("picType", "A");
			reqMap.put("rownum", "2");
			reqMap.put("city", "luoyang");
			return  ProtocolHelper.parserRes(HttpClient.getResPostJson("secFramService/getSecFramData", reqMap));
		}catch (Exception e) {
			throw e;
		}
	}
	
}
